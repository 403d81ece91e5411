/*
 * Shows the sub-addresses of one token and lets the user pick the current receive address, add one
 * more address, or turn automatic address switching on or off. Every handler loads the per-token
 * ReceiveAddressConfig from ReceiveAddressStore, changes it and saves it back, so that stored
 * config is the shared state between screens and requests. fetchData asks the server for as many
 * used addresses as the stored count, raises the count if the server returns more, and fills the
 * list. handleIntent must set tokenItem before initializeView, fetchData or any click handler
 * runs, since all of them read it.
 */
package com.dallavan.wallet.main.wallet.receipt

import android.app.Activity
import android.content.Intent
import android.os.Message
import android.text.Html
import android.view.View
import android.widget.FrameLayout
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import c4.EmptyViewWrapper
import c6.ReceiveAddressConfig
import c6.ReceiveAddressStore
import c6.SubAddressItemBinder
import c8.BottomDialogTagHandler
import d4.PullRefreshViewWrapper
import f4.ToastUtils
import s7.AppContext
import s7.ListUtils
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
import com.dallavan.wallet.mode.response.subaddress.SubAddress
import com.dallavan.wallet.mode.response.subaddress.UsedAddress
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.widget.CommonBottomDialog

class SwitchReceiveListActivity : BaseActionbarActivity() {
    companion object {
        @JvmStatic
        fun start(context: Activity, tokenItem: TokenItem) {
            Intent(context, SwitchReceiveListActivity::class.java)
                .apply {
                    putExtra("tokenItem", tokenItem)
                }
                .also {
                    // Request code 100 is what the caller receives in onActivityResult; the result
                    // is RESULT_OK only when an address was picked in onItemMessage.
                    context.startActivityForResult(it, 100)
                }
        }

        /**
         * The companion has no instance, so the activity is passed in, and it can still read the
         * private tokenItem. The view argument is not used.
         */
        private fun showAddressDialog(activity: SwitchReceiveListActivity, view: View?) {
            val titleText = activity.getString(R.string.receipt_subaddress)
            // The token type is placed into the HTML string and rendered with
            // BottomDialogTagHandler for the custom tags.
            val msgText = Html.fromHtml(
                activity.getString(R.string.sub_address_dialog_content, activity.tokenItem.type),
                null,
                BottomDialogTagHandler()
            )
            CommonBottomDialog(titleText, msgText).show(activity.supportFragmentManager)
        }

        private fun toggleAutoAddress(activity: SwitchReceiveListActivity, view: View?) {
            // Needs at least two addresses. With an empty list or a single address the toast is
            // shown, and neither the switch nor the stored config changes.
            if (!ListUtils.isNotEmpty(activity.recyclerViewWrapper.dataList) || activity.recyclerViewWrapper.dataList.size <= 1) {
                ToastUtils.show(activity, activity.getString(2131755691))
                return
            }
            // The click listener is on the surrounding frame, so the switch is flipped here by
            // hand, and its new state is what gets saved below.
            activity.findViewById<Switch>(R.id.switch_auto_address).isChecked =
                !activity.findViewById<Switch>(R.id.switch_auto_address).isChecked
            val tips = if (activity.findViewById<Switch>(R.id.switch_auto_address).isChecked) {
                activity.getString(R.string.safe_setting_on_fingerprint)
            } else {
                activity.getString(R.string.safe_setting_off_fingerprint)
            }
            ToastUtils.show(activity, tips)
            // The setting is stored per token type, and the rest of the config is kept because it
            // is loaded, changed and saved as a whole.
            val config = ReceiveAddressStore.load(AppContext.provideContext(), activity.tokenItem.type)
            config.setAutoAddress(activity.findViewById<Switch>(R.id.switch_auto_address).isChecked)
            ReceiveAddressStore.save(
                AppContext.provideContext(),
                activity.tokenItem.type,
                config
            )
        }
    }

    private lateinit var tokenItem: TokenItem
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<SubAddress>
    private lateinit var adapter: MultiHolderAdapter<SubAddress>
    private lateinit var subAddrItemBinder: SubAddressItemBinder

