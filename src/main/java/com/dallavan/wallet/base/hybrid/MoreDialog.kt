/*
 * Shows a menu dialog with three actions: refresh, copy link and share. Each tap dismisses the
 * dialog first and then hands the tapped view to the listener given through
 * setOnOperateClickListener. The listener is optional, so with none set a tap only closes the
 * dialog. Ten dp of horizontal padding on each side is handed to the base class through
 * createDialogPaddingParams.
 */
package com.dallavan.wallet.base.hybrid

import android.view.View
import com.dallavan.wallet.base.widget.dialog.base.BaseBindingDialogFragment
import com.dallavan.wallet.databinding.DialogBrowserMoreBinding
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams
import com.dallavan.wallet.util.ScreenUtil

class MoreDialog : BaseBindingDialogFragment<DialogBrowserMoreBinding>() {
    companion object {
        fun newInstance(): MoreDialog {
            return MoreDialog()
        }
    }

    private var operateListener: OnOperateClickListener? = null

    override fun createDialogPaddingParams(paddingParams: DialogPaddingParams) {
        paddingParams.left = ScreenUtil.dp2px(10f)
        paddingParams.right = ScreenUtil.dp2px(10f)
    }

    /**
     * A later call replaces the earlier listener; only one is held at a time.
     */
    fun setOnOperateClickListener(onOperateClickListener: OnOperateClickListener) {
        operateListener = onOperateClickListener
    }

    /**
     * Each handler ignores a click when ClickUtil.isFastClick reports true. It calls dismiss
     * before the listener, so the callback runs after the dialog has already been asked to close.
     */
    override fun registerListener() {
        super.registerListener()
        binding.let {
            it.txRefresh.setOnClickListener { v ->
                if (ClickUtil.isFastClick(v)) {
                    return@setOnClickListener
                }
                dismiss()
                operateListener?.onRefresh(v)
            }
            it.txCopyLink.setOnClickListener { v ->
                if (ClickUtil.isFastClick(v)) {
                    return@setOnClickListener
                }
                dismiss()
                operateListener?.onCopyLink(v)
            }
            it.txShare.setOnClickListener { v ->
                if (ClickUtil.isFastClick(v)) {
                    return@setOnClickListener
                }
                dismiss()
                operateListener?.onShare(v)
            }
        }
    }

    interface OnOperateClickListener {
        fun onRefresh(view: View)
        fun onCopyLink(view: View)
        fun onShare(view: View)
    }
}
