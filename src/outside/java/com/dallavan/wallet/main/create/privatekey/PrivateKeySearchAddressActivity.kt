/*
 * Lets the user find one of a wallet's used addresses for a coin by typing part of it, then opens
 * the private-key export notice for the chosen address. The intent supplies storeKeyId, coin and
 * the wallet id. requestData and the refresh listener both call fetchData, which caches the
 * server's address list in allAddresses. Each text change then either shows a single empty-search
 * placeholder or rebuilds displayItems from that cache by case-insensitive substring match and
 * hands it to the recycler wrapper. A tap reported with event type 0 carries a SubAddress, which
 * is forwarded to ExportPrivateKeyNoticeActivity.
 */
package com.dallavan.wallet.main.create.privatekey

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import api.CoinListApi
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter.IRecyclerItem
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.WalletEmptyView
import com.dallavan.wallet.main.wallet.search.model.AssetSearchEmpty
import com.dallavan.wallet.mode.response.subaddress.SubAddress
import com.dallavan.wallet.mode.response.subaddress.UsedAddress
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import ext.ToastUtils
import java.util.Locale
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import searchitem.AssetSearchEmptyItem
import subaddress.SubAddressItem
import textwatcher.SimpleTextWatcher
import util.KeyboardUtils

class PrivateKeySearchAddressActivity : BaseActionbarActivity() {

    private lateinit var adapter: MultiHolderAdapter<MultiHolderAdapter.IRecyclerItem>
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<IRecyclerItem>
    private lateinit var emptyViewWrapper: EmptyViewWrapper

    /**
     * Holds exactly what is on screen: either one AssetSearchEmpty placeholder or the SubAddress
     * entries matching the current query, so every item here must be an IRecyclerItem.
     */
    private val displayItems = ArrayList<IRecyclerItem>()
    /**
     * Full result of the last successful fetch; filtering only reads it, so clearing the query
     * never loses addresses.
     */
    private val allAddresses = ArrayList<SubAddress>()

    /**
     * Missing extras fall back to empty strings, which fetchData still sends to the server.
     */
    private var storeKeyId: String = ""
    private var coin: String = ""
    private var walletId: String = ""

    override fun getContentLayoutId(): Int = 2131492944

    override fun handleIntent(intent: Intent?) {
        // SubAddressItem is built with coin in initializeView, so coin has to be set before that
        // runs.
        storeKeyId = intent?.getStringExtra("storeKeyId") ?: ""
        coin = intent?.getStringExtra("coin") ?: ""
        walletId = intent?.getStringExtra("wid") ?: ""
    }

    override fun initializeView() {
        super.initializeView()

        // Type 0 renders address rows and type 2 the empty-search placeholder.
        adapter = MultiHolderAdapter<IRecyclerItem>(this)
        adapter
            .addItemType(0, SubAddressItem(coin))
            .addItemType(2, AssetSearchEmptyItem())
            .setItemEventListener(createItemClickListener())

        emptyViewWrapper = EmptyViewWrapper(findViewById<WalletEmptyView>(R.id.base_emptyview))
        val builder = RecyclerViewBuilder<IRecyclerItem>(findViewById<RecyclerView>(R.id.base_recyclerview))
            .setPullRefreshView(PullRefreshViewWrapper(findViewById<SwipeRefreshLayout>(R.id.base_pull_refresh_layout)))
        recyclerViewWrapper = builder.setEmptyView(emptyViewWrapper)
            .setRecyclerViewListener(recyclerViewListener)
            .setAdapter(adapter).build()

        // With pull-to-refresh off, the list is normally loaded through requestData rather than a
        // swipe.
        recyclerViewWrapper.setPullRefreshEnabled(false)
    }

    /**
     * onRefresh refetches the whole list, and onLoadMore does nothing, so the list is never paged.
     */
    private val recyclerViewListener: RecyclerViewListener = object : RecyclerViewListenerAdapter() {
        override fun onRefresh() {
            fetchData()
        }

        override fun onLoadMore() {}
    }

