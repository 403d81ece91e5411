/*
 * Shows an array of words as numbered rows in a RecyclerView. The caller stores the array with
 * setWords and then calls refresh so that every row rebinds; setWords alone does not notify the
 * list.
 */
package com.dallavan.wallet.module.create.mnemonic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.util.CheckDataUtil;

public class WordAdapter2 extends RecyclerView.Adapter<WordAdapter2.ViewHolder> {
    public final Context context;
    public String[] words;

    public WordAdapter2(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The list has no rows when CheckDataUtil.isEmpty reports the array empty, and otherwise
        // one row per word.
        return CheckDataUtil.isEmpty(words) ? 0 : words.length;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(context)
                .inflate(2131558826, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // Labels are 1-based: position 0 reads 1, and position 11, the twelfth word, reads 12.
        viewHolder.indexView.setText(String.valueOf(position + 1));
        viewHolder.wordView.setText(words[position]);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void refresh() {
        // Rebinds every row, because a new array from setWords can differ at any position.
        notifyDataSetChanged();
    }

    public void setWords(String[] words) {
        // Keeps the given array itself, so later edits to it show after the next refresh.
        this.words = words;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView indexView;
        public AppCompatTextView wordView;

        public ViewHolder(View itemView) {
            super(itemView);
            indexView = itemView.findViewById(R.id.tv_index);
            wordView = itemView.findViewById(R.id.atv_word);
        }
    }
}
