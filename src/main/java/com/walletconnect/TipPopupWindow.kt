/*
 * A PopupWindow whose content is a padded white TextView on a black background, sized to wrap its
 * text.
 */
package com.walletconnect

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.util.ScreenUtil

/** A small popup showing a tip text, opened below the tapped view; a tap outside closes it. */
class TipPopupWindow(context: Context, message: String) : PopupWindow(context) {
    init {
        // The padding is given in dp and converted to pixels, so it looks the same on every screen
        // density.
        val padding = ScreenUtil.dp2px(10f)
        contentView = TextView(context).apply {
            text = message
            setPadding(padding, padding, padding, padding)
            setTextColor(context.getColor(R.color.white))
        }
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(context.getColor(R.color.black)))
        // With outside touches allowed and focus enabled, a tap outside the popup or the back key
        // closes it.
        isOutsideTouchable = true
        isFocusable = true
    }
}
