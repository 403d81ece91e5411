/*
 * Shows the used addresses of one coin under one stored key, so the user can pick the address
 * whose private key will be exported. handleIntent reads storeKeyId and coin from the intent and
 * looks up the wallet id through WalletManager. initializeView builds the adapter and list
 * wrapper, and requestData asks CoinListApi for that wallet's used addresses and hands them to the
 * list. A tap on an address opens ExportPrivateKeyNoticeActivity with the chosen SubAddress. A tap
 * on the search bar opens PrivateKeySearchAddressActivity with the same key id, coin and wallet id
 * that handleIntent stored in the fields.
 */
package com.dallavan.wallet.main.create.privatekey

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter.ItemEventListener
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.WalletEmptyView
import com.dallavan.wallet.mode.response.subaddress.SubAddress
import com.dallavan.wallet.mode.response.subaddress.UsedAddress

import java.util.Locale

import api.CoinListApi
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import holder.CoinHolder
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import toast.ToastUtils
import util.ClickUtils
import util.StringUtils
import wallet.WalletManager

class PrivateKeyAddressListActivity : BaseActionbarActivity() {
    private lateinit var adapter: MultiHolderAdapter<SubAddress>
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<SubAddress>
    /**
     * Empty until handleIntent runs; it is forwarded to both the search and the export screens.
     */
    private var storeKeyId = ""
    private var coin = ""
    /**
     * Not an intent extra: it is filled as a side effect of the second when-branch in handleIntent
     * and used as the wallet id for the address request.
     */
    private var wid = ""

    override fun getContentLayoutId(): Int {
        return 2131492940
    }

    override fun getTitleId(): Int {
        return 2131755917
    }

    override fun handleIntent(intent: Intent?) {
        storeKeyId = intent?.getStringExtra("storeKeyId") ?: ""
        coin = intent?.getStringExtra("coin") ?: ""
        // Branches are checked in order, so the wallet lookup runs only when both extras are
        // present; for example, storeKeyId "" with coin "BTC" stops at the first branch and wid
        // stays empty.
        val errMsg =
            when {
                StringUtils.isEmpty(storeKeyId) || StringUtils.isEmpty(coin) ->
                    "storeKeyId or coin is null"
                // also stores the lookup result in wid before the emptiness test, so wid holds
                // whatever the lookup returned, even an empty value.
                StringUtils.isEmpty(WalletManager.getWidByStoredKeyId(storeKeyId).also {
                    wid = it
                }) ->
                    "wid or coin is null"
                else -> ""
            }
        // Without a usable wallet id there is nothing to list, so the screen closes
        if (errMsg.isNotEmpty()) {
            ToastUtils.showToast(this, errMsg)
            finish()
        }
    }

    override fun initializeView() {
        super.initializeView()
        findViewById<TextView>(R.id.tx_coin).text = coin
        adapter = MultiHolderAdapter<SubAddress>(this)
        // Holder type 0 is the only one registered, and the listener attached here is what turns a
        // tap on an address into the export step.
        adapter.register(0, CoinHolder(coin)).apply {
            setItemEventListener(createItemClickListener())
        }
        recyclerViewWrapper =
            RecyclerViewBuilder<SubAddress>(findViewById<RecyclerView>(R.id.base_recyclerview))
                .setEmptyView(EmptyViewWrapper(findViewById<WalletEmptyView>(R.id.base_emptyview)))
                .setPullRefreshView(
                    PullRefreshViewWrapper(
                        findViewById<SwipeRefreshLayout>(R.id.base_pull_refresh_layout),
                    ),
                )
                .setAdapter(adapter)
                .build()
        // With pull-to-refresh off, the user cannot reload by pulling, so the list is filled only
        // through requestData.
        recyclerViewWrapper.setPullRefreshEnabled(false)
    }

    override fun registerListener() {
        super.registerListener()
        findViewById<LinearLayout>(R.id.ll_search_input_container).setOnClickListener {
            // Taps that isFastClick flags are ignored, which keeps quick repeated taps from
            // starting the search screen more than once.
            if (!ClickUtils.isFastClick(it)) {
                // The search container becomes a shared element named "search"; the transition
                // only connects if the search screen gives a view the same transition name.
                val options =
                    ActivityOptions.makeSceneTransitionAnimation(
                        this,
                        findViewById<LinearLayout>(
                            R.id.ll_search_input_container,
                        ),
                        "search",
                    )
                val intent =
                    Intent(this, PrivateKeySearchAddressActivity::class.java).apply {
                        putExtra("coin", coin)
                        putExtra("storeKeyId", storeKeyId)
                        // wid is forwarded here, along with the two values that start() takes.
                        putExtra("wid", wid)
                    }
                startActivity(intent, options.toBundle())
            }
        }
    }

    override fun requestData() {
        super.requestData()
        fetchData()
    }

    private fun fetchData() {
        // The coin is sent in lower case, independent of the device locale.
        ServiceLocator.createService(CoinListApi::class.java)
            .getUsedAddress(wid, coin.lowercase(Locale.ROOT))
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<UsedAddress>>(this) {
                // Loading is stopped before the toast so the list does not stay in its loading
                // state after a failed request.
                override fun onError(responseThrowable: ApiException) {
                    recyclerViewWrapper.stopLoading()
                    ToastUtils.showToast(this@PrivateKeyAddressListActivity, responseThrowable.message)
                }

                override fun onSuccess(httpResult: HttpResult<UsedAddress>) {
                    // Only code 0 counts as success; any other code is handled like an error,
                    // ending loading and showing the server's message.
                    if (httpResult.code == 0) {
                        recyclerViewWrapper.setData(httpResult.getData().addrlist)
                    } else {
                        recyclerViewWrapper.stopLoading()
                        ToastUtils.showToast(this@PrivateKeyAddressListActivity, httpResult.message)
                    }
                }
            })
    }

    private fun createItemClickListener(): ItemEventListener {
        // Of the four listener arguments, only the action and the message are used.
        return ItemEventListener {
            _,
            action,
            _,
            message,
            ->
            if (action == 0) {
                // The cast holds because the adapter is typed to SubAddress and registers only one
                // holder.
                val address: SubAddress = message.obj as SubAddress
                ExportPrivateKeyNoticeActivity.start(
                    this,
                    storeKeyId,
                    coin,
                    address,
                )
            }
        }
    }

    companion object {
        /**
         * Only coin and storeKeyId are sent; the wallet id is derived again from storeKeyId in
         * handleIntent.
         */
        fun start(context: Context, coin: String, storeKeyId: String) {
            val intent = Intent(context, PrivateKeyAddressListActivity::class.java).apply {
                putExtra("coin", coin)
                putExtra("storeKeyId", storeKeyId)
            }
            context.startActivity(intent)
        }
    }
}
