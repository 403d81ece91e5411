/*
 * RecyclerView adapter for the mnemonic word grid. The row count is fixed by the items array,
 * while the shown words come from a separate list that may be shorter and can be replaced with
 * setWords followed by refresh. Each row shows a 1-based index. Slots that have a word get a click
 * listener reporting the tapped position, and slots beyond the word list are blanked.
 */
package com.dallavan.wallet.main.create.mnemonic;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.wallet.R;

import java.util.List;

import utils.ListUtils;

public class CheckWordsAdapter extends RecyclerView.Adapter<CheckWordsAdapter.ViewHolder> {
    private final Context context;
    private final String[] items;
    /**
     * May be null or shorter than items; stored by reference, so the caller's later changes show
     * once refresh is called.
     */
    private List<String> words;
    private OnItemClickListener clickListener;

    public CheckWordsAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    public void setWords(List<String> words) {
        this.words = words;
    }

    @Override
    public int getItemCount() {
        // A null or empty items array gives zero rows, whatever the words list holds.
        return ListUtils.isNotEmptyArray(items) ? items.length : 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(2131493130, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Positions are 0-based, so position 0 shows "1".
        holder.indexText.setText(String.valueOf(position + 1));

        // Guards against a null, empty or short list; with 12 items and 3 words, positions 3 to 11
        // are bound blank.
        if (ListUtils.isNotEmpty(words) && position < words.size()) {
            String word = words.get(position);

            holder.wordText.setText(word);

            // The position is kept in the tag and read back on click, so the listener gets the
            // position from the latest bind of this holder.
            holder.wordText.setTag(position);
            holder.wordText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    // An empty word marks a cleared slot, and clicks on it are ignored; the word
                    // is re-read from the current list at click time.
                    if (CheckWordsAdapter.this.clickListener != null && !TextUtils.isEmpty(CheckWordsAdapter.this.words.get(position))) {
                        CheckWordsAdapter.this.clickListener.onItemClick(holder.wordText, position);
                    }
                }
            });
        } else {
            // A blank slot drops any click listener it had from earlier binding.
            holder.wordText.setText(null);
            holder.wordText.setOnClickListener(null);
        }
    }

    public void refresh() {
        // Rebinds every row; it is needed after setWords or any change to the words list.
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView indexText;
        public TextView wordText;

        public ViewHolder(View view) {
            super(view);
            this.indexText = view.findViewById(R.id.write_mnemonic_item_text_num);
            this.wordText = view.findViewById(R.id.write_mnemonic_item_text);
        }

    }
}
