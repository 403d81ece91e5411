/*
 * Shows a DApp's request for wallet access and passes the user's answer back through
 * OnOperateListener. newInstance stores the DAppItem under "dapp", and requestDatas reads it back
 * to fill the title, name, link, logo and chain row. The logo starts as a first-letter badge or a
 * placeholder, and the Glide listener swaps in the image once it loads. Cancel and confirm taps
 * only call the listener, so closing the dialog is left to it.
 */
package com.dallavan.wallet.module.walletconnect.browser.browser

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseBindingDialogFragment
import com.dallavan.wallet.databinding.DialogDappReqAddressBinding
import com.dallavan.wallet.model.response.dapp.DAppItem
import com.dallavan.wallet.module.walletconnect.browser.DAppBrowserConfig
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.ResourceUtil
import com.dallavan.wallet.util.TextUtil
import com.walletconnect.AppLogger
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.walletconnect.ImageLoader
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams

class ReqAddressDialog : BaseBindingDialogFragment<DialogDappReqAddressBinding>() {

    /**
     * Kept only in this field and not in the arguments, so a recreated dialog forwards no taps
     * until setOnOperateListener is called again.
     */
    private var mOnOperateListener: OnOperateListener? = null

    override fun createDialogPaddingParams(paddingParams: DialogPaddingParams) {
        paddingParams.left = AppLogger.dp2px(0f)
        paddingParams.right = AppLogger.dp2px(0f)
    }

    override fun registerListener() {
        super.registerListener()
        binding.txCancel.setOnClickListener {
            // Taps that ClickUtil.isFastClick flags are dropped, so a double tap reports once.
            // With no listener set, a tap does nothing.
            if (ClickUtil.isFastClick(it)) return@setOnClickListener
            mOnOperateListener?.onCancelClick(it)
        }
        binding.txConfirm.setOnClickListener {
            if (ClickUtil.isFastClick(it)) return@setOnClickListener
            mOnOperateListener?.onConfirmClick(it)
        }
    }

    override fun requestDatas() {
        super.requestDatas()
        // The cast is non-null, so the dialog must come from newInstance: missing arguments or a
        // missing "dapp" entry make it throw here.
        val item = arguments?.getSerializable("dapp") as DAppItem
        val name: String = item.name
        val logo: String = item.logo
        // BTC items show the image view at once with the ic_binance_light placeholder. Others get
        // a letter badge, for example "Uniswap" gives "U", and the isEmpty check keeps first()
        // from throwing on an empty name.
        val isBtc = item.chain_id == DAppBrowserConfig.chainId("BTC")
        if (isBtc) {
            binding.logoText.visibility = View.GONE
            binding.logoView.visibility = View.VISIBLE
        } else {
            // First letter of the name stands in until the logo has loaded
            binding.logoText.text =
                if (TextUtil.isEmpty(name)) "" else name.first().toString()
        }
        val requestListener: RequestListener<Drawable> = object : RequestListener<Drawable> {
            // Both callbacks return false, so Glide still sets the loaded image or the placeholder
            // on the target. A failure only logs, so the letter badge stays.
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                LogUtil.d(TAG, "onLoadFailed")
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                LogUtil.d(TAG, "onResourceReady")
                binding.logoText.visibility = View.GONE
                binding.logoView.visibility = View.VISIBLE
                return false
            }
        }
        ImageLoader.load(
            activity,
            logo,
            binding.logoView,
            ContextCompat.getDrawable(requireContext(), if (isBtc) R.drawable.ic_binance_light else R.drawable.ic_dapp_light),
            requestListener
        )
        binding.titleText.text = getString(R.string.request_access, name)
        binding.nameText.text = name
        binding.linkText.text = item.link
        // The chain row appears only when findCoinByChainId gives a non-empty coin. That coin is
        // resolved to a drawable for the icon. chainLayout is nullable in the binding, so if it is
        // absent, showing or hiding it is skipped.
        val coin = DAppBrowserConfig.findCoinByChainId(item.chain_id)
        if (!TextUtil.isEmpty(coin)) {
            binding.chainLayout?.visibility = View.VISIBLE
            binding.chainIcon.setImageResource(ResourceUtil.getResourceId(coin))
            binding.chainText.text = DAppBrowserConfig.findChainByChainId(item.chain_id)
        } else {
            binding.chainLayout?.visibility = View.GONE
        }
    }

    fun setOnOperateListener(onOperateListener: OnOperateListener) {
        mOnOperateListener = onOperateListener
    }

    interface OnOperateListener {
        fun onCancelClick(v: View)
        fun onConfirmClick(v: View)
    }

    companion object {
        private const val TAG = "ReqAddressDialog"

        fun newInstance(dAppItem: DAppItem): ReqAddressDialog {
            val fragment = ReqAddressDialog()
            val bundle = Bundle()
            bundle.putSerializable("dapp", dAppItem)
            fragment.arguments = bundle
            return fragment
        }
    }
}
