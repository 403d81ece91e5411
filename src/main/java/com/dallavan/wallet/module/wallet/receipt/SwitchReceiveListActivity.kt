/*
 * Shows the receiving sub-addresses of one token in a pull-to-refresh list and lets the user pick
 * one, add one more, or toggle an auto-switch flag. Every handler reads the token's config from
 * CoinConfigStore afresh, changes a field (total, index or autoSwitch) and saves it back. The
 * stored total is the count sent to getUsedAddresses, so adding an address means raising total and
 * fetching again. handleIntent must set tokenItem before initializeView uses it, and requestData
 * starts the first fetch. Picking an address saves it as the current index and finishes with
 * RESULT_OK for the caller that started this screen with request code 100.
 */
package com.dallavan.wallet.module.wallet.receipt

import android.app.Activity
import android.content.Intent
import android.os.Message
import android.view.View
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.databinding.ActivityReceiveSwitchAddressListBinding
import com.dallavan.wallet.model.response.subaddress.SubAddress
import com.dallavan.wallet.model.response.subaddress.UsedAddress
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.widget.CommonBottomDialog
import com.walletconnect.SubAddrItemBinder
import com.walletconnect.AppLogger
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import com.walletconnect.CardanoApi
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.walletconnect.CoinConfigStore
import java.util.Locale

class SwitchReceiveListActivity : BaseBindingActivity<ActivityReceiveSwitchAddressListBinding>() {

    /**
     * Set only in handleIntent; as a lateinit it must be assigned before initializeView reads it.
     */
    private lateinit var tokenItem: TokenItem

    private lateinit var adapter: MultiHolderAdapter<SubAddress>
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<SubAddress>
    /**
     * Kept as a field so fetchData can hand it the latest config after each load.
     */
    private lateinit var subAddrItemBinder: SubAddrItemBinder

    companion object {

        @JvmStatic
        fun start(context: Activity, tokenItem: TokenItem) {
            val intent = Intent(context, SwitchReceiveListActivity::class.java)
            intent.putExtra("tokenItem", tokenItem)
            // Request code 100; onItemMessage later returns RESULT_OK so the caller can react to a
            // newly chosen address.
            context.startActivityForResult(intent, 100)
        }
    }

    override fun getTitleId(): Int = R.string.switch_receive_address

    override fun getRightLastIconId(): Int = R.drawable.ic_add_white

    override fun handleIntent(intent: Intent?): Boolean {
        // Yields true only when the extra is present; the `== true` turns a missing intent or
        // extra (null) into false, and the cast fails if the extra is another Serializable type.
        return intent?.getSerializableExtra("tokenItem")?.let {
            tokenItem = it as TokenItem
            true
        } == true
    }

    override fun initializeView() {
        super.initializeView()

        adapter = MultiHolderAdapter(this)
        subAddrItemBinder = SubAddrItemBinder()
        subAddrItemBinder.tokenItem = tokenItem
        adapter.registerBinder(0, subAddrItemBinder)
            .setEventListener { _, _, view, message ->
                onItemMessage(view, message)
            }

        recyclerViewWrapper = RecyclerViewBuilder<SubAddress>(binding.list.recyclerView)
            .setRefreshView(PullRefreshViewWrapper(binding.list.refreshLayout))
            .setEmptyView(EmptyViewWrapper(binding.list.emptyView))
            .setFooterView(refreshListener)
            .setAdapter(adapter)
            .build()

        // Config is read here only for the initial switch state and the add icon; 50 is the same
        // cap used in onRightLastIconClick and fetchData.
        val tokenConfig = CoinConfigStore.getConfig(AppModule.provideContext(), tokenItem.type)
        binding.switchBtn.setInitCheck(tokenConfig.autoSwitch)

        val total = tokenConfig.total
        val maxSub = 50
        // For example, a stored total of 50 disables the add icon before any fetch has returned.
        if (total >= maxSub) {
            mIvRightLastIcon.isEnabled = false
        }
    }

