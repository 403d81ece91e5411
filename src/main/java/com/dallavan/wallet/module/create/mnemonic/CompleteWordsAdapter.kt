/*
 * Displays a list of words in a RecyclerView, one item_word row per word, and reports each tap to
 * a single listener with the row position and the word. The adapter keeps a reference to the
 * caller's mutable list rather than a copy, so after the caller changes that list it must call
 * refresh to redraw the rows.
 */
package com.dallavan.wallet.module.create.mnemonic

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R

@StabilityInferred(parameters = 0)
class CompleteWordsAdapter(
    private val context: Context,
    private val sourceWords: MutableList<String>,
) : RecyclerView.Adapter<CompleteWordsAdapter.ViewHolder>() {
    private val inflater = LayoutInflater.from(context)
    private var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.item_word, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // A position past the end of the list binds nothing, and the row keeps whatever it showed
        // before.
        if (position > sourceWords.size - 1) {
            return
        }
        val word = sourceWords[position]
        viewHolder.itemView.findViewById<TextView>(R.id.item_word_title).text = word
        // The click handler reads the position from the tag and looks up the word again at tap
        // time. The list must therefore still contain that index when the row is tapped.
        viewHolder.itemView.tag = position
        viewHolder.itemView.setOnClickListener { view ->
            val i = view.tag as Int
            onItemClickListener?.onItemClick(i, sourceWords[i])
        }
    }

    override fun getItemCount(): Int {
        return sourceWords.size
    }

    fun refresh() {
        // Every row is redrawn, because no details about what changed are tracked.
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnItemClickListener {
        fun onItemClick(position: Int, word: String)
    }

    /**
     * Only one listener is kept, so a later call replaces the earlier one. Until a listener is
     * set, taps do nothing.
     */
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

}
