/*
 * Lets the user search the wallet's used addresses by substring and pick one to continue a
 * private-key export. handleIntent reads the password, key store id, coin and wallet id from the
 * intent. initializeView then builds the adapter and list wrapper, and fetchData loads the full
 * address list into addresses. Each edit of the search box rebuilds resultItems from that cached
 * list, without another request. Clicking an address opens ExportPrivateKey3Activity, and any
 * WalletHomeEvent closes the screen.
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
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.databinding.ActivityPrivateKeySearchAddressBinding
import com.dallavan.wallet.model.response.subaddress.SubAddress
import com.dallavan.wallet.model.response.subaddress.UsedAddress
import com.dallavan.wallet.module.wallet.search.model.AssetSearchEmpty
import com.dallavan.wallet.util.KeyBoardUtils
import com.dallavan.wallet.util.TextUtil
import com.walletconnect.AddressHeaderBinder
import com.walletconnect.ServiceLocator
import com.walletconnect.AppLogger
import com.walletconnect.EmptyItemBinder
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import org.greenrobot.eventbus.EventBus
import com.walletconnect.ApiException
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import org.greenrobot.eventbus.Subscribe
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher
import com.walletconnect.CardanoApi
import com.walletconnect.WalletHomeEvent
import org.greenrobot.eventbus.ThreadMode

class ExportPrivateKeySearchAddressActivity : BaseBindingActivity<ActivityPrivateKeySearchAddressBinding>() {
    lateinit var recyclerViewWrapper: RecyclerViewWrapper<MultiHolderAdapter.IRecyclerItem>
    lateinit var adapter: MultiHolderAdapter<MultiHolderAdapter.IRecyclerItem>
    private lateinit var emptyViewWrapper: EmptyViewWrapper
    /**
     * The list actually shown: either the filtered addresses or a single AssetSearchEmpty
     * placeholder when the search text is empty.
     */
    private val resultItems = ArrayList<MultiHolderAdapter.IRecyclerItem>()
    /**
     * Full result of the last successful fetch; filtering always reads from this cache, never from
     * the network.
     */
    private val addresses = ArrayList<SubAddress>()

    /**
     * These four are filled from the intent extras "pwd", "storeKeyId", "coin" and "wid"; a
     * missing extra becomes an empty string.
     */
    private var password = ""
    private var storeKeyId = ""
    private var coin = ""
    private var walletId = ""

    /**
     * Returns false for a null intent or when any of the four values is empty, so this screen
     * needs the password as well as the ids.
     */
    override fun handleIntent(intent: Intent?): Boolean {
        if (intent == null) return false
        password = intent.getStringExtra("pwd")?: ""
        storeKeyId = intent.getStringExtra("storeKeyId")?: ""
        coin = intent.getStringExtra("coin")?: ""
        walletId = intent.getStringExtra("wid")?: ""
        return !TextUtil.isEmpty(password)
                && !TextUtil.isEmpty(storeKeyId)
                && !TextUtil.isEmpty(coin)
                && !TextUtil.isEmpty(walletId)
    }

    override fun initializeView() {
        super.initializeView()
        adapter = MultiHolderAdapter<MultiHolderAdapter.IRecyclerItem>(this).apply {
            registerBinder(0, AddressHeaderBinder(coin))
                .registerBinder(2, EmptyItemBinder())
                .setEventListener(createItemClickListener())
        }
        emptyViewWrapper = EmptyViewWrapper(binding.list.emptyView)
        // retryListener is passed as the footer listener, so its onLoadMore runs fetchData again;
        // the EmptyViewWrapper is kept in a field as well as handed to the builder.
        recyclerViewWrapper = RecyclerViewBuilder<MultiHolderAdapter.IRecyclerItem>(binding.list.recyclerView)
            .setRefreshView(PullRefreshViewWrapper(binding.list.refreshLayout))
            .setEmptyView(emptyViewWrapper)
            .setFooterView(retryListener)
            .setAdapter(adapter)
            .build()
        recyclerViewWrapper.setRefreshing(false)
    }

    private fun createItemClickListener(): MultiHolderAdapter.ItemEventListener {
        // Only event code 0 is acted on; its Message.obj must be a SubAddress or the cast throws
        // ClassCastException. The address goes on together with the password, store key id and
        // coin taken from the intent.
        return MultiHolderAdapter.ItemEventListener { _: Int, code: Int, _: View?, event: Message ->
            if (code == 0) {
                val address = event.obj as SubAddress
                ExportPrivateKey3Activity.start(this, password, storeKeyId, coin, address)
            }
        }
    }

    override fun onBackClick(v: View?) {
        // Hides the soft keyboard before finishing, then lets the activity close through the
        // reverse of its scene transition.
        KeyBoardUtils.closeKeyboard(binding.searchInput, this)
        ActivityCompat.finishAfterTransition(this)
    }

    override fun registerListener() {
        super.registerListener()
        // Registration is what lets onCreateOrImportSuccessEvent receive WalletHomeEvent.
        EventBus.getDefault().register(this)
        binding.titleText.setOnClickListener(this::onBackButtonClick)
        binding.searchInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.clearImage.visibility = if (s.isNullOrEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                // s?.isEmpty() != false is true both for a null and for an empty text, so an empty
                // field uses 14 and any typed text uses 17.
                binding.searchInput.textSize = if ((s?.isEmpty() != false)) {
                    14.0F
                } else {
                    17.0F
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // Reads the field itself rather than s. Empty text replaces the results with the
                // single AssetSearchEmpty item; any other text re-runs the filter.
                if (TextUtils.isEmpty(binding.searchInput.text.toString())) {
                    resultItems.clear()
                    resultItems.add(AssetSearchEmpty())
                    recyclerViewWrapper.setData(resultItems)
                } else {
                    filterAddresses()
                }
            }
        })
        binding.clearImage.setOnClickListener(this::clearSearchText)
    }

    override fun requestData() {
        super.requestData()
        fetchData()
    }

    /**
     * onRefresh does nothing, while onLoadMore re-fetches and so replaces the cached addresses.
     */
    private val retryListener: RecyclerViewListener = object : RecyclerViewListenerAdapter() {
        override fun onRefresh() {
        }

        override fun onLoadMore() {
            fetchData()
        }
    }

    /**
     * Case-insensitive substring match on each cached address, keeping server order; for example
     * the key "ab1" matches "addr1AB1xyz" but not "addr1ab2". SubAddress entries go straight into
     * resultItems because they are IRecyclerItem values.
     */
    private fun filterAddresses() {
        val key = binding.searchInput.text.toString()
        val result = addresses.filter { address ->
            address.address.contains(key, ignoreCase = true)
        }
        resultItems.run {
            clear()
            addAll(result)
        }
        recyclerViewWrapper.setData(resultItems)
    }

    private fun onBackButtonClick(v: View) {
        onBackClick(null)
    }

    private fun clearSearchText(v: View) {
        binding.searchInput.setText("")
    }

    /**
     * Requests the used addresses for walletId with the coin lowercased, e.g. "ADA" is sent as
     * "ada". Each outcome ends with onLoadComplete.
     */
    private fun fetchData() {
        val api = ServiceLocator.createService(CardanoApi::class.java)
        api.getAllUsedAddresses(walletId, coin.lowercase())
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<UsedAddress>>(this) {
                override fun onError(responseThrowable: ApiException) {
                    recyclerViewWrapper.onLoadComplete()
                    AppLogger.showToast(this, responseThrowable.message)
                }

                override fun onSuccess(httpResult: HttpResult<UsedAddress>) {
                    if (httpResult.code == 0) {
                        addresses.clear()
                        addresses.addAll(httpResult.data.addrlist)
                        // With an empty search box the fresh list is only cached and the displayed
                        // items are left unchanged; otherwise the current key is re-applied so the
                        // results reflect the new data.
                        if (!TextUtils.isEmpty(binding.searchInput.text.toString())) {
                            filterAddresses()
                        }
                        recyclerViewWrapper.onLoadComplete()
                    } else {
                        recyclerViewWrapper.onLoadComplete()
                        AppLogger.showToast(this, httpResult.message)
                    }
                }
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCreateOrImportSuccessEvent(event: WalletHomeEvent) {
        // Any WalletHomeEvent, delivered on the main thread, closes this screen.
        finish()
    }
}
