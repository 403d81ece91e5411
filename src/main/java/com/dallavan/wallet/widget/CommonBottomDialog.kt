/*
 * A BaseDialog that shows an optional title, scrollable content and, when a link is given, a
 * tappable link that opens that address in the hybrid web page and then closes the dialog.
 * initializeViews fills the views, and registerListener attaches the link handler. Both read
 * mContainerView from the base class.
 */
package com.dallavan.wallet.widget

import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams

class CommonBottomDialog(
    private val title: String,
    private val content: CharSequence,
    private val link: String
) : BaseDialog() {
    override fun createDialogPaddingParams(): DialogPaddingParams {
        val params = DialogPaddingParams()
        // Zero left and right padding, so the content is not inset horizontally.
        params.left = ScreenUtil.dp2px(0f)
        params.right = ScreenUtil.dp2px(0f)
        return params
    }

    override fun getContentLayoutId(): Int {
        return R.layout.dialog_common_bottom
    }

    override fun initializeViews(contentView: View?) {
        super.initializeViews(contentView)
        val tvTitle = mContainerView.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = title
        // An empty title collapses the title view with GONE, so no blank row is left.
        tvTitle.visibility = if (TextUtil.isEmpty(title)) View.GONE else View.VISIBLE
        val tvDialogContent = mContainerView.findViewById<TextView>(R.id.dialog_content)
        tvDialogContent.text = content
        // ScrollingMovementMethod lets long content scroll inside the TextView's bounds.
        tvDialogContent.movementMethod = ScrollingMovementMethod()
    }

    override fun registerListener() {
        super.registerListener()
        // With a zero-length link no click handler is attached, so tapping the link view does
        // nothing.
        if (link.length > 0) {
            mContainerView.findViewById<TextView>(R.id.tv_link).setOnClickListener {
                // Rapid repeated taps are dropped, so the page opens once.
                if (ClickUtil.isFastClick(it)) {
                    return@setOnClickListener
                }
                BaseHybridActivity.startH5Page(context, link)
                dismiss()
            }
        }
    }

    companion object {
        fun newInstance(title: String, content: CharSequence, link: String = ""): CommonBottomDialog {
            return CommonBottomDialog(title, content, link)
        }
    }
}
