/*
 * Lists the coins that support private keys and sends a tap into one of two flows, chosen by the
 * export flag. start and jump open the screen for import with a password, while startForExport
 * opens it with a stored key id. handleIntent copies pwd, storeKeyId and export into fields.
 * requestData builds the list locally from SupportCoins and the coin configs in AppContext, with
 * no network call. In export mode, UTXO coins go to the address list and other coins go straight
 * to the export notice; in import mode, InputPrivateKeyActivity opens with the coin and password.
 */
package com.dallavan.wallet.main.create.privatekey

import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter.ItemEventListener
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.widget.WalletEmptyView
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem

import config.SupportCoins
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import holder.TokenHolder
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import util.AppContext

class PrivateKeyCoinListActivity : BaseActionbarActivity() {
    /**
     * Always assigned in handleIntent, falling back to ""; in export mode it stays empty, because
     * startForExport sends no pwd.
     */
    private lateinit var pwd: String
    /**
     * Empty in import mode, because start sends no storeKeyId.
     */
    private lateinit var storeKeyId: String
    private var export: Boolean = false
    private lateinit var adapter: MultiHolderAdapter<TokenItem>
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<TokenItem>

    override fun getContentLayoutId(): Int {
        return 2131492941
    }

    override fun getTitleId(): Int {
        return 2131755919
    }

    override fun handleIntent(intent: Intent?) {
        pwd = intent?.getStringExtra("pwd") ?: ""
        storeKeyId = intent?.getStringExtra("storeKeyId") ?: ""
        // A null intent and a missing extra both give false, which selects the import flow.
        export = intent?.getBooleanExtra("export", false) ?: false
    }

    override fun initializeView() {
        super.initializeView()
        adapter = MultiHolderAdapter<TokenItem>(this)
        adapter.register(0, TokenHolder()).apply {
            setItemEventListener(createItemClickListener())
        }
        recyclerViewWrapper =
            RecyclerViewBuilder<TokenItem>(findViewById<RecyclerView>(R.id.base_recyclerview))
                .setEmptyView(EmptyViewWrapper(findViewById<WalletEmptyView>(R.id.base_emptyview)))
                .setPullRefreshView(
                    PullRefreshViewWrapper(
                        findViewById<SwipeRefreshLayout>(R.id.base_pull_refresh_layout),
                    ),
                )
                .setAdapter(adapter)
                .build()
        recyclerViewWrapper.setPullRefreshEnabled(false)
    }

    override fun requestData() {
        super.requestData()
        val tokens = mutableListOf<TokenItem>()
        // Coins for which getCoinConfigInfo returns null are skipped, so the list can be shorter
        // than SUPPORT_PRIVATE_KEY_COIN.
        SupportCoins.SUPPORT_PRIVATE_KEY_COIN.forEach {
            AppContext.getCoinConfigInfo(it)?.let { coinInfo ->
                tokens.add(
                    TokenItem(
                        coinInfo.symbol,
                        coinInfo.symbol,
                        "",
                        coinInfo.name,
                    ),
                )
            }
        }
        // The list is built synchronously and handed over in one call; with pull-to-refresh
        // disabled, this is the only load.
        recyclerViewWrapper.setData(tokens)
    }

    private fun createItemClickListener(): ItemEventListener {
        return ItemEventListener { _, action, _, message ->
            if (action == 0) {
                // The cast holds because TokenHolder is the only registered holder and the adapter
                // is typed to TokenItem.
                val item: TokenItem = message.obj as TokenItem
                if (export) {
                    // UTXO coins have several addresses, so one is picked first
                    if (SupportCoins.SUPPORT_UTXO_COINS.contains(item.type)) {
                        PrivateKeyAddressListActivity.start(this, item.type, storeKeyId)
                    } else {
                        // A null address means no single address was chosen, unlike the
                        // address-list path, which passes the SubAddress the user picked.
                        ExportPrivateKeyNoticeActivity.start(
                            this,
                            storeKeyId,
                            item.type,
                            null,
                        )
                    }
                } else {
                    // Import needs only the coin and the password; storeKeyId is not used in this
                    // branch.
                    InputPrivateKeyActivity.start(this, item.type, pwd)
                }
            }
        }
    }

    companion object {
        /**
         * JvmStatic lets Java code call jump on the class itself; jump only forwards to start.
         */
        @JvmStatic
        fun jump(context: Context, pwd: String) {
            start(context, pwd)
        }

        fun start(context: Context, pwd: String) {
            val intent =
                Intent(context, PrivateKeyCoinListActivity::class.java).apply {
                    putExtra("pwd", pwd)
                    // Set explicitly even though handleIntent already falls back to false when the
                    // extra is absent.
                    putExtra("export", false)
                }
            context.startActivity(intent)
        }

        fun startForExport(context: Context, storeKeyId: String) {
            val intent =
                Intent(context, PrivateKeyCoinListActivity::class.java).apply {
                    putExtra("storeKeyId", storeKeyId)
                    putExtra("export", true)
                }
            context.startActivity(intent)
        }
    }
}
