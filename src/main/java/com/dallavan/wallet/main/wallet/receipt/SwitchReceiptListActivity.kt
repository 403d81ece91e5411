/*
 * Lists the sub-addresses of one token so the user can pick one as the receive address, add
 * another, or turn automatic switching on or off. `start` passes the `TokenItem` in the intent,
 * and `handleIntent` stores it. `initializeView` builds the adapter and list around that token.
 * Every load goes through `fetchData`, which asks `ReceiptApi` for as many addresses as the stored
 * count for the token type; `UsedAddressCallback` then fills the list. The only shared state is
 * the per-type `SwitchAddrConfig` in `CoinConfigStore`, which each handler reads again before
 * changing and saving it.
 */
package com.dallavan.wallet.main.wallet.receipt

import android.app.Activity
import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ReceiptApi
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import com.walletconnect.ServiceLocator
import com.walletconnect.SubAddrItemBinder
import com.dallavan.wallet.util.AppContext
import com.dallavan.wallet.util.CheckDataUtil
import com.walletconnect.CoinConfigStore
import com.dallavan.wallet.model.response.subaddress.SubAddress
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.widget.CommonBottomDialog
import java.util.Locale

class SwitchReceiptListActivity : BaseActionbarActivity() {
    /**
     * `initializeView`, `fetchData` and every handler read this, so reading it before
     * `handleIntent` assigns it throws `UninitializedPropertyAccessException`.
     */
    private lateinit var tokenItem: TokenItem
    private lateinit var adapter: MultiHolderAdapter<SubAddress>
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<SubAddress>
    private lateinit var subAddrItemBinder: SubAddrItemBinder

