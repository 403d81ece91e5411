/*
 * Lists every used address of one coin in a wallet and lets the user pick one for private-key
 * export or move to a search screen. start builds the intent, deriving the wallet id from the
 * store key id, and handleIntent reads the three extras back. fetchData loads the used addresses
 * straight into the list. Clicking an address opens ExportPrivateKeyNoticeActivity. Tapping the
 * header opens PrivateKeySearchAddressActivity with the same three extras and a shared-element
 * transition.
 */
package com.dallavan.wallet.module.create.privatekey

import android.app.ActivityOptions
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
import com.dallavan.wallet.databinding.ActivityPrivateKeyAddressListBinding
import com.dallavan.wallet.model.response.subaddress.SubAddress
import com.dallavan.wallet.model.response.subaddress.UsedAddress
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.AddressHeaderBinder
import com.walletconnect.ServiceLocator
import com.walletconnect.AppLogger
import com.walletconnect.ApiException
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import com.walletconnect.CardanoApi

class PrivateKeyAddressListActivity : BaseBindingActivity<ActivityPrivateKeyAddressListBinding>() {
    lateinit var adapter: MultiHolderAdapter<SubAddress>
    lateinit var recyclerViewWrapper: RecyclerViewWrapper<SubAddress>

    private var storeKeyId = ""
    private var coin = ""
    private var walletId = ""

    override fun getTitleId(): Int {
        return R.string.address_list
    }

    /**
     * A null intent leaves all three values empty, so false is returned. Unlike the search screen,
     * no password is read here.
     */
    override fun handleIntent(intent: Intent?): Boolean {
        storeKeyId = intent?.getStringExtra("storeKeyId")?: ""
        coin = intent?.getStringExtra("coin")?: ""
        walletId = intent?.getStringExtra("wid")?: ""
        return !TextUtil.isEmpty(storeKeyId)
                && !TextUtil.isEmpty(coin)
                && !TextUtil.isEmpty(walletId)
    }

    override fun initializeView() {
        super.initializeView()
        // The title view shows the coin value itself.
        binding.titleText.text = coin
        adapter = MultiHolderAdapter<SubAddress>(this).apply {
            registerBinder(0, AddressHeaderBinder(coin))
                .setEventListener(createItemClickListener())
        }
        // The adapter and wrapper are typed on SubAddress, so the response's addrlist can be
        // handed over without wrapping.
        recyclerViewWrapper = RecyclerViewBuilder<SubAddress>(binding.listContainer.recyclerView)
            .setEmptyView(EmptyViewWrapper(binding.listContainer.emptyView))
            .setRefreshView(PullRefreshViewWrapper(binding.listContainer.refreshLayout))
            .setAdapter(adapter)
            .build()
        recyclerViewWrapper.setRefreshing(false)
    }

    private fun createItemClickListener(): MultiHolderAdapter.ItemEventListener {
        // Only event code 0 is handled; Message.obj must be a SubAddress. The store key id, coin
        // and chosen address are passed on, with no password.
        return MultiHolderAdapter.ItemEventListener {
            _: Int, code: Int, _: View?, event: Message ->
            if (code == 0) {
                val address = event.obj as SubAddress
                ExportPrivateKeyNoticeActivity.start(this, storeKeyId, coin, address)
            }
        }
    }

    override fun registerListener() {
        super.registerListener()
        binding.headerLayout.setOnClickListener(this::openSearch)
    }

    override fun requestData() {
        super.requestData()
        fetchData()
    }

    /**
     * Sends the coin lowercased, e.g. "ADA" becomes "ada". A zero result code puts addrlist in the
     * list; a non-zero code or a request error completes loading and shows the message as a toast.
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
                        recyclerViewWrapper.setData(httpResult.data.addrlist)
                    } else {
                        recyclerViewWrapper.onLoadComplete()
                        AppLogger.showToast(this, httpResult.message)
                    }
                }
            })
    }

    private fun openSearch(v: View) {
        // Returns without navigating when ClickUtil.isFastClick reports the tap.
        if (ClickUtil.isFastClick(v)) return
        // The header layout is the shared element under the name "search"; the target screen's
        // view needs the same transition name for the animation to pair them.
        val options =
            android.app.ActivityOptions.makeSceneTransitionAnimation(
                this,
                binding.headerLayout,
                "search"
            )
        // The search screen receives coin, store key id and wallet id, but no password extra.
        val intent = Intent(this, PrivateKeySearchAddressActivity::class.java)
        intent.putExtra("coin", coin)
        intent.putExtra("storeKeyId", storeKeyId)
        intent.putExtra("wid", walletId)
        startActivity(intent, options.toBundle())
    }

    companion object {
        fun start(context: Context, coin: String, storeKeyId: String) {
            val intent = Intent(context, PrivateKeyAddressListActivity::class.java)
            intent.putExtra("coin", coin)
            intent.putExtra("storeKeyId", storeKeyId)
            // The wallet id is looked up from the store key id; if that lookup gives nothing,
            // handleIntent on the new screen returns false.
            intent.putExtra("wid", StoredKeyUtil.getWidByStoredKeyId(storeKeyId))
            context.startActivity(intent)
        }
    }
}