    override fun requestData() {
        super.requestData()
        fetchData()
    }

    override fun onBackClick(view: View?) {
        // The keyboard is hidden before finishing, so it does not stay up during the exit
        // transition.
        KeyboardUtils.hideKeyboard(findViewById<EditText>(R.id.et_input), this)
        ActivityCompat.finishAfterTransition(this)
    }

    override fun registerListener() {
        super.registerListener()

        findViewById<TextView>(R.id.tx_cancel).setOnClickListener {
            onBackClick(null)
        }

        findViewById<EditText>(R.id.et_input).addTextChangedListener(object : SimpleTextWatcher() {
            // For example, typing "a" into an empty field shows the clear icon and raises the text
            // size from 14 to 17; deleting it reverses both.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear icon follows whether the field holds any text.
                findViewById<ImageView>(R.id.iv_close).visibility =
                    if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
                findViewById<EditText>(R.id.et_input).textSize =
                    if (s.isNullOrEmpty())
                        14f
                    else
                        17f
            }

            override fun afterTextChanged(s: Editable?) {
                // An empty query shows the empty-search placeholder instead of results
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_input).text.toString())) {
                    displayItems.clear()
                    displayItems.add(AssetSearchEmpty())
                    recyclerViewWrapper.setData(displayItems)
                } else {
                    filterAddresses()
                }
            }
        })

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            // Setting empty text fires the watcher above, which hides the icon and restores the
            // placeholder.
            findViewById<EditText>(R.id.et_input).setText("")
        }
    }

    /**
     * The coin is lowercased with the default locale before the request. A network error or a
     * nonzero result code only stops the loading indicator and shows a toast, so the cache and the
     * visible list keep their previous contents.
     */
    private fun fetchData() {
        val coinListApi = ServiceLocator.createService(CoinListApi::class.java)
        coinListApi.getUsedAddresses(walletId, coin.lowercase(Locale.getDefault()))
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<UsedAddress>>(this) {
                override fun onError(t: ApiException) {
                    recyclerViewWrapper.stopLoading()
                    ToastUtils.showError(this, t.message)
                }

                override fun onSuccess(result: HttpResult<UsedAddress>) {
                    if (result.code == 0) {
                        allAddresses.clear()
                        // Replaces the cached list wholesale so a refresh never duplicates
                        // entries; the visible list is then rebuilt from the current query.
                        allAddresses.addAll(result.data.addrlist)
                        recyclerViewWrapper.stopLoading()
                        // The current query is applied again, so text typed before the response
                        // arrived is filtered against the new data.
                        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_input).text.toString())) {
                            displayItems.clear()
                            displayItems.add(AssetSearchEmpty())
                            recyclerViewWrapper.setData(displayItems)
                        } else {
                            filterAddresses()
                        }
                    } else {
                        recyclerViewWrapper.stopLoading()
                        ToastUtils.showError(this, result.message)
                    }
                }
            })
    }

    private fun filterAddresses() {
        // Callers only get here with a non-empty query. Matching ignores case, so the query "ab"
        // keeps "0xAB12" and drops "0xCD34".
        val query = findViewById<EditText>(R.id.et_input).text.toString()
        val filtered = ArrayList<SubAddress>()
        for (address in allAddresses) {
            if (address.address.contains(query, true)) {
                filtered.add(address)
            }
        }
        displayItems.clear()
        displayItems.addAll(filtered)
        recyclerViewWrapper.setData(displayItems)
    }

    private fun createItemClickListener(): MultiHolderAdapter.ItemEventListener {
        return MultiHolderAdapter.ItemEventListener { position, eventType, view, msg ->
            if (eventType == 0) {
                // Only event type 0 is handled, and its msg.obj is cast straight to SubAddress.
                val subAddress = msg.obj as SubAddress
                ExportPrivateKeyNoticeActivity.start(this, storeKeyId, coin, subAddress)
            }
        }
    }

}
