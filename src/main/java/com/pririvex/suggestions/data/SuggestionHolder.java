package com.pririvex.suggestions.data;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

/**
 * One row of a global-search suggestion provider. The app link intent takes the row's intent
 * action and data, each falling back to the searchable's suggest intent action and data.
 */
public class SuggestionHolder {
    private final String mTitle;
    private final String mResultCardImage;
    private final Intent mAppLinkIntent;

    public SuggestionHolder(Cursor row, SearchableInfo info) {
        mTitle = column(row, SearchManager.SUGGEST_COLUMN_TEXT_1, null);
        mResultCardImage = column(row, SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE, null);
        mAppLinkIntent = new Intent(column(row, SearchManager.SUGGEST_COLUMN_INTENT_ACTION, info.getSuggestIntentAction()));
        String data = column(row, SearchManager.SUGGEST_COLUMN_INTENT_DATA, info.getSuggestIntentData());
        if (data != null) {
            mAppLinkIntent.setData(Uri.parse(data));
        }
    }

    private static String column(Cursor row, String name, String fallback) {
        int index = row.getColumnIndex(name);
        String value = index < 0 ? null : row.getString(index);
        return value != null ? value : fallback;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getResultCardImage() {
        return mResultCardImage;
    }

    public Intent getAppLinkIntent() {
        return mAppLinkIntent;
    }
}
