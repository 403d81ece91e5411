/*
 * Routes the page's "requestAccounts" message into an approval flow and leaves the actual answer
 * to the subclass through approveAccount. The send helpers address every reply to the page object
 * named by network. One flag per instance keeps a single approval dialog alive at a time.
 * Dismissing that dialog without confirming answers the page with a "Canceled" error.
 */
package com.dallavan.wallet.module.walletconnect.browser.browser.provider.base

import androidx.fragment.app.FragmentActivity
import com.dallavan.wallet.R
import com.dallavan.wallet.model.response.dapp.DAppItem
import com.dallavan.wallet.module.walletconnect.browser.DAppUtil
import com.dallavan.wallet.module.walletconnect.browser.browser.ReqAddressDialog
import com.dallavan.wallet.module.walletconnect.browser.browser.web3view.Web3View
import com.dallavan.wallet.widget.MessageDialog
import com.google.gson.JsonObject

/**
 * Answers the account request every provider shares: a DApp the user already allowed for this
 * coin gets the account at once, any other first asks the user. The chain's own requests are
 * left to the subclass.
 */
abstract class ProviderImpl : IProvider {
    protected val tag: String
        get() = javaClass.simpleName

    /**
     * Set only after the dialog is shown and cleared by its dismiss listener, so repeat requests
     * are dropped for the dialog's whole life, not just until a button is clicked.
     */
    private var reqAddressDialogShowing = false

    /** Sends the page the account it asked for in [message]. */
    abstract fun approveAccount(web3View: Web3View, id: Long, message: JsonObject)

    override fun handleMessage(
        context: FragmentActivity,
        web3View: Web3View,
        dAppItem: DAppItem,
        id: Long,
        business: String,
        message: JsonObject
    ) {
        // Any other business value gets no answer from this method.
        if (business == "requestAccounts") {
            requestAccount(context, web3View, dAppItem, id, message)
        }
    }

    private fun requestAccount(context: FragmentActivity, web3View: Web3View, dAppItem: DAppItem, id: Long, message: JsonObject) {
        // A second request while the dialog is up is dropped.
        if (reqAddressDialogShowing) return
        if (DAppUtil.isAlreadyAllow(coin, dAppItem)) {
            approveAccount(web3View, id, message)
            return
        }
        // Shared by both listeners: confirm sets it before dismissing, so the dismiss listener
        // that follows sends no error.
        var approved = false
        val dialog = ReqAddressDialog.newInstance(dAppItem)
        dialog.setOnOperateListener(object : ReqAddressDialog.OnOperateListener {
            override fun onCancelClick(v: android.view.View) {
                // Cancel only opens a confirmation; the request dialog closes, and the page gets
                // "Canceled" through the dismiss listener, once that confirmation is clicked.
                MessageDialog(context.getString(R.string.common_cancel), context.getString(R.string.dapp_req_address_cancel))
                    .setClickListener { dialog.dismiss() }
                    .show(context.supportFragmentManager)
            }

            override fun onConfirmClick(v: android.view.View) {
                approved = true
                dialog.dismiss()
                approveAccount(web3View, id, message)
                // The DApp is stored as allowed for this coin, so its next request takes the
                // isAlreadyAllow path and skips the dialog.
                DAppUtil.addAlreadyAllow(coin, dAppItem)
            }
        })
        dialog.setOnDismissListener {
            reqAddressDialogShowing = false
            if (!approved) sendError(web3View, "Canceled", id)
        }
        dialog.show(context.supportFragmentManager)
        reqAddressDialogShowing = true
    }

    /**
     * network is passed to Web3View as the coin, so the reply reaches window[network] unless that
     * name is TRX or has an EVM chain id.
     */
    fun sendResult(web3View: Web3View, result: String, id: Long) {
        web3View.sendResult(network, result, id)
    }

    fun sendResults(web3View: Web3View, results: List<String>, id: Long) {
        web3View.sendResults(network, results, id)
    }

    fun sendError(web3View: Web3View, error: String, id: Long) {
        web3View.sendError(network, error, id)
    }
}
