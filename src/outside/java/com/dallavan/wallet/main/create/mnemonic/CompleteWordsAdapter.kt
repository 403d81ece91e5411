/*
 * A RecyclerView adapter that shows one word per row using the item_mnemonic_tip layout. A tap on
 * a row is passed to the optional OnItemClickListener with the row's index and word. The list is
 * kept as the same reference that was passed in, so the rows only change on screen after refresh()
 * is called.
 */
package com.dallavan.wallet.main.create.mnemonic

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R

class CompleteWordsAdapter(context: Context, sourceWords: List<String>) : RecyclerView.Adapter<CompleteWordsAdapter.ViewHolder>() {
    private val words: List<String> = sourceWords
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_mnemonic_tip, parent, false))
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val word = words[position]
        val txWord: TextView = viewHolder.itemView.findViewById(R.id.tx_complete_word)
        txWord.text = word
        // The row's current position is stored as the view's tag, and the click handler reads it
        // back later. For example, a view rebound from row 0 to row 5 reports 5 and words[5].
        viewHolder.itemView.tag = position
        viewHolder.itemView.setOnClickListener { v ->
            val pos = v.tag as Int
            // When no listener has been set, taps are ignored.
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(pos, words[pos])
            }
        }
    }

    override fun getItemCount(): Int {
        return words.size
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    fun refresh() {
        // Rebinds every row, because the adapter has no way to tell which words changed.
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnItemClickListener {
        fun onItemClick(position: Int, word: String?)
    }


}
