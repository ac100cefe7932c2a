/*
 * RecyclerView adapter that shows ResultItem words, one tran_item row each; tapping a row speaks
 * its word through UiUtils.speakWord. Each view holder is sized once at creation from the stored
 * text size in AppPreferences. showPlayButton decides whether the play button and progress bar are
 * scaled to that size, or the whole play area is hidden and the text indented. The holder is a
 * non-static inner class, so it reads the adapter's context and showPlayButton directly.
 */
package com.dralano.english.bangla.translator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralano.english.bangla.translator.utils.AppPreferences;
import com.dralano.english.bangla.translator.utils.ResultItem;
import com.dralano.english.bangla.translator.utils.UiUtils;

import java.util.List;

public class WordAdapter extends RecyclerView.Adapter<WordAdapter.WordViewHolder> {

    /**
     * Kept as the caller's own list. RecyclerView picks up later changes to it only after a notify
     * call.
     */
    private List<ResultItem> words;
    private boolean showPlayButton;
    /**
     * Used both for the text-size preference and for speaking words, so it must be set before any
     * holder is created.
     */
    private Context context;

    public WordAdapter(List<ResultItem> words,
                       boolean showPlayButton,
                       Context context
    ) {
        this.words = words;
        this.showPlayButton = showPlayButton;
        this.context = context;
    }

    @Override
    public WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because every row uses the same layout.
        return inflateWordItem(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    @Override
    public void onBindViewHolder(WordViewHolder holder, int position) {
        bindWord(holder, position);
    }

    public WordViewHolder inflateWordItem(ViewGroup parent, int viewType) {
        return new WordViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tran_item, parent, false));
    }

    public void bindWord(WordViewHolder holder, final int position) {
        final ResultItem item = words.get(position);

        holder.wordText.setText(item.getWord());
        // The row's position is stored on the play button as its tag.
        holder.playButton.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks the item captured at bind time, which is the word the row shows.
                UiUtils.speakWord(context, item.getWord());
            }
        });
    }

    class WordViewHolder extends RecyclerView.ViewHolder {
        private TextView wordText;
        private ProgressBar progressBar;
        private RelativeLayout playWordLayout;
        private ImageButton playButton;


        public WordViewHolder(View itemView) {
            super(itemView);
            wordText = itemView.findViewById(R.id.tvWordName);
            progressBar = itemView.findViewById(R.id.progressPlayWord);
            playWordLayout = itemView.findViewById(R.id.rlPlayWord);
            playButton = itemView.findViewById(R.id.btnPlayWord);
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // Example: a text size of 20 that UiUtils.scale turns into 40 gives a 60-pixel play
            // button with a padding of 10.
            float textSize = AppPreferences.getInstance(context).getTextSize();
            int dp = UiUtils.scale(textSize, context);
            int defaultPlayButtonHeight = (int) (dp * 1.5);
            int padding = defaultPlayButtonHeight / 6;

            wordText.setTextSize(textSize);
            if (showPlayButton) {


                // Button and progress bar get the same square size and padding, so they line up in
                // the same spot.
                playButton.getLayoutParams().height = defaultPlayButtonHeight;
                playButton.getLayoutParams().width = defaultPlayButtonHeight;
                playButton.setPadding(padding, padding, padding, padding);
                progressBar.getLayoutParams().height = defaultPlayButtonHeight;
                progressBar.getLayoutParams().width = defaultPlayButtonHeight;
                progressBar.setPadding(padding, padding, padding, padding);
            } else {
                // Without the play area, the word is indented by twice the padding, 20 in the
                // example above.
                playWordLayout.setVisibility(View.GONE);
                wordText.setPadding(padding * 2, 0, 0, 0);
            }
        }

    }


}
