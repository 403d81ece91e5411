/*
 * Shows a confirmation dialog for a raw transaction that a connected peer asks to broadcast. The
 * header shows the peer's name, URL and icon, and a scrollable body shows the raw transaction
 * text. When isWalletConnectV2 is true the peer details come from SessionRequestViewModel's
 * current request; otherwise they come from the session item held by FloatingDataManager.
 * onActivityCreated fills the view fields that initializeViews looks up, then wires the Confirm
 * and Cancel buttons to the callbacks passed in.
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
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dallavan.wallet.R
import com.dallavan.wallet.module.walletconnect.models.WCPeerMeta
import com.dallavan.wallet.module.walletconnect.storage.WCSessionStoreItem
import com.dallavan.wallet.module.walletconnect2.SessionRequestViewModel
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.TextUtil
import com.walletconnect.AppLogger
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams
import com.walletconnect.ImageLoader
import com.walletconnect.SessionRequestUI
import com.walletconnect.FloatingDataManager

/**
 * rawTx is shown exactly as given, and isWalletConnectV2 chooses where the peer details are read
 * from. confirm and cancel run on every tap of their button.
 */
class ReqBroadcastRawTxDialog(
    private val rawTx: String,
    private val isWalletConnectV2: Boolean = false,
    private val confirm: () -> Unit,
    private val cancel: () -> Unit,
) : WCBaseDialog() {

    /**
     * These stay null until initializeViews sets them, so they are written through safe calls.
     * txImage holds the text fallback for the icon, and ivImage holds the loaded icon.
     */
    private var txImage: TextView? = null
    private var ivImage: ImageView? = null
    private var txRawTx: TextView? = null
    private var txName: TextView? = null
    private var txUrl: TextView? = null
    /**
     * This is read only on the V2 path, to get the pending session request.
     */
    private val sessionRequestViewModel by viewModels<SessionRequestViewModel>()

    /**
     * Both horizontal paddings are set to 0 px, because dp2px(0f) gives 0 at any screen density.
     */
    override fun createDialogPaddingParams(): DialogPaddingParams {
        val paddingParams = DialogPaddingParams()
        paddingParams.left = ScreenUtil.dp2px(0f)
        paddingParams.right = ScreenUtil.dp2px(0f)
        return paddingParams
    }

    override fun getContentLayoutId(): Int {
        return R.layout.dialog_req_broadcast_raw_tx
    }

    override fun initializeViews(view: View?) {
        super.initializeViews(view)
        // A null root view or a missing id leaves the field null, while a view of a different type
        // would fail the cast.
        txImage = view?.findViewById<View>(R.id.txImage) as TextView?
        ivImage = view?.findViewById<View>(R.id.ivImage) as ImageView?
        txRawTx = view?.findViewById<View>(R.id.txRawTx) as TextView?
        txName = view?.findViewById<View>(R.id.txName) as TextView?
        txUrl = view?.findViewById<View>(R.id.txUrl) as TextView?
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (isWalletConnectV2) {
            // A request of any other SessionRequestUI type fails the safe cast, and the header
            // keeps its layout defaults.
            val sessionRequest = sessionRequestViewModel.sessionRequest as? SessionRequestUI.Content
            if (sessionRequest != null) {
                wcDisplay(
                    sessionRequest.peerUI.name,
                    sessionRequest.peerUI.icon,
                    sessionRequest.peerUI.url
                )
            }
        } else {
            // If there is no stored session item or no remote peer metadata, the header is left
            // untouched; the raw transaction and buttons below are still set.
            val sessionItem: WCSessionStoreItem? = FloatingDataManager.getSessionItem()
            val peerMeta: WCPeerMeta? = sessionItem?.remotePeerMeta
            if (peerMeta != null) {
                // For example, the name "Swap" shows "S", and an empty name shows nothing.
                txImage?.text =
                    if (TextUtil.isEmpty(peerMeta.name)) "" else peerMeta.name.first().toString()
                // Both callbacks return false, so Glide still does its normal handling of the
                // result. Only a successful load hides the letter and shows the image.
                val listener: RequestListener<Drawable> = object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean,
                    ): Boolean {
                        AppLogger.error(this, "WCClient", "onLoadFailed")
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean,
                    ): Boolean {
                        AppLogger.info(this, "WCClient", "onResourceReady")
                        txImage?.visibility = View.GONE
                        ivImage?.visibility = View.VISIBLE
                        return false
                    }
                }
                // Only the first icon URL is used, and an empty icon list passes an empty string.
                // ivImage must have been found here, or the !! throws a NullPointerException.
                ImageLoader.loadImage(
                    activity,
                    peerMeta.icons.firstOrNull() ?: "",
                    ivImage!!,
                    resources.getDrawable(R.drawable.ic_default_avatar),
                    listener
                )
                txName?.text = peerMeta.name
                txUrl?.text = peerMeta.url
            }
        }
        // Scrolling lets a raw transaction longer than the view be read in place. This step and
        // the button setup run on both paths, even when no peer details were found.
        txRawTx?.movementMethod = ScrollingMovementMethod()
        txRawTx?.text = rawTx
        // The buttons only invoke the callbacks, and nothing here dismisses the dialog.
        mContainerView.findViewById<TextView>(R.id.txConfirm)
            .setOnClickListener { confirm.invoke() }
        mContainerView.findViewById<TextView>(R.id.txCancel).setOnClickListener { cancel.invoke() }
    }

    /**
     * Used by the V2 path to fill the header from the peer's name, icon URL and site URL. Unlike
     * the V1 path, the icon string is passed on unchanged.
     */
    private fun wcDisplay(name: String, icon: String, url: String) {
        // The first letter of the name stands in for the icon until it has loaded
        txImage?.text = if (TextUtil.isEmpty(name)) "" else name.first().toString()
        // This listener behaves the same way as the one on the V1 path.
        val listener: RequestListener<Drawable> = object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean,
            ): Boolean {
                AppLogger.error(this, "WCClient", "onLoadFailed")
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean,
            ): Boolean {
                AppLogger.info(this, "WCClient", "onResourceReady")
                txImage?.visibility = View.GONE
                ivImage?.visibility = View.VISIBLE
                return false
            }
        }
        ImageLoader.loadImage(activity, icon, ivImage!!, resources.getDrawable(R.drawable.ic_default_avatar), listener)
        txName?.text = name
        txUrl?.text = url
    }
}
