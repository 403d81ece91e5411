/*
 * Lets the user search a wallet's used addresses by substring and pick one to open the private-key
 * export notice screen. handleIntent reads the key-store id, coin and wallet id from the launching
 * intent and returns false unless all three are non-empty. initializeView builds the adapter and
 * list wrapper, and requestData triggers the first fetch. fetchData replaces a cached address list
 * from the server, and the text watcher and filterAddresses build the shown rows from that cache,
 * so typing never calls the network. Both the watcher and the response handler use
 * recyclerViewWrapper, so initializeView must have run before either fires.
 */
package com.dallavan.wallet.module.create.privatekey

import android.content.Intent
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.view.View
import androidx.core.app.ActivityCompat
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter.IRecyclerItem
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.databinding.ActivityPrivateKeySearchAddressBinding
import com.dallavan.wallet.model.response.subaddress.SubAddress
import com.dallavan.wallet.model.response.subaddress.UsedAddress
import com.dallavan.wallet.module.wallet.search.model.AssetSearchEmpty
import com.dallavan.wallet.util.KeyBoardUtils
import com.dallavan.wallet.util.TextUtil
import com.walletconnect.AppLogger
import com.walletconnect.ApiException
import com.walletconnect.CardanoApi
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import com.walletconnect.SearchEmptyBinder
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher
import com.walletconnect.AddressHeaderBinder
import java.util.Locale

class PrivateKeySearchAddressActivity : BaseBindingActivity<ActivityPrivateKeySearchAddressBinding>() {
    private lateinit var adapter: MultiHolderAdapter<IRecyclerItem>

    /**
     * Rows actually handed to the list, rebuilt in place on each text change or filtered fetch:
     * either a single placeholder row or the addresses matching the query.
     */
    private val displayItems = ArrayList<IRecyclerItem>()
    /**
     * All used addresses from the last successful fetch; filtering reads from here, and this list
     * is never shown directly.
     */
    private val addresses = ArrayList<SubAddress>()
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<IRecyclerItem>
    private lateinit var emptyViewWrapper: EmptyViewWrapper
    private var storeKeyId = ""
    private var coin = ""
    private var walletId = ""

    /**
     * Pull-to-refresh reloads the whole address list; load-more does nothing since fetchData takes
     * no page parameter.
     */
    private val refreshListener: RecyclerViewListener = object : RecyclerViewListenerAdapter() {
        override fun onLoadMore() {}

        override fun onRefresh() {
            fetchData()
        }
    }

    /**
     * Only event type 0 is handled: the message carries the tapped SubAddress, which is passed
     * with the key-store id and coin to the export notice screen. Other event types are ignored.
     */
    private fun onAddressSelected(position: Int, eventType: Int, view: View?, message: Message) {
        when (eventType) {
            0 -> {
                val item = message.obj as SubAddress
                ExportPrivateKeyNoticeActivity.start(this, storeKeyId,coin,item)
            }
        }
    }

    override fun handleIntent(intent: Intent?): Boolean {
        // A null intent or missing extra becomes an empty string, which then makes the check below
        // return false.
        storeKeyId = intent?.getStringExtra("storeKeyId") ?: ""
        coin = intent?.getStringExtra("coin") ?: ""
        walletId = intent?.getStringExtra("wid") ?: ""
        return !TextUtil.isEmpty(storeKeyId) && !TextUtil.isEmpty(coin) && !TextUtil.isEmpty(walletId)
    }

    override fun registerListener() {
        super.registerListener()
        binding.titleText.setOnClickListener {
            onBackClick(null)
        }

        binding.searchInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                // Emptying the query replaces the rows with one AssetSearchEmpty placeholder
                // rather than the full address list.
                if (TextUtils.isEmpty(binding.searchInput.text.toString())) {
                    displayItems.clear()
                    displayItems.add(AssetSearchEmpty())
                    recyclerViewWrapper.setData(displayItems)
                } else {
                    filterAddresses()
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear button and the larger 17sp text appear only while there is input;
                // empty or null text goes back to 14sp.
                binding.clearImage.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
                binding.searchInput.textSize = if (s.isNullOrEmpty()) {
                    14.0f
                } else {
                    17.0f
                }
            }
        })
        binding.clearImage.setOnClickListener {
            binding.searchInput.setText("")
        }
    }

    /**
     * Case-insensitive substring match on each address. For example, the query "ab" matches
     * "xAbc". Before the first fetch completes, addresses is empty, so the result is empty.
     */
    private fun filterAddresses() {
        val search = binding.searchInput.text.toString()
        val filteredList = addresses.filter {
            it.address.contains(search, ignoreCase = true)
        }
        displayItems.clear()
        displayItems.addAll(filteredList)
        recyclerViewWrapper.setData(displayItems)
    }

    override fun initializeView() {
        super.initializeView()

        // Binder keys 0 and 2 must match the view types the items report. The coin is read here,
        // so it must already be set from the intent.
        adapter = MultiHolderAdapter<IRecyclerItem>(this).apply {
            registerBinder(0, AddressHeaderBinder(coin))
            registerBinder(2, SearchEmptyBinder())
            setEventListener(createItemClickListener())
        }

        emptyViewWrapper = EmptyViewWrapper(binding.list.emptyView)

        recyclerViewWrapper = RecyclerViewBuilder<IRecyclerItem>(binding.list.recyclerView)
            .setRefreshView(PullRefreshViewWrapper(binding.list.refreshLayout))
            .setEmptyView(emptyViewWrapper)
            .setFooterView(refreshListener)
            .setAdapter(adapter)
            .build()

        // The spinner starts off because the first load comes from requestData, not from a pull
        // gesture.
        recyclerViewWrapper.setRefreshing(false)
    }

    private fun createItemClickListener() = MultiHolderAdapter.ItemEventListener { position, eventType, view, message ->
        onAddressSelected(position,eventType,view,message)
    }

    override fun requestData() {
        super.requestData()
        fetchData()
    }

    override fun onBackClick(v: View?) {
        KeyBoardUtils.closeKeyboard(binding.searchInput,this)
        ActivityCompat.finishAfterTransition(this)
    }

    /**
     * The coin is lower-cased with Locale.ROOT so the request does not change with the device
     * language, where a Turkish locale would map "I" to a dotless "ı".
     */
    private fun fetchData() {
        ServiceLocator.createService(CardanoApi::class.java)
            .getAllUsedAddresses(walletId, coin.lowercase(Locale.ROOT))
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<UsedAddress>>(this) {
                override fun onSuccess(result: HttpResult<UsedAddress>) {
                    // onLoadComplete is called on every outcome so the refresh indicator stops
                    // even on failure. On failure the cached addresses are left as they were.
                    if (result.code == 0) {
                        addresses.clear()
                        addresses.addAll(result.data.addrlist)
                        recyclerViewWrapper.onLoadComplete()
                        // Re-filter only when a query is present. Otherwise the placeholder row
                        // stays, and the new data shows on the next keystroke.
                        if (!TextUtils.isEmpty(binding.searchInput.text.toString())) {
                            filterAddresses()
                        }
                    } else {
                        recyclerViewWrapper.onLoadComplete()
                        AppLogger.logError(this, result.message)
                    }
                }

                override fun onError(responseThrowable: ApiException) {
                    recyclerViewWrapper.onLoadComplete()
                    AppLogger.logError(this, responseThrowable.message)
                }
            })
    }
}
