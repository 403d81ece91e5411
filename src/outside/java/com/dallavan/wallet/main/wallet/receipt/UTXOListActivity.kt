/*
 * Shows the UTXO list of one token, loaded in a single request and reloaded on pull-to-refresh.
 * The TokenItem from the intent selects the coin for the request and is also given to the row
 * binder. handleIntent must run before initializeView and fetchData, since both read tokenItem.
 * Item events reach an empty handler, so tapping a row does nothing.
 */
package com.dallavan.wallet.main.wallet.receipt

import android.content.Context
import android.content.Intent
import android.os.Message
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import c4.EmptyViewWrapper
import c6.UtxoItemBinder
import d4.PullRefreshViewWrapper
import f4.ToastUtils
import u3.CoinListApi
import z3.RecyclerViewListener
import z3.RecyclerViewListenerAdapter

import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.WalletEmptyView
import com.dallavan.wallet.mode.response.utxo.UTXOItem
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem

class UTXOListActivity : BaseActionbarActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, tokenItem: TokenItem) {
            Intent(context, UTXOListActivity::class.java)
                .apply {
                    putExtra("tokenItem", tokenItem)
                }
                .also {
                    // Started without a request code, so the caller gets no result back.
                    context.startActivity(it)
                }
        }
    }

    private lateinit var tokenItem: TokenItem
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<UTXOItem>
    private lateinit var adapter: MultiHolderAdapter<UTXOItem>

    /**
     * Item events from the binder end here and are ignored.
     */
    private fun onItemMessage(index: Int, type: Int, view: View?, msg: Message) {
    }

    private fun createItemListener(): MultiHolderAdapter.ItemEventListener {
        return MultiHolderAdapter.ItemEventListener { index, type, view, msg ->
            onItemMessage(index, type, view, msg)
        }
    }

    /**
     * The token type is lowercased before it is sent, the same as for the sub-address request.
     */
    private fun fetchData() {
        ServiceLocator.createService(CoinListApi::class.java)
            .getUtxoList(tokenItem.type.toLowerCase())
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<UTXOItem>>>(this) {
                // A transport or API error stops the spinner and shows the message, leaving any
                // earlier list in place.
                override fun onError(throwable: ApiException) {
                    recyclerViewWrapper.stopRefresh()
                    ToastUtils.show(this@UTXOListActivity, throwable.message)
                }

                override fun onSuccess(result: HttpResult<List<UTXOItem>>) {
                    // Only code 0 replaces the list with the returned items. Any other code stops
                    // the spinner and shows the server message.
                    if (result.code == 0) {
                        recyclerViewWrapper.apply {
                            setData(result.data)
                        }
                    } else {
                        recyclerViewWrapper.stopRefresh()
                        ToastUtils.show(this@UTXOListActivity, result.message)
                    }
                }
            })
    }

    override fun handleIntent(intent: Intent?) {
        super.handleIntent(intent)
        // Throws if the intent or the "tokenItem" extra is missing or of another type, because the
        // cast is to a non-null type.
        tokenItem = intent?.getSerializableExtra("tokenItem") as TokenItem
    }

    override fun getContentLayoutId() = 2131492971

    override fun getTitleId() = 2131755830

    override fun requestData() {
        super.requestData()
        fetchData()
    }

    override fun initializeView() {
        super.initializeView()
        adapter = MultiHolderAdapter(this)
        // The binder gets tokenItem when it is created, so tokenItem must already be set here.
        adapter.addBinder(0, UtxoItemBinder().apply {
                this.tokenItem = this@UTXOListActivity.tokenItem
            })
            .setItemEventListener(createItemListener())
        recyclerViewWrapper = RecyclerViewBuilder<UTXOItem>(findViewById<RecyclerView>(R.id.base_recyclerview))
            .setPullRefreshView(PullRefreshViewWrapper(findViewById<SwipeRefreshLayout>(R.id.base_pull_refresh_layout)))
            .setEmptyView(EmptyViewWrapper(findViewById<WalletEmptyView>(R.id.base_emptyview)))
            .setRecyclerViewListener(recyclerViewListener)
            .setAdapter(adapter)
            .build()
    }

    /**
     * Created during construction, so initializeView can hand it to the builder.
     */
    private val recyclerViewListener: RecyclerViewListener =
        object : RecyclerViewListenerAdapter() {
            override fun onRefresh() {
                fetchData()
            }

            // No paging is used, because each fetch returns the full UTXO list.
            override fun onLoadMore() {}
        }
}
