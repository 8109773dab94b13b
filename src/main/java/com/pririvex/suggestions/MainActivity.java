/*
 * Searches every global-search searchable for the text in the search bar. Each change or submit of
 * the query asks each searchable's suggestion provider, through DataLoggingUtil, for up to LIMIT
 * rows and wraps each row in a SuggestionHolder. The results replace both horizontal rows at once:
 * the titles become buttons and the holders become cards, in the same order. Clicking a button
 * puts its string back into the search bar as the query.
 */
package com.pririvex.suggestions;

import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.database.Cursor;
import android.os.Bundle;

import androidx.leanback.widget.SearchBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pririvex.suggestions.data.SuggestionHolder;
import com.pririvex.suggestions.util.DataLoggingUtil;
import com.pririvex.suggestions.view.GoogleSuggestionsAdapter;
import com.pririvex.suggestions.view.ProxySearchBar;
import com.pririvex.suggestions.view.SuggestionsAdapter;

import java.util.ArrayList;

/**
 * Text typed, submitted or spoken into the search bar is searched in every global-search provider:
 * the rows' titles fill the suggestion buttons, the rows the cards.
 */
public class MainActivity extends Activity {
    /**
     * The limit applies to each searchable on its own, so one search can gather up to 10 rows per
     * provider.
     */
    private static final int LIMIT = 10;

    /**
     * The button adapter holds this same list. For that reason search clears and refills it in
     * place and never replaces it, or the buttons would keep showing the old titles.
     */
    private final ArrayList<String> mSuggestionStrings = new ArrayList<>();
    private GoogleSuggestionsAdapter mGoogleSuggestionsAdapter;
    private SuggestionsAdapter mSuggestionsAdapter;
    private ProxySearchBar mSearchBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mSearchBar = findViewById(R.id.search_bar);
        mSearchBar.doReflections();
        new DataLoggingUtil(this);

        mGoogleSuggestionsAdapter = new GoogleSuggestionsAdapter(this,
                (view, suggestionString) -> mSearchBar.setSearchQuery(suggestionString), mSuggestionStrings);
        mSuggestionsAdapter = new SuggestionsAdapter(this, new ArrayList<>());
        setRow(R.id.suggestion_strings, mGoogleSuggestionsAdapter);
        setRow(R.id.suggestion_cards, mSuggestionsAdapter);

        mSearchBar.setSubmitListener(this::search);
        mSearchBar.setSearchBarListener(new SearchBar.SearchBarListener() {
            @Override
            public void onSearchQueryChange(String query) {
                search(query);
            }

            @Override
            public void onSearchQuerySubmit(String query) {
                search(query);
            }

            @Override
            public void onKeyboardDismiss(String query) {
            }
        });
    }

    /**
     * Each row scrolls horizontally in normal (not reversed) order.
     */
    private void setRow(int id, RecyclerView.Adapter<?> adapter) {
        RecyclerView row = findViewById(id);
        row.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        row.setAdapter(adapter);
    }

    /**
     * All rows are collected first and only then handed to both adapters. Button i and card i
     * therefore always come from the same provider row.
     */
    private void search(String text) {
        ArrayList<SuggestionHolder> suggestions = new ArrayList<>();
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        for (SearchableInfo info : searchManager.getSearchablesInGlobalSearch()) {
            Cursor cursor = DataLoggingUtil.querySuggestions(this, info, text, LIMIT);
            // A null cursor comes from a searchable whose provider cannot be reached. It is
            // skipped so that the providers after it still contribute.
            if (cursor == null) {
                continue;
            }
            while (cursor.moveToNext()) {
                suggestions.add(new SuggestionHolder(cursor, info));
            }
            // SuggestionHolder copies its strings in its constructor, so closing the cursor here
            // leaves the holders intact.
            cursor.close();
        }
        // A row without a text column gives a null title, and that null is added as it is.
        mSuggestionStrings.clear();
        for (SuggestionHolder suggestion : suggestions) {
            mSuggestionStrings.add(suggestion.getTitle());
        }
        mGoogleSuggestionsAdapter.notifyDataSetChanged();
        mSuggestionsAdapter.setSuggestions(suggestions);
    }
}
