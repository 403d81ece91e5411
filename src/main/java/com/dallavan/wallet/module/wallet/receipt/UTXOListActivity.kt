/*
 * Lists the available UTXOs of one token in a pull-to-refresh list, fetched from CardanoApi in a
 * single request. The token comes from the intent in handleIntent and is handed to the item binder
 * in initializeView, so that order is required. requestData and pull-to-refresh both call
 * fetchData, which replaces the list on success. Items do not lead anywhere, and the screen
 * returns no result to its caller.
 */
package com.dallavan.wallet.module.wallet.receipt

import android.content.Context
import android.content.Intent
import android.os.Message
import android.view.View
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.databinding.ActivityUtxoListBinding
import com.dallavan.wallet.model.response.utxo.UTXOItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.walletconnect.AppLogger
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import com.walletconnect.CardanoApi
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener
import com.walletconnect.ApiException
import com.walletconnect.UtxoItemBinder
import com.walletconnect.ServiceLocator
import java.util.Locale

class UTXOListActivity : BaseBindingActivity<ActivityUtxoListBinding>() {

    /**
     * Set only in handleIntent; initializeView and fetchData both read it.
     */
    private lateinit var tokenItem: TokenItem

    private lateinit var adapter: MultiHolderAdapter<UTXOItem>
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<UTXOItem>

    companion object {

        @JvmStatic
        fun start(context: Context, tokenItem: TokenItem) {
            val intent = Intent(context, UTXOListActivity::class.java)
            intent.putExtra("tokenItem", tokenItem)
            // Started without a request code, since this screen returns nothing.
            context.startActivity(intent)
        }
    }

    override fun getTitleId(): Int {
        return R.string.available_utxo
    }

    override fun handleIntent(intent: Intent?): Boolean {
        // True only when the extra exists; a missing intent or extra becomes false through `==
        // true`.
        return intent?.getSerializableExtra("tokenItem")?.let {
            tokenItem = it as TokenItem
            true
        } == true
    }

    override fun initializeView() {
        super.initializeView()

        adapter = MultiHolderAdapter(this)
        // The binder gets the token before it is registered as the only view type, 0.
        val utxoItemDelegate = UtxoItemBinder()
        utxoItemDelegate.tokenItem = tokenItem
        adapter.registerBinder(0, utxoItemDelegate)
            .setEventListener { _, _, view, message ->
                onItemMessage(view, message)
            }
        recyclerViewWrapper = RecyclerViewBuilder<UTXOItem>(binding.baseRecyclerView.recyclerView)
            .setRefreshView(PullRefreshViewWrapper(binding.baseRecyclerView.refreshLayout))
            .setEmptyView(EmptyViewWrapper(binding.baseRecyclerView.emptyView))
            .setFooterView(refreshListener)
            .setAdapter(adapter)
            .build()
    }

    /**
     * Created during construction, so it already exists when initializeView builds the wrapper.
     */
    private val refreshListener : RecyclerViewListener = object : RecyclerViewListenerAdapter() {

        override fun onRefresh() {
            fetchData()
        }

        // There is no paging; all UTXOs come in one response.
        override fun onLoadMore() {
        }
    }

    private fun fetchData() {
        // Locale.ROOT lowercasing maps e.g. "ADA" to "ada" on any device locale.
        ServiceLocator.createService(CardanoApi::class.java)
            .getCoinUtxos(tokenItem.type.lowercase(Locale.ROOT))
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<UTXOItem>>>(this) {
                override fun onSuccess(httpResult: HttpResult<List<UTXOItem>>) {
                    // A non-zero code stops the loading state and shows the server message; the
                    // list already shown is kept.
                    if (httpResult.code != 0) {
                        recyclerViewWrapper.onLoadComplete()
                        AppLogger.showToast(this@UTXOListActivity, httpResult.message)
                        return
                    }

                    // Replaces the whole shown list with the response.
                    recyclerViewWrapper.setData(httpResult.data)
                }

                // On a request failure the loading state ends and the error message is shown as a
                // toast.
                override fun onError(responseThrowable: ApiException) {
                    recyclerViewWrapper.onLoadComplete()
                    AppLogger.showToast(this@UTXOListActivity, responseThrowable.message)
                }
            })
    }

    // item events need no handling on this screen
    private fun onItemMessage(view: View, message: Message) {
    }

    /**
     * First load when the screen opens.
     */
    override fun requestData() {
        super.requestData()
        fetchData()
    }
}