    /**
     * msg.obj must be a SubAddress or the cast throws. The count never ends up below index + 1.
     * For example, with a stored count of 3, picking index 5 saves count 6, so the next fetch
     * requests six addresses.
     */
    private fun onItemMessage(index: Int, type: Int, view: View?, msg: Message) {
        val address = msg.obj as SubAddress
        val config = ReceiveAddressStore.load(AppContext.provideContext(), tokenItem.type)
        config.setIndex(address.address_index)
        if (config.index + 1 > config.count) {
            config.setCount(config.index + 1)
        }
        ReceiveAddressStore.save(AppContext.provideContext(), tokenItem.type, config)
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun createItemListener(): MultiHolderAdapter.ItemEventListener {
        return MultiHolderAdapter.ItemEventListener { index, type, view, msg ->
            onItemMessage(index, type, view, msg)
        }
    }

    /**
     * The count sent to the server comes from the stored config, so adding addresses or picking a
     * higher index widens the next request.
     */
    private fun fetchData() {
        val config = ReceiveAddressStore.load(AppContext.provideContext(), tokenItem.type)
        ServiceLocator.createService(CoinListApi::class.java)
            .getUsedAddresses(tokenItem.type.toLowerCase(), config.count)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<UsedAddress>>(this) {

                // On failure the pull-to-refresh spinner is stopped and the list keeps its old
                // data.
                override fun onError(throwable: ApiException) {
                    recyclerViewWrapper.stopRefresh()
                    ToastUtils.show(this@SwitchReceiveListActivity, throwable.message)
                }

                override fun onSuccess(result: HttpResult<UsedAddress>) {
                    if (result.code == 0) {
                        val totalCount = result.data.addrlist.size
                        // The count only ever grows here. A stored count of 5 with 7 addresses
                        // returned saves 7, while 9 stored with 7 returned leaves 9.
                        if (config.count < totalCount) {
                            config.setCount(totalCount)
                            ReceiveAddressStore.save(AppContext.provideContext(), tokenItem.type, config)
                        }

                        // The binder gets the same config object that was just loaded and perhaps
                        // raised, so rows are bound against the latest count and index.
                        subAddrItemBinder.setConfig(config)
                        recyclerViewWrapper.apply {
                            setData(result.data.addrlist)
                        }

                        val unusedCount = result.data.addrlist.count { !it.used }
                        // The add icon stays enabled only while fewer than 20 addresses are unused
                        // and fewer than 50 exist. For example, 20 unused disables it even when
                        // the total is 30.
                        mImageRightLastIcon.isEnabled = unusedCount < 20 && totalCount < 50
                    } else {
                        // A non-zero code counts as failure: the spinner is stopped and the server
                        // message is shown.
                        recyclerViewWrapper.stopRefresh()
                        ToastUtils.show(this@SwitchReceiveListActivity, result.message)
                    }
                }
            })
    }

    override fun handleIntent(intent: Intent?) {
        super.handleIntent(intent)
        // Throws if the intent or the extra is missing or not a TokenItem, because the cast is to
        // a non-null type.
        tokenItem = intent?.getSerializableExtra("tokenItem") as TokenItem
    }

    override fun getContentLayoutId() = 2131492947

    override fun getTitleId() = 2131755829

    override fun getRightLastIconId() = 2131231142

    override fun requestData() {
        super.requestData()
        fetchData()
    }

    override fun onRightLastIconClick(iconView: View?) {
        val config: ReceiveAddressConfig =
            ReceiveAddressStore.load(AppContext.provideContext(), tokenItem.type)
        // The stored count is capped at 50. Each click adds one, saves it and refetches; at 49 a
        // click saves 50, and the next click only disables the icon.
        if (config.count < 50) {
            config.setCount(config.count + 1)
            config.getCount()
            ReceiveAddressStore.save(AppContext.provideContext(), tokenItem.type, config)
            fetchData()
            return
        }
        mImageRightLastIcon.isEnabled = false
    }

    override fun initializeView() {
        super.initializeView()
        adapter = MultiHolderAdapter(this)
        subAddrItemBinder = SubAddressItemBinder()
        subAddrItemBinder.tokenItem = tokenItem
        adapter.addBinder(0, subAddrItemBinder)
            .setItemEventListener(createItemListener())
        recyclerViewWrapper =
            RecyclerViewBuilder<SubAddress>(findViewById<RecyclerView>(R.id.base_recyclerview))
                .setPullRefreshView(PullRefreshViewWrapper(findViewById<SwipeRefreshLayout>(R.id.base_pull_refresh_layout)))
                .setEmptyView(EmptyViewWrapper(findViewById<WalletEmptyView>(R.id.base_emptyview)))
                .setRecyclerViewListener(recyclerViewListener)
                .setAdapter(adapter)
                .build()
        // The switch and the add icon are set from the stored config before any data arrives.
        val config = ReceiveAddressStore.load(AppContext.provideContext(), tokenItem.type)
        findViewById<Switch>(R.id.switch_auto_address).isChecked = config.isAutoAddress
        if (config.count >= 50) {
            mImageRightLastIcon.isEnabled = false
        }
    }

    /**
     * Built during construction, so it already exists when initializeView passes it to the
     * builder.
     */
    private val recyclerViewListener: RecyclerViewListener =
        object : RecyclerViewListenerAdapter() {
            override fun onRefresh() {
                fetchData()
            }

            // No paging is used, because one fetch returns the whole address list.
            override fun onLoadMore() {
            }
        }

    override fun registerListener() {
        super.registerListener()
        findViewById<TextView>(R.id.tx_sub_address).setOnClickListener { v ->
            showAddressDialog(this@SwitchReceiveListActivity, v)
        }

        // The whole frame is the touch target for the switch, and it is routed through the
        // companion's toggle logic.
        findViewById<FrameLayout>(R.id.fl_switch_container).setOnClickListener { v ->
            toggleAutoAddress(this@SwitchReceiveListActivity, v)
        }
    }
}
