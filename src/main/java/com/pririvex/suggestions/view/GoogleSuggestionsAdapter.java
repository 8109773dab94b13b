/*
 * Shows a list of suggestion strings as text buttons and hands the text of a clicked button to an
 * external listener. One click listener is shared by all rows. onBindViewHolder stores each row's
 * position in the button's tag, and the listener reads that tag back to pick the string from the
 * list.
 */
package com.pririvex.suggestions.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pririvex.suggestions.R;

import java.util.ArrayList;

public class GoogleSuggestionsAdapter extends RecyclerView.Adapter<GoogleSuggestionsAdapter.MyViewHolder> {
    private static final String TAG = "GoogleSuggestionsAdapter";

    private final LayoutInflater mInflater;
    private final Context mContext;
    /**
     * The list is kept by reference, not copied. The adapter never notifies itself of changes to
     * it.
     */
    private ArrayList<String> mItems;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView suggestButton;

        public MyViewHolder(View view) {
            super(view);
            suggestButton = view.findViewById(R.id.suggest_button);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, String suggestionString);
    }

    private final OnItemClickListener mItemClickListenerExt;

    public GoogleSuggestionsAdapter(Context context, OnItemClickListener itemClickListener, ArrayList<String> items) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mItemClickListenerExt = itemClickListener;
        mItems = items;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.google_suggest_item, parent, false);
        // The same listener is attached to every button when the view is created. Which item was
        // clicked is recovered later from the tag.
        view.findViewById(R.id.suggest_button).setOnClickListener(this.itemClickListener);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.suggestButton.setText(mItems.get(position));
        // The tag is rewritten on every bind, so a recycled view always points at the position it
        // currently shows.
        holder.suggestButton.setTag(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag holds a boxed Integer set in onBindViewHolder. When no external listener was
            // given, the click is ignored.
            String suggestText = mItems.get((Integer) view.getTag());
            if (mItemClickListenerExt != null) {
                mItemClickListenerExt.onItemClick(view, suggestText);
            }
        }
    };
}
