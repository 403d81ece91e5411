/*
 * Shows a centered, non-cancelable dialog whose localized text holds two clickable ranges, each
 * opening a fixed web page through BaseHybridActivity.startH5Page. The overridden hooks give
 * BaseDialog its style, no window animation, center gravity and the content layout.
 * initializeViews then builds the spans on top of the base setup.
 */
package com.dallavan.wallet.widget

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.util.LanguageUtil

open class ShieldIPDialog : BaseDialog() {
    override fun getDialogStyle(): Int {
        return R.style.common_dialog
    }

    override fun getWindowAnimation(): Int {
        return 0
    }

    override fun getDialogLocation(): Int {
        return Gravity.CENTER
    }

    override fun getContentLayoutId(): Int {
        return R.layout.dialog_shield_ip
    }

    override fun initializeViews(view: View) {
        super.initializeViews(view)
        // Turning off cancel means the back key and outside taps cannot close the dialog.
        dialog?.setCancelable(false)
        val textView = view.findViewById<TextView>(R.id.tv_problem)
        val contactUs = getString(R.string.problem)
        val ssb = SpannableStringBuilder(contactUs)
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                BaseHybridActivity.startH5Page(context, "https://help.example/hc/requests/new")
            }

            // This replaces the default link look with the blue color and no underline.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = context!!.getColor(R.color.blue)
                ds.isUnderlineText = false
            }
        }
        val clickableSpan2: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                BaseHybridActivity.startH5Page(context, "https://t.me/example_channel")
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = context!!.getColor(R.color.blue)
                ds.isUnderlineText = false
            }
        }
        // Character offsets of the two links within the localized text
        var start2: Int
        var end2: Int
        // The offsets must match the string resource for each language, and every non-English
        // language shares the else offsets. An offset beyond the text length makes setSpan throw.
        if (LanguageUtil.getAppLanguage().equals("english")) {
            // These evaluate to 72 and 94.
            start2 = 79 - 7
            end2 = 101 - 7
            ssb.setSpan(clickableSpan, 26, 41, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            start2 = 27
            end2 = 49
            ssb.setSpan(clickableSpan, 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
        ssb.setSpan(clickableSpan2, start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = ssb
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