    override fun registerListener() {
        super.registerListener()

        binding.titleText.setOnClickListener {
            val dialog = CommonBottomDialog.newInstance(getString(R.string.receipt_subaddress),
                getString(R.string.sub_address_explain_content, tokenItem.type))
            dialog.show(supportFragmentManager)
        }

        // Toggling needs at least two loaded addresses; with zero or one it only shows a tip and
        // leaves the config unchanged.
        binding.contentLayout.setOnClickListener {
            if (!CheckDataUtil.hasData(this@SwitchReceiveListActivity.recyclerViewWrapper.items)
                || this@SwitchReceiveListActivity.recyclerViewWrapper.items.size < 2
            ) {
                AppLogger.showToast(this, getString(R.string.switch_address_tip))
                return@setOnClickListener
            }
            val switchButton = binding.switchBtn.switchButton
            // If the switch view is null, newState stays false, so the click always turns
            // auto-switch off.
            var newState = false
            if (switchButton != null) {
                newState = !switchButton.isChecked
            }
            binding.switchBtn.clickIt(newState)
            val tip = if (newState) R.string.success_setting_on_fingerprint else R.string.success_setting_off_fingerprint
            AppLogger.showToast(this, getString(tip))
            // The config is re-read just before saving so that total and index written by other
            // handlers are kept.
            val tokenConfig = CoinConfigStore.getConfig(AppModule.provideContext(), tokenItem.type)
            tokenConfig.autoSwitch = newState
            CoinConfigStore.saveConfig(AppModule.provideContext(), tokenItem.type, tokenConfig)
        }
    }

    override fun onRightLastIconClick(v: View) {
        val tokenConfig = CoinConfigStore.getConfig(AppModule.provideContext(), tokenItem.type)
        // Adding an address raises the stored total by one and refetches with it, e.g. total 3
        // becomes 4 and four addresses are requested; at 50 the icon is disabled instead.
        if (tokenConfig.total < 50) {
            tokenConfig.total = tokenConfig.total + 1
            val newIndex = tokenConfig.total
            CoinConfigStore.saveConfig(AppModule.provideContext(), tokenItem.type, tokenConfig)
            fetchData()
        } else {
            mIvRightLastIcon.isEnabled = false
        }
    }

    /**
     * Property initializers run during construction, so this listener already exists when
     * initializeView passes it to the builder.
     */
    private val refreshListener : RecyclerViewListener = object : RecyclerViewListenerAdapter() {

        override fun onRefresh() {
            fetchData()
        }

        // Nothing to page: the whole address list comes in one request.
        override fun onLoadMore() {
        }
    }

    private fun fetchData() {
        // The stored total read here is the count sent to getUsedAddresses.
        val tokenConfig = CoinConfigStore.getConfig(AppModule.provideContext(), tokenItem.type)
        ServiceLocator.createService(CardanoApi::class.java).getUsedAddresses(tokenItem.type.lowercase(Locale.ROOT), tokenConfig.total)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<UsedAddress>>(this) {
                override fun onSuccess(httpResult: HttpResult<UsedAddress>) {
                    if (httpResult.code != 0) {
                        recyclerViewWrapper.onLoadComplete()
                        AppLogger.showToast(this@SwitchReceiveListActivity, httpResult.message)
                        return
                    }

                    val count = httpResult.data.addrlist.size
                    // The server may return more addresses than stored; e.g. a stored total of 3
                    // with 5 returned saves 5. The total is only raised here, never lowered.
                    if (tokenConfig.total < count) {
                        tokenConfig.total = count
                        CoinConfigStore.saveConfig(AppModule.provideContext(), tokenItem.type, tokenConfig)
                    }
                    // The binder receives the config used for this load, including any raised
                    // total.
                    subAddrItemBinder.addressState = tokenConfig
                    recyclerViewWrapper.setData(httpResult.data.addrlist)
                    // a new address may be added only while fewer than 20 are unused and the total stays below 50
                    val fewUnused = httpResult.data.addrlist.count { !it.used } < 20
                    // Example: 10 addresses with 4 unused gives fewUnused true and reachLimit
                    // true, so the icon is enabled.
                    val reachLimit = count < 50
                    mIvRightLastIcon.isEnabled = fewUnused && reachLimit
                }

                override fun onError(responseThrowable: ApiException) {
                    recyclerViewWrapper.onLoadComplete()
                    AppLogger.showToast(this@SwitchReceiveListActivity, responseThrowable.message)
                }
            })
    }

    /**
     * The tapped address's index becomes the current index, and total is raised to cover it, e.g.
     * index 7 with total 5 gives total 8.
     */
    private fun onItemMessage(view: View, message: Message) {
        val item = message.obj as SubAddress
        val tokenConfig = CoinConfigStore.getConfig(AppModule.provideContext(), tokenItem.type)
        tokenConfig.index = item.address_index
        if (tokenConfig.index + 1 > tokenConfig.total) {
            tokenConfig.total = tokenConfig.index + 1
        }
        CoinConfigStore.saveConfig(AppModule.provideContext(), tokenItem.type, tokenConfig)
        // The config is saved before finishing so the caller reads the new index.
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * First load; later loads come from pull-to-refresh via refreshListener, adding an address, or
     * fetchData's own calls.
     */
    override fun requestData() {
        super.requestData()
        fetchData()
    }
}
