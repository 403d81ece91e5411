/*
 * Shows a fixed-size dropdown that lists filter labels in a vertical RecyclerView and reports the
 * tapped label with its index. The constructor inflates the layout, wires the inner Adapter with a
 * divider decoration, sets the window size and touch behavior, then measures the content.
 * showBelow places it under an anchor. The inner Adapter reads the outer popup's listener field at
 * tap time, so a listener set after construction still takes effect.
 */
package com.dallavan.wallet.main.find.dex.quotes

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
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.LogUtil

class RankingFilterPopupWindow(context: Context, anchor:View, data: Array<String>) : PopupWindow() {
    private var popupWidth = 0
    private var popupHeight = 0
    private var onFilterClickListener: OnFilterSelectListener? = null
    init {
        val contentView: View =
            LayoutInflater.from(context).inflate(R.layout.popup_ranking_filter, null, false)
        setContentView(contentView)
        // A transparent window background lets the popup layout's own background show.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        LogUtil.i("RankingFilterPopupWindow", "anchorWidth = " + anchor.measuredWidth)
        val mAdapter = Adapter(context, data)
        contentView.findViewById<RecyclerView>(R.id.rv_filters).adapter = mAdapter
        contentView.findViewById<RecyclerView>(R.id.rv_filters).layoutManager = layoutManager
        contentView.findViewById<RecyclerView>(R.id.rv_filters).addItemDecoration(
            LinearItemDecoration(
                context.getColor(
                    R.color.color_divider
                ), ScreenUtil.dp2px(1f), false,false
            )
        )
        // The width totals 162dp, 140dp plus 12dp plus 10dp, and the height is fixed at 143dp
        // however many filters the array holds.
        width = ScreenUtil.dp2px(140f) + ScreenUtil.dp2px(12f) + ScreenUtil.dp2px(10f)
        height = ScreenUtil.dp2px(143f)
        LogUtil.d("RankingFilterPopupWindow", "width = $width,height = $height")
        // Together these let a tap outside the popup or the back key dismiss it.
        isFocusable = true
        isOutsideTouchable = true



        // Records the content's natural size in popupWidth and popupHeight, and this does not
        // change the window size set above.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        popupWidth = contentView.measuredWidth
        popupHeight = contentView.measuredHeight
        LogUtil.d("RankingFilterPopupWindow", "mPopupWidth = $popupWidth,mPopupHeight= $popupHeight")

    }

    fun showBelow(anchor:View) {
        // Aligns the popup with the anchor's left edge and lifts it 7dp so it overlaps the
        // anchor's bottom.
        showAsDropDown(anchor,0, ScreenUtil.dp2px(-7f) )
    }

    fun setOnFilterClickListener(onFilterClickListener: OnFilterSelectListener) {
        this.onFilterClickListener = onFilterClickListener
    }

    public interface OnFilterSelectListener {
        fun onFilterSelected(index: Int, filter: String)
    }

    inner class Adapter(context: Context, private val mData: Array<String>) : RecyclerView.Adapter<Adapter.ViewHolder>() {
        private val inflater: LayoutInflater

        init {
            inflater = LayoutInflater.from(context)
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            val data = mData[position]
            val itemView = viewHolder.itemView
            val textView = itemView.findViewById<TextView>(R.id.tx_filter)
            textView.text = data
            /**
             * The position stored here is read back on click and indexes mData for the label
             * passed to the listener.
             */
            itemView.tag = position
            viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val highLightIndex: Int = view.tag as Int
                    // Nothing happens when no listener is set, and the popup does not dismiss
                    // itself here.
                    onFilterClickListener?.onFilterSelected(highLightIndex, mData[highLightIndex])
                }
            })
        }

        override fun getItemCount(): Int {
            return mData.size
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
            val itemView = inflater.inflate(R.layout.item_ranking_filter, viewGroup, false)
            return ViewHolder(itemView)
        }
    }
}
