package com.dallavan.wallet.module.create.privatekey

import android.app.ActivityOptions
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
import com.walletconnect.AddressHeaderBinder
import com.walletconnect.ServiceLocator
import com.walletconnect.AppLogger
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import com.walletconnect.ApiException
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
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
     * Yields false when any of the three extras is missing or empty. A null intent gives "" for
     * each extra and therefore fails.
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
        // The coin string is shown as-is as the screen title.
        binding.titleText.text = coin
        adapter = MultiHolderAdapter(this).apply {
            registerBinder(0, AddressHeaderBinder(coin))
                .setEventListener(createItemClickListener())
        }
        recyclerViewWrapper = RecyclerViewBuilder<SubAddress>(binding.listContent.recyclerView)
            .setEmptyView(EmptyViewWrapper(binding.listContent.footerView))
            .setRefreshView(EmptyViewWrapper(binding.listContent.emptyView))
            .setAdapter(adapter)
            .build()
        recyclerViewWrapper.setRefreshing(false)
    }

    private fun createItemClickListener(): MultiHolderAdapter.ItemEventListener {
        return MultiHolderAdapter.ItemEventListener {
            _: Int, code: Int, _: View?, event: Message ->
            if (code == 0) {
                val address = event.obj as SubAddress
                // No password is passed here, unlike the export path from the search screen.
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

    private fun fetchData() {
        val api = ServiceLocator.createService(CardanoApi::class.java)
        // The coin is lowercased for the query, the same way as in the search screen.
        api.getAllUsedAddresses(walletId, coin.lowercase())
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<UsedAddress>>(this) {
                override fun onError(responseThrowable: ApiException) {
                    recyclerViewWrapper.onLoadComplete()
                    AppLogger.showToast(this, responseThrowable.message)
                }

                override fun onSuccess(httpResult: HttpResult<UsedAddress>) {
                    // On code 0 the whole list is set at once, since all addresses arrive in one
                    // response.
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
        // Repeated taps are dropped, so a double tap cannot start the search screen twice.
        if (ClickUtil.isFastClick(v)) return
        // "search" is the shared-element name for the header transition, and the target layout's
        // transition name has to match it.
        val options =
            android.app.ActivityOptions.makeSceneTransitionAnimation(
                this,
                binding.headerLayout,
                "search"
            )
        val intent = Intent(this, PrivateKeySearchAddressActivity::class.java)
        // The coin, storeKeyId and wid extras use the same keys that this activity reads in
        // handleIntent.
        intent.putExtra("coin", coin)
        intent.putExtra("storeKeyId", storeKeyId)
        intent.putExtra("wid", walletId)
        startActivity(intent, options.toBundle())
    }

    companion object
}
