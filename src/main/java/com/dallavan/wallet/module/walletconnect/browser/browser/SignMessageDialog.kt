/*
 * Shows a message-signing request from a DApp: its letter badge and logo, its name and link, and
 * the address and message given to newInstance. onActivityCreated fills every view from the
 * arguments and wires the confirm button. A tap only calls OnConfirmClickListener, which takes no
 * arguments and decides what follows. No other button is wired here.
 */
package com.dallavan.wallet.module.walletconnect.browser.browser

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import androidx.core.content.ContextCompat
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseBindingDialogFragment
import com.dallavan.wallet.databinding.DialogWcSignMessageBinding
import com.dallavan.wallet.model.response.dapp.DAppItem
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.TextUtil
import com.walletconnect.AppLogger
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.walletconnect.ImageLoader
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams

class SignMessageDialog : BaseBindingDialogFragment<DialogWcSignMessageBinding>() {

   /**
    * Held only in this field, so a recreated dialog has no listener until
    * setOnConfirmClickListener is called again.
    */
   private var mOnConfirmClickListener: OnConfirmClickListener? = null

    override fun createDialogPaddingParams(paddingParams: DialogPaddingParams) {
        paddingParams.left = AppLogger.dp2px(0f)
        paddingParams.right = AppLogger.dp2px(0f)
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without a "dapp" entry the method returns early, leaving the views as laid out and
        // confirm unwired.
        val item = arguments?.getSerializable("dapp") as DAppItem? ?: return
        val name: String = item.name
        // First letter of the name stands in until the logo has loaded
        binding.accountText.text = if (TextUtil.isEmpty(name)) "" else name.first().toString()
        // Returning false lets Glide set the image or the ic_dapp_light placeholder as usual. Only
        // a successful load hides the letter badge and shows the logo view.
        val requestListener: RequestListener<Drawable> = object : RequestListener<Drawable> {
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
                binding.accountText.visibility = View.GONE
                binding.logoView.visibility = View.VISIBLE
                return false
            }
        }
        ImageLoader.load(
            activity,
                item.logo,
            binding.logoView,
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_dapp_light),
            requestListener
        )

        // Views are filled by their binding names as they stand: messageText gets the DApp name
        // and hashText its link.
        binding.messageText.text = name
        binding.hashText.text = item.link

        // titleView gets the address and chainText the message. An absent key yields null, which
        // leaves the text empty.
        binding.titleView.text = arguments?.getString("address")
        binding.chainText.text = arguments?.getString("message")
        // Lets a long message scroll inside its own text view.
        binding.chainText.movementMethod = ScrollingMovementMethod.getInstance()

        // Taps that ClickUtil flags as fast are dropped. With no listener set, a tap does nothing.
        binding.txConfirm.setOnClickListener {
            if (ClickUtil.isFastClick(it)) return@setOnClickListener
            mOnConfirmClickListener?.onConfirmClick()
        }
    }

    fun setOnConfirmClickListener(onConfirmClickListener: OnConfirmClickListener) {
        mOnConfirmClickListener = onConfirmClickListener
    }

    interface OnConfirmClickListener {
        fun onConfirmClick()
    }

    companion object {
        private const val TAG = "SignMessageDialog"

        /**
         * All three values go into the arguments under the keys onActivityCreated reads back.
         */
        fun newInstance(dAppItem: DAppItem, address: String, message: String): SignMessageDialog {
            val fragment = SignMessageDialog()
            val bundle = Bundle()
            bundle.putSerializable("dapp", dAppItem)
            bundle.putString("address", address)
            bundle.putString("message", message)
            fragment.arguments = bundle
            return fragment
        }
    }
}
