/*
 * Shows words as checkboxes and keeps a parallel checked array that holds each box's state.
 * Clicking a box toggles its entry, updates the box and tells the listener the new state, index
 * and word. setWords resets every box to unchecked, and setChecked lets callers change one box
 * from outside.
 */
package com.dallavan.wallet.module.create.mnemonic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.util.CheckDataUtil;

public class OptionWordAdapter extends RecyclerView.Adapter<OptionWordAdapter.ViewHolder> {
    
    public String[] words;
    /**
     * Kept the same length as words by setWords.
     */
    public boolean[] checked;

    public Context context;
    public OnWordSelectListener listener;

    public OptionWordAdapter(Context context) {
        this.context = context;
    }

    /** Shows the words, none of them checked. */
    public void setWords(String[] words) {
        this.words = words;
        // A null array gets an empty checked array.
        this.checked = new boolean[words == null ? 0 : words.length];
        notifyDataSetChanged();
    }

    public void setChecked(int position, boolean isChecked) {
        // The position must be inside the current words; only that row is redrawn.
        checked[position] = isChecked;
        notifyItemChanged(position);
    }

    public void setOnWordSelectListener(OnWordSelectListener listener) {
        this.listener = listener;
    }

    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.checkBox.setText(words[position]);
        holder.checkBox.setChecked(checked[position]);
        // The row index is stored as a tag, so a click reads the index of the row the view is
        // bound to at that moment.
        holder.checkBox.setTag(position);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int index = ((Integer)v.getTag()).intValue();
                // The array is updated before the box, so a later rebind shows the same state.
                checked[index] = !checked[index];
                holder.checkBox.setChecked(checked[index]);
                if (listener != null) {
                    // Passes the state after the toggle; true means the word is now selected.
                    listener.onSelected(v, checked[index], index, words[index]);
                }
            }
        });
    }

    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(OptionWordAdapter.this.context).inflate(R.layout.item_option_word, parent, false);
        return new ViewHolder(itemView);
    }

    public int getItemCount() {
        // Null or empty words give no rows.
        return CheckDataUtil.isEmpty(words)? 0:words.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public AppCompatCheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            this.checkBox = (AppCompatCheckBox)itemView.findViewById(R.id.checkBox);
        }
    }

    public interface OptionClickCallback {
        
    }

    public interface OnWordSelectListener {
        void onSelected(View v, boolean checked, int wordPosition, String word);
    }
}
