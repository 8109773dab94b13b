/*
 * Lists SuggestionHolder items as rows with a title and a poster that Glide loads. Clicking a row
 * launches that item's app-link intent in a new task. onBindViewHolder stores each row's position
 * in the row's tag, and the shared click listener uses it to look up the holder. setSuggestions
 * swaps in a new list and redraws every row.
 */
package com.pririvex.suggestions.view;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pririvex.suggestions.R;
import com.pririvex.suggestions.PririvexApplication;
import com.pririvex.suggestions.data.SuggestionHolder;

import java.util.ArrayList;

public class SuggestionsAdapter extends RecyclerView.Adapter<SuggestionsAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * Kept by reference, both here and in setSuggestions. getSuggestions returns this same list.
     */
    private ArrayList<SuggestionHolder> mSuggestions;

    public SuggestionsAdapter(Context context, ArrayList<SuggestionHolder> suggestions) {
        mContext = context;
        mSuggestions = suggestions;
    }

    public void setSuggestions(ArrayList<SuggestionHolder> suggestions) {
        mSuggestions = suggestions;
        // Every row is redrawn because no difference between the old and new lists is computed.
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView textViewTitle;
        private final ImageView imageViewPoster;

        public ViewHolder(View view) {
            super(view);
            textViewTitle = view.findViewById(R.id.suggestion_title);
            imageViewPoster = view.findViewById(R.id.suggestion_poster);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.suggestion_list_item, viewGroup, false);

        // The whole row is clickable, and one listener instance serves all rows.
        view.setOnClickListener(programItemClickListener);
        return new ViewHolder(view);
    }

    private final View.OnClickListener programItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The position comes from the tag set in onBindViewHolder, which is refreshed on every
            // bind.
            SuggestionHolder holder = mSuggestions.get((Integer)view.getTag());
            startPreviewProgramActivity(holder.getAppLinkIntent());
        }
    };

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the activity start even when mContext is not an Activity. Any
     * failure to start it is logged together with the intent's URI form and returns false. The
     * click listener ignores the result.
     */
    private boolean startPreviewProgramActivity(Intent i) {
        try {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(i);
            return true;
        } catch (Exception exc) {
            Log.e(PririvexApplication.LOG_TAG, "startPreviewProgramActivity failed: intent.toUri: " + i.toUri(0), exc);
        }
        return false;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        viewHolder.textViewTitle.setText(mSuggestions.get(position).getTitle());
        viewHolder.itemView.setTag(position);

        // The placeholder shows while the poster loads and again if loading fails. centerInside
        // fits the whole image within the view.
        Glide.with(mContext)
                .load(mSuggestions.get(position).getResultCardImage())
                .centerInside()
                .placeholder(R.drawable.no_image_placeholder)
                .error(R.drawable.no_image_placeholder)
                .into(viewHolder.imageViewPoster);
    }

    @Override
    public int getItemCount() {
        return mSuggestions.size();
    }

    /**
     * Returns the live list the adapter draws from, not a copy.
     */
    public ArrayList<SuggestionHolder> getSuggestions() {
        return mSuggestions;
    }
}
