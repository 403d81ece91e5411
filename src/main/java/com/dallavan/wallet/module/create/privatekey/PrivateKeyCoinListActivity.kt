/*
 * Lists the coins that can have a private key imported or exported and opens the next screen for
 * the chosen coin. handleIntent reads the password, key-store id and mode from the intent.
 * initializeView wires the adapter into a recycler wrapper with empty and pull-refresh views.
 * requestData fills the list from the import or export symbol list. A tap routes on the mode flag.
 * requestData needs initializeView to have run first, or the lateinit wrapper throws.
 */
package com.dallavan.wallet.module.create.privatekey


import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter.ItemEventListener
import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.widget.WalletEmptyView
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.wallet.coin.CoinConfig
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import com.walletconnect.ImportPrivateKeyCoinItemBinder

class PrivateKeyCoinListActivity : BaseActionbarActivity() {
    private lateinit var adapter: MultiHolderAdapter<TokenItem>
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<TokenItem>
    /**
     * Both strings are set in handleIntent and default to an empty string when the extra is
     * absent, so later reads never see an uninitialised lateinit.
     */
    private lateinit var pwd: String

    private lateinit var storeKeyId: String

    private var exportMode: Boolean = false

    override fun getContentLayoutId(): Int {
        return R.layout.activity_base_recyclerview
    }

    override fun getTitleId(): Int {
        return R.string.selected_coin
    }

    override fun handleIntent(intent: Intent?): Boolean {
        pwd = intent?.getStringExtra("pwd") ?: ""
        storeKeyId = intent?.getStringExtra("storeKeyId") ?: ""
        exportMode = intent?.getBooleanExtra("export", false) ?: false

        // Rejects the intent only when both values are empty; jump always passes export false and
        // no key-store id, so it is rejected only when its password is empty.
        if (TextUtil.isEmpty(pwd) && TextUtil.isEmpty(storeKeyId)) {
            return false
        }

        return true
    }

    override fun initializeView() {
        super.initializeView()
        adapter = MultiHolderAdapter(this)
        // Items use view type 0, and the listener below acts only on event code 0.
        adapter.registerBinder(0, ImportPrivateKeyCoinItemBinder(""))
                .setEventListener(createItemClickListener())

        recyclerViewWrapper = RecyclerViewBuilder<TokenItem>(findViewById<RecyclerView>(R.id.base_recyclerview))
                .setEmptyView(EmptyViewWrapper(findViewById<WalletEmptyView>(R.id.base_emptyview)))
                .setRefreshView(PullRefreshViewWrapper(findViewById<SwipeRefreshLayout>(R.id.base_pull_refresh_layout)))
                .setAdapter(adapter)
                .build()
        // The list is built locally in one pass, so paging is turned off.
        recyclerViewWrapper.canLoadMore = false
    }

    override fun requestData() {
        super.requestData()
        val data = mutableListOf<TokenItem>()
        if (exportMode) {
            // Symbols for which provideCoinConfigInfo returns null are skipped, so the list can be
            // shorter than the configured symbol list.
            CoinConfig.SUPPORT_PRIVATE_KEY_COIN_EXPORT.forEach { symbol ->
                AppModule.provideCoinConfigInfo(symbol)?.let {
                    data.add(TokenItem(it.symbol, it.symbol, "", it.name))
                }
            }
        } else {
            CoinConfig.SUPPORT_PRIVATE_KEY_COIN_IMPORT.forEach { symbol ->
                AppModule.provideCoinConfigInfo(symbol)?.let {
                    data.add(TokenItem(it.symbol, it.symbol, "", it.name))
                }
            }
        }
        recyclerViewWrapper.setData(data)
    }

    private fun createItemClickListener(): ItemEventListener {
        // Codes other than 0 are ignored, and the cast fails with ClassCastException if the
        // payload is not a TokenItem.
        return ItemEventListener { pos, code, target, message ->
            when (code) {
                0 -> {
                    val token = message.obj as TokenItem
                    if (exportMode) {
                        // UTXO coins pick an address before exporting
                        if (token.type in CoinConfig.SUPPORT_UTXO_COINS) {
                            // Both export branches pass storeKeyId, while import passes only the
                            // password.
                            PrivateKeyAddressListActivity.start(this, token.type, storeKeyId)
                        } else {
                            ExportPrivateKeyNoticeActivity.start(this, storeKeyId, token.type, null)
                        }
                    } else {
                        InputPrivateKeyActivity.start(this, token.type, pwd)
                    }
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun jump(context: Context, pwd: String) {
            val intent = Intent(context, PrivateKeyCoinListActivity::class.java)
            intent.putExtra("pwd", pwd)
            intent.putExtra("export", false)
            context.startActivity(intent)
        }
    }
}
