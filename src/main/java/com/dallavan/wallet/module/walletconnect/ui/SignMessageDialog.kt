/*
 * Shows a confirmation dialog for a WalletConnect message-signing request. It displays the
 * requesting peer's name, URL and icon, then the signing address and the message data, and calls
 * the supplied confirm callback when the confirm button is tapped. The peer details come from one
 * of two sources, chosen by isWalletConnectV2: the SessionRequestViewModel's current request, or
 * the session item held by FloatingDataManager. Both paths fill the same header views and load the
 * icon through ImageLoader. Its listener hides the text badge and shows the image once loading
 * succeeds. All view lookups happen in onActivityCreated, after the content layout is in place.
 */
package com.dallavan.wallet.module.walletconnect.ui

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.dallavan.wallet.R
import com.dallavan.wallet.module.walletconnect.models.ethereum.WCEthereumSignMessage
import com.dallavan.wallet.module.walletconnect2.SessionRequestViewModel
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.TextUtil
import com.walletconnect.AppLogger
import com.bumptech.glide.load.DataSource
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams
import com.bumptech.glide.load.engine.GlideException
import com.walletconnect.ImageLoader
import com.bumptech.glide.request.RequestListener
import com.walletconnect.SessionRequestUI
import com.bumptech.glide.request.target.Target
import com.walletconnect.FloatingDataManager

/**
 * message supplies the address and data shown. This class only invokes confirm from the confirm
 * button's click listener.
 */
class SignMessageDialog(
    private val message: WCEthereumSignMessage,
    private val isWalletConnectV2: Boolean = false,
    private val confirm: () -> Unit
) : WCBaseDialog() {
    /**
     * This is a fragment-scoped view model from viewModels(). In the V2 path its sessionRequest is
     * read once, so the header reflects the request state at that moment.
     */
    private val sessionRequestViewModel by viewModels<SessionRequestViewModel>()

    /**
     * Sets left and right padding to dp2px(0f), which is 0 px, so these params apply no horizontal
     * inset.
     */
    override fun createDialogPaddingParams(): DialogPaddingParams {
        return DialogPaddingParams().apply {
            left = ScreenUtil.dp2px(0f)
            right = ScreenUtil.dp2px(0f)
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.layout_connect_sign_dialog
    }

    override fun initializeViews(contentView: View) {
        super.initializeViews(contentView)
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val shortNameTv = view?.findViewById<TextView>(R.id.tv_icon)
        val logoIv = view?.findViewById<ImageView>(R.id.iv_icon)
        val nameTv = view?.findViewById<TextView>(R.id.tv_name)
        val urlTv = view?.findViewById<TextView>(R.id.tv_url)
        val addressTv = view?.findViewById<TextView>(R.id.tv_address)
        val dataTv = view?.findViewById<TextView>(R.id.tv_data)
        val confirmTv = view?.findViewById<TextView>(R.id.btn_confirm)
        // Only a SessionRequestUI.Content state carries peerUI. Any other state leaves the header
        // views as they were inflated.
        if (isWalletConnectV2) {
            val state = sessionRequestViewModel.sessionRequest
            val loadState = state as? SessionRequestUI.Content
            if (loadState != null) {
                wcDisplay(
                    loadState.peerUI.name,
                    loadState.peerUI.icon,
                    loadState.peerUI.url
                )
            }
        } else {
            val session = FloatingDataManager.getSessionItem()
            val peerMeta = session?.remotePeerMeta
            if (peerMeta != null) {
                // A name that TextUtil reports as empty becomes "", and any other name is trimmed.
                // The same string fills the short-name badge, which stays visible unless the icon
                // loads.
                val name = if (TextUtil.isEmpty(peerMeta.name)) "" else peerMeta.name.trim()
                val shortName = name
                shortNameTv?.setText(shortName)
                // The first icon URL is used when the list has entries. With no icons, an empty
                // string is passed to ImageLoader.
                var icon = ""
                if (peerMeta.icons.isNotEmpty()) {
                    icon = peerMeta.icons.first()
                }
                // ic_wallet_connect is handed to ImageLoader as the default drawable for logoIv.
                val drawable = resources.getDrawable(R.drawable.ic_wallet_connect)
                ImageLoader.load(activity, icon, logoIv!!, drawable, object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        AppLogger.info(this,"WCClient", "onResourceReady")
                        // On success the text badge is hidden and the image shown. Returning false
                        // lets Glide still deliver the resource to the target.
                        shortNameTv?.visibility = View.GONE
                        logoIv?.visibility = View.VISIBLE
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // A failure only logs. Returning false leaves Glide's own failure handling
                        // in place, and the short-name badge stays visible.
                        AppLogger.warn(this,"WCClient", "onLoadFailed")
                        return false
                    }
                })
                // The untrimmed peerMeta.name is shown here, while the badge above uses the
                // trimmed copy.
                nameTv?.text = peerMeta.name
                urlTv?.text = peerMeta.url
            }
        }
        // The address and data are set for both versions. ScrollingMovementMethod lets long
        // message data scroll inside the TextView.
        addressTv?.text = message.address
        LogUtil.d("SignMessageDialog", "message = $message")
        dataTv?.text = message.data
        dataTv?.movementMethod = ScrollingMovementMethod.getInstance()
        // Each tap invokes confirm.
        confirmTv?.setOnClickListener {
            confirm()
        }
    }

    /**
     * Fills the header from V2 peer data using the same steps as the V1 branch. The differences
     * are that logo is used directly as the image URL and the views are looked up again from view.
     */
    private fun wcDisplay(
        name: String,
        logo: String,
        url: String
    ) {
        val shortNameTv = view?.findViewById<TextView>(R.id.tv_icon)
        val logoIv = view?.findViewById<ImageView>(R.id.iv_icon)
        val nameTv = view?.findViewById<TextView>(R.id.tv_name)
        val urlTv = view?.findViewById<TextView>(R.id.tv_url)
        val newName = if (TextUtil.isEmpty(name)) "" else name.trim()
        val shortName = newName
        shortNameTv?.text = shortName
        val icon = logo
        val drawable = resources.getDrawable(R.drawable.ic_wallet_connect)
        ImageLoader.load(activity, icon, logoIv!!, drawable, object : RequestListener<Drawable> {
            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                AppLogger.info(this,"WCClient", "onResourceReady")
                shortNameTv?.visibility = View.GONE
                logoIv?.visibility = View.VISIBLE
                return false
            }

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                AppLogger.warn(this, "WCClient","onLoadFailed")
                return false
            }
        })
        // The raw, untrimmed name is shown, matching the V1 branch.
        nameTv?.text = name
        urlTv?.text = url
    }
}
