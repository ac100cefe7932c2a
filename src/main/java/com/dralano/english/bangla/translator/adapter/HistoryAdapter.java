/*
 * Binds each item_history row to one HistoryItem from a list given by the caller. The adapter
 * keeps that list by reference, so the caller's changes show after a notify call, and the count is
 * the list's current size.
 */
package com.dralano.english.bangla.translator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralano.english.bangla.translator.R;
import com.dralano.english.bangla.translator.model.HistoryItem;

import java.util.ArrayList;

/**
 * Shows saved HistoryItem pairs, the input above its translation or meaning. Both history
 * screens use it.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
    private Context context;
    /**
     * Typed as Object, but onBindViewHolder casts each entry to HistoryItem, so any other type
     * throws ClassCastException when its row is bound.
     */
    private ArrayList<Object> items;

    public HistoryAdapter(Context context, ArrayList<Object> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is passed
        // only so that the layout's params are applied.
        return new HistoryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_history, parent, false));
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        HistoryItem item = (HistoryItem) items.get(position);
        holder.inputText.setText(item.getInput());
        holder.outputText.setText(item.getOutput());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the two TextViews once per row view, so binding a recycled row does not search the
     * view tree again.
     */
    static class HistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView inputText;
        private TextView outputText;

        HistoryViewHolder(View itemView) {
            super(itemView);
            inputText = itemView.findViewById(R.id.txt_input);
            outputText = itemView.findViewById(R.id.txt_output);
        }
    }
}
