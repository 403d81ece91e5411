/*
 * Read-only list that shows each word next to a 1-based index, one inflated row per word. setWords
 * only swaps the array. The list redraws only when refresh is called, so callers pair the two.
 */
package com.dallavan.wallet.main.create.mnemonic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.wallet.R;

import utils.ListUtils;

public class WordAdapter extends RecyclerView.Adapter<WordAdapter.ViewHolder> {

	private String[] words;
	private final Context context;

	public class ViewHolder extends RecyclerView.ViewHolder {

		public TextView indexView;
		public AppCompatTextView wordView;

		public ViewHolder(View itemView) {
			super(itemView);
			indexView = itemView.findViewById(R.id.tx_word_index);
			wordView = itemView.findViewById(R.id.tx_word);
		}
	}

	public WordAdapter(Context context) {
		this.context = context;
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		// Positions start at 0 but are shown from 1, so the first word is labelled "1".
		holder.indexView.setText(String.valueOf(position + 1));
		holder.wordView.setText(words[position]);
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(context).inflate(2131493175, parent, false);
		return new ViewHolder(itemView);
	}

	/**
	 * No redraw happens here. The old rows stay on screen until refresh is called.
	 */
	public void setWords(String[] words) {
		this.words = words;
	}

	@Override
	public int getItemCount() {
		// The count drives binding, so onBindViewHolder only indexes words when this returns a
		// nonzero length.
		return ListUtils.isEmpty(words) ? 0 : words.length;
	}

	/**
	 * Rebinds every row from the current array after setWords.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

}
