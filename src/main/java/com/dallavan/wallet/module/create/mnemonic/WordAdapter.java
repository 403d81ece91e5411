/*
 * Shows an array of words in a RecyclerView, one numbered row per word. Callers hand in the array
 * with setWords and then call refresh. setWords alone does not notify the list, so the rows keep
 * the old data until something redraws them.
 */
package com.dallavan.wallet.module.create.mnemonic;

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

public class WordAdapter extends RecyclerView.Adapter<WordAdapter.ViewHolder> {

    public final Context context;
    public String[] words;

    public WordAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_mnemonic_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Numbers rows from 1: position 0 shows "1", and position 11 shows "12".
        holder.indexView.setText(String.valueOf(position + 1));
        holder.wordView.setText(words[position]);
    }

    @Override
    public int getItemCount() {
        // When CheckDataUtil.isEmpty reports the array empty, the list has no rows, so
        // onBindViewHolder never indexes it.
        return CheckDataUtil.isEmpty(words) ? 0 : words.length;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setWords(String[] words) {
        this.words = words;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView indexView;
        public AppCompatTextView wordView;

        public ViewHolder(View itemView) {
            super(itemView);
            indexView = itemView.findViewById(R.id.tv_word_index);
            wordView = itemView.findViewById(R.id.tv_word);
        }
    }
}
