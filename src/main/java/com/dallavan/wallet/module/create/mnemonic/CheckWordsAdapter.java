/*
 * Shows a numbered list of mnemonic word slots. The row count comes from the array given at
 * construction, while the word in each row comes from a separate list set through setData. Slots
 * past the end of that list show only their number. Callers change the list and then call
 * refresh() to redraw every row.
 */
package com.dallavan.wallet.module.create.mnemonic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.util.CheckDataUtil;

import java.util.List;

public class CheckWordsAdapter extends RecyclerView.Adapter<CheckWordsAdapter.ViewHolder> {
    
    /**
     * Only its length is read, in getItemCount; the strings in it are never shown.
     */
    public String[] wordArray;
    /**
     * Words shown in row order; may be null or shorter than wordArray.
     */
    public List<String> words;
    
    public Context context;

    public CheckWordsAdapter(Context context, String[] wordArray) {
        this.context = context;
        this.wordArray = wordArray;
    }

    /** Keeps the caller's list itself, so its later changes show after refresh(). */
    public void setData(List<String> words) {
        this.words = words;
    }

    public void refresh() {
        notifyDataSetChanged();
    }
    
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Numbers are 1-based, so position 0 shows "1".
        holder.numberView.setText(String.valueOf(position + 1));
        
        // Covers a null or empty list and rows past its end: with 12 slots and 3 words, rows 3 to
        // 11 take the else branch.
        if(CheckDataUtil.hasData(this.words) && position < this.words.size()) {
            String word = this.words.get(position);
            holder.wordView.setText(word);
            holder.wordView.setTag(position);
            holder.wordView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int wordIndex = ((Integer)v.getTag()).intValue();
                }
            });
        }else {
            // Clears a word left over from a recycled row, so empty slots never show a stale word.
            holder.wordView.setText(null);
        }
    }
    
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(CheckWordsAdapter.this.context).inflate(R.layout.item_complete_words, parent, false);
        return new ViewHolder(itemView);
    }
    
    public int getItemCount() {
        // A null or empty wordArray gives no rows at all.
        return CheckDataUtil.hasData(this.wordArray) ? this.wordArray.length:0;
    }
    
    public class ViewHolder extends RecyclerView.ViewHolder {
        
        public TextView numberView;
        
        public TextView wordView;
        
        public ViewHolder(View itemView) {
            super(itemView);
            this.numberView = (TextView)itemView.findViewById(R.id.wordNumber);
            this.wordView = (TextView)itemView.findViewById(R.id.word);
        }
    }
    
    public interface WordClickCallback {
        
    }
}
