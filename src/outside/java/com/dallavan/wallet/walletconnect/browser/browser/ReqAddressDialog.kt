/*
 * Asks the user to approve a DApp's request for the wallet address, showing the DApp's name in the
 * current language and its logo. newInstance stores the DAppItem in the arguments. requestDatas
 * reads it, picks the localized name and starts the logo load while a one-letter text placeholder
 * is shown. Cancel and confirm taps go through onClick to the listener set with
 * setOnOperateListener. onClick does not dismiss the dialog itself, so the listener decides what
 * happens next.
 */
package com.dallavan.wallet.walletconnect.browser.browser

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams
import com.dallavan.wallet.mode.response.dapp.DAppItem
import util.ClickUtils
import util.DensityUtils
import imageload.ImageLoader
import language.LanguageUtil
import logging.Logger

class ReqAddressDialog : BaseDialog() {
    private var mOnOperateListener: OnOperateListener? = null

    companion object {
        private const val TAG = "ReqAddressDialog"
        fun newInstance(dAppItem: DAppItem): ReqAddressDialog {
            val dialog = ReqAddressDialog()
            val bundle = Bundle()
            bundle.putSerializable("dapp", dAppItem)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Sets both side insets to 0dp, unlike the 10dp used by the other browser dialogs here.
     */
    override fun createDialogPaddingParams(): DialogPaddingParams {
        val params = DialogPaddingParams()
        params.left = DensityUtils.dp2px(0f)
        params.right = DensityUtils.dp2px(0f)
        return params
    }

    override fun getContentLayoutId(): Int {
        return R.layout.dialog_req_address
    }

    /**
     * view may be null, and it is checked only after super.onClick so the base handler still gets
     * the call; each button drops rapid repeat taps before the listener is called.
     */
    override fun onClick(view: View?) {
        super.onClick(view)
        view ?: return
        when (view.id) {
            R.id.tx_cancel -> {
                if (ClickUtils.isFastClick(view)) {
                    return
                }
                mOnOperateListener?.onCancelClick(view)
            }
            R.id.tx_confirm -> {
                if (ClickUtils.isFastClick(view)) {
                    return
                }
                mOnOperateListener?.onConfirmClick(view)
            }
            else -> {}
        }
    }

    override fun registerListener() {
        super.registerListener()
        mContainerView.findViewById<TextView>(R.id.tx_cancel).setOnClickListener(this)
        mContainerView.findViewById<TextView>(R.id.tx_confirm).setOnClickListener(this)
    }

    override fun requestDatas() {
        super.requestDatas()
        val item = arguments?.getSerializable("dapp") as DAppItem
        var dappName = ""
        // Simplified Chinese is checked first, then Traditional Chinese, and any other language
        // falls back to the English name.
        if (LanguageUtil.isSimplifiedChinese()) {
            dappName = item.name_zh_cn
        } else if (LanguageUtil.isTraditionalChinese()) {
            dappName = item.name_zh_hk
        } else {
            dappName = item.name_en
        }
        val logo = item.logo
        // The first character of the name acts as a text placeholder logo until the image loads.
        // An empty name leaves it blank.
        mContainerView.findViewById<TextView>(R.id.tx_image).text =
            dappName.take(1)
        // Both callbacks return false, so Glide still applies the result to the image view itself;
        // the listener only adds logging and the placeholder swap.
        val requestListener = object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                Logger.d(TAG, "onLoadFailed")
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                Logger.d(TAG, "onResourceReady")
                // The text placeholder is swapped for the image view only on success, so after a
                // failed load the letter stays visible.
                mContainerView.findViewById<TextView>(R.id.tx_image).visibility = View.GONE
                mContainerView.findViewById<ImageView>(R.id.image_logo).visibility = View.VISIBLE
                return false
            }
        }
        ImageLoader.load(
            activity,
            logo, mContainerView.findViewById<ImageView>(R.id.image_logo),
            ContextCompat.getDrawable(context!!, R.drawable.token_default),
            requestListener
        )
        // The same localized name fills both the request sentence and the title.
        mContainerView.findViewById<TextView>(R.id.tx_request_address).text =
            getString(R.string.req_address, dappName)
        mContainerView.findViewById<TextView>(R.id.tx_name).text = dappName
    }

    fun setOnOperateListener(onOperateListener: OnOperateListener) {
        mOnOperateListener = onOperateListener
    }

    interface OnOperateListener {
        fun onCancelClick(view: View)
        fun onConfirmClick(view: View)
    }
}
