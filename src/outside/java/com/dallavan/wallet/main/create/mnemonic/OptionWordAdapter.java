/*
 * Shows words as check boxes the user can toggle, and reports each toggle to an optional listener.
 * setWords resets a checked array that runs parallel to the words. Binding copies that array into
 * the recycled row. Each click then flips the array entry and the box together.
 */
package com.dallavan.wallet.main.create.mnemonic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.wallet.R;

import utils.ListUtils;

public class OptionWordAdapter extends RecyclerView.Adapter<OptionWordAdapter.ViewHolder> {

	private String[] words;
	/**
	 * checked[i] holds the state of words[i]. setWords rebuilds it, so both arrays keep the same
	 * length.
	 */
	private boolean[] checked;
	private Context context;
	private OnWordCheckedListener listener;

	public OptionWordAdapter(Context context) {
		this.context = context;
	}

	/** Shows the words, none of them checked. */
	public void setWords(String[] words) {
		this.words = words;
		// A null word list gives a zero-length state array instead of null.
		this.checked = new boolean[words == null ? 0 : words.length];
		notifyDataSetChanged();
	}

	public void setOnWordCheckedListener(OnWordCheckedListener listener) {
		this.listener = listener;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		public AppCompatCheckBox checkBox;

		public ViewHolder(View itemView) {
			super(itemView);
			checkBox = itemView.findViewById(R.id.checkBox);
		}
	}

	public interface OnWordCheckedListener {
		void onItemChecked(View view, boolean checked, int position, String word);
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		holder.checkBox.setText(words[position]);
		holder.checkBox.setChecked(checked[position]);
		// The position is read back from the tag when the row is clicked, so the handler uses the
		// index from the latest bind.
		holder.checkBox.setTag(Integer.valueOf(position));
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				// The array is flipped first, then the box is set from it. For example, a false
				// entry becomes true, the box shows checked, and the listener gets true with that
				// position and word.
				checked[position] = !checked[position];
				holder.checkBox.setChecked(checked[position]);
				if (listener != null) {
					listener.onItemChecked(v, checked[position], position, words[position]);
				}
			}
		});
	}

	@NonNull
	@Override
	public OptionWordAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(context).inflate(R.layout.item_option_word, parent, false);
		return new OptionWordAdapter.ViewHolder(itemView);
	}

	@Override
	public int getItemCount() {
		return ListUtils.isEmpty(words) ? 0 : words.length;
	}

}