    companion object {
        @JvmStatic
        fun start(activity: Activity, item: TokenItem) {
            val intent = Intent(activity, SwitchReceiptListActivity::class.java)
            intent.putExtra("tokenItem", item)
            activity.startActivityForResult(intent, 100)
        }

        /**
         * These accessors let `UsedAddressCallback`, which lives in its own file, reach private
         * members and the add icon of a given activity instance.
         */
        fun getRightLastIcon(activity: SwitchReceiptListActivity): ImageView {
            return activity.mIvRightLastIcon
        }

        fun getRecyclerViewWrapper(activity: SwitchReceiptListActivity): RecyclerViewWrapper<SubAddress> {
            return activity.recyclerViewWrapper
        }

        fun getSubAddrItemBinder(activity: SwitchReceiptListActivity): SubAddrItemBinder {
            return activity.subAddrItemBinder
        }

        fun getTokenItem(activity: SwitchReceiptListActivity): TokenItem {
            return activity.tokenItem
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_switch_receipt_list
    }

    override fun getRightLastIconId(): Int {
        return R.drawable.ic_add_white
    }

    override fun getTitleId(): Int {
        return R.string.switch_receive_address
    }

    override fun handleIntent(intent: Intent?): Boolean {
        super.handleIntent(intent)
        // The cast is non-null, so the intent must carry a `TokenItem` under "tokenItem" or this
        // line throws.
        tokenItem = intent?.getSerializableExtra("tokenItem") as TokenItem
        return true
    }

    override fun initializeView() {
        super.initializeView()

        adapter = MultiHolderAdapter(this)
        // The binder gets the token now; its `addressState` is set only later, when a response
        // arrives.
        this.subAddrItemBinder = SubAddrItemBinder().apply { tokenItem = this@SwitchReceiptListActivity.tokenItem }
        // View type 0 is the only binder registered, so every row is bound by `subAddrItemBinder`,
        // and its clicks go to `createItemClickListener`.
        adapter.registerBinder(0, subAddrItemBinder).setEventListener(createItemClickListener())

        recyclerViewWrapper = RecyclerViewBuilder<SubAddress>(findViewById(R.id.base_recyclerview))
                .setRefreshView(PullRefreshViewWrapper(findViewById(R.id.base_pull_refresh_layout)))
                .setEmptyView(EmptyViewWrapper(findViewById(R.id.base_emptyview)))
                .setFooterView(recyclerViewListener)
                .setAdapter(adapter)
                .build()

        // The switch starts from the stored `autoSwitch` value for this token type.
        val addressState = CoinConfigStore.getConfig(AppContext.provideContext(), tokenItem.type)
        findViewById<Switch>(R.id.switch_auto_address).isChecked = addressState.autoSwitch

        // 50 is the most addresses the add icon allows; the callback enables or disables the icon
        // again after each load.
        if (addressState.total >= 50) {
            mIvRightLastIcon.isEnabled = false
        }
    }

    override fun onRightLastIconClick(v: View?) {
        val addressState = CoinConfigStore.getConfig(AppContext.provideContext(), tokenItem.type)
        // For example, a stored total of 49 becomes 50 and is saved, and the refetch then asks for
        // 50 addresses; at 50 the icon is disabled instead.
        if (addressState.total < 50) {
            addressState.total++
            CoinConfigStore.saveConfig(AppContext.provideContext(), tokenItem.type, addressState)
            fetchData()
        } else {
            mIvRightLastIcon.isEnabled = false
        }
    }

    override fun registerListener() {
        super.registerListener()
        findViewById<TextView>(R.id.tx_sub_address).setOnClickListener { v ->
            showSubAddressDialog(v)
        }
        findViewById<FrameLayout>(R.id.fl_switch_container).setOnClickListener {
            onAutoAddressToggle(it)
        }
    }

    override fun requestData() {
        super.requestData()
        fetchData()
    }


    /**
     * Refresh reloads the whole list from the stored total; load-more does nothing because one
     * request returns every address.
     */
    private val recyclerViewListener: RecyclerViewListener = object : RecyclerViewListenerAdapter() {
        override fun onLoadMore() {}
        override fun onRefresh() {
            fetchData()
        }
    }

    private fun fetchData() {
        val addressState = CoinConfigStore.getConfig(AppContext.provideContext(), tokenItem.type)
        // The stored total is the address count requested, and the token type is lowercased for
        // the call; the same state object goes to the callback, which may raise and save its
        // total.
        ServiceLocator.createService(ReceiptApi::class.java)
                .getUsedAddress(tokenItem.type.lowercase(Locale.getDefault()), addressState.total)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(UsedAddressCallback(addressState, this))
    }

    private fun createItemClickListener(): MultiHolderAdapter.ItemEventListener {
        return MultiHolderAdapter.ItemEventListener { _, _, _, message ->
            val subAddress = message.obj as SubAddress
            val addressState = CoinConfigStore.getConfig(AppContext.provideContext(), tokenItem.type)
            // The picked index is saved as the current address; for example, index 7 with a total
            // of 5 raises the total to 8, so later fetches still include it.
            addressState.index = subAddress.address_index
            if (addressState.index + 1 > addressState.total) {
                addressState.total = addressState.index + 1
            }
            CoinConfigStore.saveConfig(AppContext.provideContext(), tokenItem.type, addressState)
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private fun showSubAddressDialog(v: View) {
        val title = getString(R.string.receipt_subaddress)
        val content = """${getString(R.string.sub_address_dialog_content, tokenItem.type)}"""
        CommonBottomDialog.newInstance(title, Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)).show(supportFragmentManager)
    }

    private fun onAutoAddressToggle(v: View) {
        // Toggling needs at least two addresses; with none or one the tip is shown and the switch
        // is left as it is.
        if (!CheckDataUtil.hasData(recyclerViewWrapper.items)) {
            ToastUtil.show(getString(R.string.switch_address_tip))
            return
        }
        if (recyclerViewWrapper.items.size > 1) {
            // The switch is flipped in code from the container click, and the saved `autoSwitch`
            // value is then copied from its new state.
            findViewById<Switch>(R.id.switch_auto_address).apply { isChecked = !this.isChecked }
            val tips = if (findViewById<Switch>(R.id.switch_auto_address).isChecked) getString(R.string.safe_setting_on_fingerprint) else getString(R.string.safe_setting_off_fingerprint)
            ToastUtil.show(tips)
            // Config is read fresh before saving, so only `autoSwitch` changes.
            val addressState = CoinConfigStore.getConfig(AppContext.provideContext(), tokenItem.type)
            addressState.autoSwitch = findViewById<Switch>(R.id.switch_auto_address).isChecked
            CoinConfigStore.saveConfig(AppContext.provideContext(), tokenItem.type, addressState)
        } else {
            ToastUtil.show(getString(R.string.switch_address_tip))
        }
    }


}
