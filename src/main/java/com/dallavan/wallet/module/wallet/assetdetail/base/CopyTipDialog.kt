/*
 * Shows a centered dialog with a text shortened in the middle and two buttons. One copies the full
 * text to the clipboard, shows a success toast and closes; the other only closes. The text and
 * activity are fixed at construction, the layout's views are looked up from mContainerView, and
 * both buttons send their clicks to this dialog's onClick.
 */
package com.dallavan.wallet.module.wallet.assetdetail.base

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.util.CopyUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams

class CopyTipDialog : BaseDialog {
    private val copyText: String
    /**
     * Only used to load the toast string; when it is null, the toast receives null.
     */
    private val activity: FragmentActivity?

    // The system re-creates a shown dialog through this one, e.g. after a rotation.
    constructor() : this("", null)

    constructor(copyText: String,
                activity: FragmentActivity?)
            : super() {
        this.copyText = copyText
        this.activity = activity
    }

    override fun getContentLayoutId(): Int {
        return R.layout.dialog_movestash_copy_tip
    }

    override fun getDialogLocation(): Int {
        return Gravity.CENTER
    }

    override fun getWindowAnimation(): Int {
        return 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val tv = mContainerView.findViewById<TextView>(R.id.tv_stash_coin)
        // Only the shown text is shortened; the copy button still copies copyText in full.
        tv.text = TextUtil.ellipsisMiddle(copyText)
        return mContainerView
    }

    override fun registerListener() {
        super.registerListener()
        mContainerView.findViewById<TextView>(R.id.btn_sure).setOnClickListener(this)
        mContainerView.findViewById<TextView>(R.id.tv_copy).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Ids other than the two buttons fall through and do nothing.
        when (v.id) {
            R.id.btn_sure -> dismiss()
            R.id.tv_copy -> {
                CopyUtil.copy(copyText)
                ToastUtil.show(activity?.getString(R.string.copy_success))
                dismiss()
            }
        }
    }

    override fun createDialogPaddingParams(): DialogPaddingParams {
        return DialogPaddingParams().apply {
            // 30dp on each side, converted to pixels for the current screen.
            left = ScreenUtil.dp2px(30f)
            right = ScreenUtil.dp2px(30f)
        }
    }

    companion object {
        /**
         * The activity passed as context is kept for the toast string.
         */
        fun create(context: FragmentActivity,
                   copyText: String): CopyTipDialog {
            return CopyTipDialog(copyText, context)
        }
    }
}
