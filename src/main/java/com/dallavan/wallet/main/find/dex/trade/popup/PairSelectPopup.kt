/*
 * Shows the given pairs as upper-case "STOCK/MONEY" rows in a list popup and hands the tapped pair
 * to the listener. The popup's width is fixed from the constructor's anchor, while show() places
 * it below the anchor it is given.
 */
package com.dallavan.wallet.main.find.dex.trade.popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import com.dallavan.wallet.model.response.dex.pair.TradePair
import com.dallavan.wallet.util.ScreenUtil
import java.util.Locale

/**
 * Dropdown list of the trade pairs of one stock ("STOCK/MONEY" rows) below an anchor; reports the
 * chosen pair to an OnPairSelectListener.
 */
class PairSelectPopup(context: Context, private val pairs: List<TradePair>, anchor: View) : PopupWindow() {
    private var listener: OnPairSelectListener? = null

    init {
        val list = ListView(context)
        list.setBackgroundColor(Color.WHITE)
        list.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1,
            pairs.map { (it.stock + "/" + it.money).uppercase(Locale.ROOT) })
        // Rows are built from pairs in the same order, so a row's position indexes pairs directly;
        // a tap before a listener is set does nothing.
        list.setOnItemClickListener { _, _, position, _ -> listener?.onPairSelected(pairs[position]) }
        contentView = list
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The popup is never narrower than 140dp, even under a narrow anchor.
        width = maxOf(anchor.width, ScreenUtil.dp2px(140f))
        height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT
        // With focus and outside touches enabled, a touch outside the list dismisses the popup.
        isFocusable = true
        isOutsideTouchable = true
    }

    fun setOnPairSelectListener(listener: OnPairSelectListener?) {
        this.listener = listener
    }

    fun show(anchor: View) {
        showAsDropDown(anchor)
    }

    interface OnPairSelectListener {
        fun onPairSelected(pair: TradePair)
    }
}
