/*
 * Shows a dropdown popup that lists the transaction filter labels from a string-array resource in
 * a vertical RecyclerView. The constructor builds the list, sizes the window at a fixed size and
 * measures the content. show places it under an anchor view. Tapping a row turns its position into
 * a numeric flag and passes the index, flag and a label to the registered FilterSelectCallback.
 * The click handler reads the listener field at tap time, so setOnItemClickListener can be called
 * any time before the user taps.
 */
package com.dallavan.wallet.main.wallet.assetdetail.base

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration
import s7.DensityUtils
import x7.Logger

class FilterPopupWindow(context: Context, anchor: View) : PopupWindow() {
    private var popupWidth = 0
    private var popupHeight = 0
    /**
     * Stays null until setOnItemClickListener is called; taps made before that are dropped by the
     * safe calls in the click handler.
     */
    private var onItemClickListener: FilterSelectCallback? = null

    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.pop_filters, null, false)
        contentView = rootView
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        Logger.d("FilterPopupWindow", "anchorWidth = " + anchor.measuredWidth)
        contentView.findViewById<RecyclerView>(R.id.rv_filters).layoutManager = linearLayoutManager
        val itemDecoration = LinearItemDecoration(context.getColor(R.color.line_color), DensityUtils.dp(1f), false, true)
        contentView.findViewById<RecyclerView>(R.id.rv_filters).addItemDecoration(itemDecoration)
        val filters = context.resources.getStringArray(R.array.transactions_filters)
        val adapter = Adapter(context, filters)
        contentView.findViewById<RecyclerView>(R.id.rv_filters).adapter = adapter

        // The width is the sum of three dp values, 140 + 10 + 12 = 162 dp, converted to pixels.
        setWidth(DensityUtils.dp(140f) + DensityUtils.dp(10f) + DensityUtils.dp(12f))
        setHeight(DensityUtils.dp(183f))
        Logger.d("FilterPopupWindow", "width = $width,height = $height")
        // Focusable plus outside-touchable lets the popup take input and dismiss when the user
        // touches outside it.
        setFocusable(true)
        setOutsideTouchable(true)
        // A measure spec of 0 means UNSPECIFIED, so the measured sizes are the content's natural
        // size rather than the fixed window size set above.
        rootView.measure(0, 0)
        popupWidth = rootView.measuredWidth
        popupHeight = rootView.measuredHeight
        Logger.d("FilterPopupWindow", "mPopupWidth = $popupWidth,mPopupHeight= $popupHeight")
    }

    fun setOnItemClickListener(onItemClickListener: FilterSelectCallback) {
        this.onItemClickListener = onItemClickListener
    }

    fun show(view: View) {
        // A negative y offset pulls the popup 7 dp up so it overlaps the anchor's bottom edge.
        showAsDropDown(view, 0, DensityUtils.dp(-7f))
    }

    inner class Adapter(private val context: Context, private val filters: Array<String>) : RecyclerView.Adapter<Adapter.ViewHolder>() {
        private val inflater: LayoutInflater = LayoutInflater.from(context)
        override fun getItemCount(): Int {
            return filters.size
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
            val item = filters[i]
            viewHolder.itemView.findViewById<TextView>(R.id.tx_filter).text = item
            // The row position is stored in the view's tag, and the click listener reads the row
            // index back from it.
            viewHolder.itemView.tag = i
            viewHolder.itemView.setOnClickListener { view ->
                val index = view.tag as Int
                // Rows 0, 1, 2 and 3 map to 0, -1, 1 and -99. Any other index keeps the default 0.
                var flag = 0
                when (index) {
                    0 -> flag = 0
                    1 -> flag = -1
                    2 -> flag = 1
                    3 -> flag = -99
                }
                // A flag of 0 (row 0, or any row past 3) reports the address_filter string instead
                // of the row text. For example, tapping row 2 sends (2, 1, its own label).
                if (flag == 0) {
                    onItemClickListener?.onItemClick(index, flag, context.getString(R.string.address_filter))
                } else {
                    onItemClickListener?.onItemClick(index, flag, item)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = inflater.inflate(R.layout.item_filter, parent, false)
            return ViewHolder(view)
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    interface FilterSelectCallback {
        fun onItemClick(index: Int, flag: Int, filter: String)
    }
}
