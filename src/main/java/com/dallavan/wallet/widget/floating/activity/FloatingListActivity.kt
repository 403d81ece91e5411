package com.dallavan.wallet.widget.floating.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.RelativeLayout
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.module.walletconnect.WCClient
import com.dallavan.wallet.module.walletconnect.browser.browser.BrowserActivity
import com.dallavan.wallet.module.walletconnect2.ui.ConnectionsViewModel
import com.dallavan.wallet.util.StatusBarUtil
import com.dallavan.wallet.widget.floating.model.FloatingItem
import com.walletconnect.FloatingDataManager
import com.walletconnect.FloatingItemBinder
import com.walletconnect.web3.wallet.client.Wallet
import com.walletconnect.web3.wallet.client.Web3Wallet

class FloatingListActivity : AppCompatActivity() {
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<FloatingItem>
    private var recyclerView: RecyclerView? = null
    private var closeButton: RelativeLayout? = null
    private lateinit var adapter: MultiHolderAdapter<FloatingItem>
    private val viewModel: ConnectionsViewModel by viewModels()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_activity_coin_web)
        closeButton = findViewById(R.id.dappCloseBtn)
        recyclerView = findViewById(R.id.recyclerViewDapp)
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
        adapter = MultiHolderAdapter(this)
        adapter.registerBinder(0, FloatingItemBinder())
        adapter.setEventListener(createMessageHandler())
        recyclerViewWrapper = RecyclerViewBuilder<FloatingItem>(recyclerView!!)
            .setAdapter(adapter)
            .build()
        loadItems()
        closeButton?.setOnClickListener { view: View -> onCloseClicked(view) }
    }

    /**
     * An empty list after the WalletConnect check closes this screen rather than showing an empty
     * list. This also happens after the last item is closed.
     */
    fun loadItems() {
        // A null result from getFloatingItems becomes an empty list, so the null branch of
        // ensureWalletConnectItem is never taken from here.
        val items: ArrayList<FloatingItem>? = FloatingDataManager.getFloatingItems() ?: ArrayList()
        val filteredItems = ensureWalletConnectItem(items)
        if (filteredItems.size == 0) {
            finish()
        } else {
            recyclerViewWrapper.setData(filteredItems)
        }
    }

    // Adds a WalletConnect entry when connections exist but no item carries them yet
    fun ensureWalletConnectItem(originItems: ArrayList<FloatingItem>?): ArrayList<FloatingItem> {
        // A null list yields one type 1 item with no title, whatever getConnectionCount returns.
        var items = originItems
        if (items == null) {
            items = ArrayList()
            items.add(
                FloatingItem(
                    null, null, 1, null, null
                )
            )
        } else {
            val wcCount: Int = FloatingDataManager.getConnectionCount()
            // Adds a type 1 entry only when getConnectionCount is positive and no type 1 item already holds
            // WalletConnect data. A type 1 item without that data does not count, so one may still
            // be appended next to it.
            if (wcCount > 0 && !items.any { it.type == 1 && it.dataWalletConnect != null }) {
                items.add(
                    FloatingItem(
                        null,
                        "WalletConnect",
                        1,
                        null,
                        null,
                    )
                )
            }
        }
        return items
    }

    private fun createMessageHandler(): MultiHolderAdapter.ItemEventListener {
        return MultiHolderAdapter.ItemEventListener { what: Int, action: Int, view: View?, data: Message ->
            when(action){
                // open the tapped item
                0 -> {
                    val item = data.obj as FloatingItem
                    when (item.type) {
                        0 -> {
                            val dAppItem = item.dataDapp
                            if (dAppItem != null) {
                                BrowserActivity.forward2Browser(
                                    this,
                                    dAppItem,
                                    dAppItem.coin,
                                    dAppItem.isLink ?: false
                                )
                            } else return@ItemEventListener
                        }

                        1 -> {
                            // Defaults to ETH. Any entry whose chain type equals "solona" switches the
                            // chain to SOL, matching that exact spelling.
                            var targetCoin = "ETH"
                            FloatingDataManager.getSessions()?.forEach {
                                if (it.value.chainType == "solona"){
                                    targetCoin = "SOL"
                                }
                            }
                            val bundle = Bundle()
                            bundle.putString("chain", targetCoin)
                            ComposeMainActivity.start(
                                this,
                                "wc/list",
                                bundle
                            )
                        }
                        else -> return@ItemEventListener
                    }
                    // Reached only after a type 0 item with DApp data or a type 1 item has been
                    // handled. Every other case returns before finishing.
                    finish()
                }
                // close the tapped item
                1 -> {
                    val item = data.obj as FloatingItem
                    if(item.type == 1){
                        // Closing a type 1 entry also ends the WCClient session before the item is
                        // removed.
                        WCClient.killSession()
                    }
                    FloatingDataManager.removeFloatingItem(item)
                    // Every session returned by the view model is passed to Web3Wallet.disconnectSession on each
                    // close, whatever the closed item's type. Both callbacks are empty, so the
                    // result is ignored.
                    viewModel.getSessions().forEach {
                        Web3Wallet.disconnectSession(Wallet.Params.SessionDisconnect(it.session.topic),
                            {},
                            {},
                        )
                    }
                    // After these resets, loadItems re-reads the list and finishes the screen if
                    // nothing is left.
                    FloatingDataManager.setConnectionCount(0)
                    FloatingDataManager.reset()
                    loadItems()
                }
            }
        }
    }

    private fun onCloseClicked(view: View) {
        finish()
    }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, FloatingListActivity::class.java))
        }
    }
}
