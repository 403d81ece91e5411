/*
 * Opens a Solana DApp from the DAppItem carried in the intent: records it as recent, attaches the
 * progress client and the page bridge, then loads its link. The lifecycle callbacks forward pause
 * and resume to the WebView, save the recent list on pause and release both view and client on
 * destroy. forward2Browser writes the extras that requestData reads, so the two must agree on
 * their keys.
 */
package com.dallavan.wallet.module.walletconnect.browser.browser.solana

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.databinding.ActivityDappBrowserBinding
import com.dallavan.wallet.model.response.dapp.DAppItem
import com.dallavan.wallet.module.walletconnect.browser.DAppUtil
import com.dallavan.wallet.module.walletconnect.browser.event.UpdateRecentlyEvent
import com.dallavan.wallet.module.walletconnect.browser.browser.web3view.Web3View
import com.dallavan.wallet.module.walletconnect.browser.browser.web3view.Web3ViewChromeClient
import com.dallavan.wallet.widget.floating.activity.BaseFloatingActivity
import org.greenrobot.eventbus.EventBus

/**
 * The DApp browser for Solana pages: requests from the page reach [WebAppInterface] through the
 * "_tw_" bridge and are answered there.
 */
class SolanaBrowserActivity : BaseFloatingActivity<ActivityDappBrowserBinding>() {
    /**
     * Nulled in onDestroy after release, so later key or lifecycle calls skip the destroyed view.
     */
    private var web3view: Web3View? = null
    private var chromeClient: Web3ViewChromeClient? = null
    private var mDAppItem: DAppItem? = null

    override fun isOpenFloating(): Boolean {
        return true
    }

    override fun initializeView() {
        super.initializeView()
        web3view = binding.webView
    }

    override fun requestData() {
        super.requestData()
        mDAppItem = intent.getSerializableExtra("dAppItem") as DAppItem?
        val link = intent.getBooleanExtra("link", false)
        // Without the item, or before initializeView has set web3view, nothing loads and the title
        // stays unset.
        val dapp = mDAppItem ?: return
        val view = web3view ?: return
        mTxTitle.text = dapp.link
        // Opens made through a link are not added to the recent list.
        if (!link) {
            DAppUtil.addRecently(COIN, dapp)
        }
        // Posted on every open, including link opens that added nothing.
        EventBus.getDefault().post(UpdateRecentlyEvent())
        chromeClient = Web3ViewChromeClient(this, binding.progressBar)
        view.webChromeClient = chromeClient
        // Web3View reads this coin when initWallet builds the injected script.
        view.setCoin(COIN)
        // Web3View's own init already registered its JSInterface under "_tw_"; adding an object
        // with the same name replaces it, so this page's "_tw_" calls reach WebAppInterface.
        view.addJavascriptInterface(WebAppInterface(this, view, dapp), "_tw_")
        view.loadUrl(dapp.link)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val view = web3view
        // Back goes through the page history before closing the browser.
        if (keyCode == KeyEvent.KEYCODE_BACK && view != null && view.canGoBack()) {
            view.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        // Saved on every pause, so the addition made in requestData is kept even if the process is
        // later killed.
        DAppUtil.saveRecently()
        web3view?.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        web3view?.onResume()
    }

    /**
     * Both are released before super so the client drops its activity and progress bar references.
     */
    override fun onDestroy() {
        chromeClient?.release()
        chromeClient = null
        web3view?.release()
        web3view = null
        super.onDestroy()
    }

    companion object {
        private const val COIN = "SOL"

        fun forward2Browser(context: Context, dAppItem: DAppItem, coin: String, link: Boolean = false) {
            // An item with no coin takes the caller's; one with its own coin keeps it.
            if (dAppItem.coin.isEmpty()) {
                dAppItem.coin = coin
            }
            val intent = Intent(context, SolanaBrowserActivity::class.java)
            intent.putExtra("dAppItem", dAppItem)
            // true keeps this open out of the recent list.
            intent.putExtra("link", link)
            intent.putExtra("coin", coin)
            context.startActivity(intent)
        }
    }
}
