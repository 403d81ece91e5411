/*
 * Shows the wallet's assets from one server call in two sections, newly found coins and held
 * coins, and lets the user show or hide each coin or ignore all new ones at once. reloadData or a
 * pull-to-refresh calls loadAssets, which builds a flat list with a header model before each
 * non-empty section and hands it to the RecyclerViewWrapper. A row tap runs ignoreAssetThen, then
 * toggleDisplayToken, which posts UpdateDisplayCoinsEvent; this fragment subscribes to that event
 * and reloads. ignoreAssetBodies links a load to the later ignore-all action, and initializeView
 * must run before any loading because the adapter and wrapper are lateinit.
 */
package com.dallavan.wallet.main.wallet.assetmanage

import event.UpdateDisplayCoinsEvent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BasePagerFragment
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.component.recyclerView.demo.model.EmptyModel1
import com.dallavan.wallet.base.component.recyclerView.demo.model.EmptyModel2
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.WalletEmptyView
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.mode.body.wallet.IgnoreAssetBody
import com.dallavan.wallet.mode.response.wallet.AllAssetList
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import toast.ToastUtils
import util.ListUtils
import util.UuidGenerator
import token.TokenUtils
import api.ApiService
import binder.AssetItemBinder
import binder.NewAssetHeaderBinder
import binder.HeldAssetHeaderBinder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AllAssetFragment : BasePagerFragment() {
    /**
     * Assigned inside initializeView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: MultiHolderAdapter<MultiHolderAdapter.IRecyclerItem>
    /**
     * Pull-to-refresh refetches everything through loadAssets. Load-more does nothing because
     * getAllAssets takes no page argument and returns the whole list in one response.
     */
    private val recyclerViewListener: RecyclerViewListener = object : RecyclerViewListenerAdapter() {
        override fun onRefresh() {
            loadAssets()
        }

        override fun onLoadMore() {
        }
    }
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<MultiHolderAdapter.IRecyclerItem>
    /**
     * Holds one ignore request per newly found coin from a load. It is cleared and refilled only
     * when a response has new assets, and header action 101 sends it as it is.
     */
    private var ignoreAssetBodies: MutableList<IgnoreAssetBody> = mutableListOf()

    override fun reloadData() {
        // The refresh indicator is started here because loadAssets never starts it itself.
        recyclerViewWrapper.startRefresh()

        this.loadAssets()
    }

    override fun getContentLayoutId(): Int {
        return 2131493041
    }

    override fun initializeView() {
        super.initializeView()

        // The binders are registered under 0, 101 and 102, and the item listener below branches on
        // the values 0 and 101.
        MultiHolderAdapter<MultiHolderAdapter.IRecyclerItem>(context).also { this.adapter = it }
            .register(
                0, AssetItemBinder()
            )
            .register(
                101, NewAssetHeaderBinder()
            )
            .register(
                102, HeldAssetHeaderBinder()
            )
            .setItemEventListener(createItemListener())
        // Each view is looked up through the nullable view, so this only works after the
        // fragment's view exists.
        this.recyclerViewWrapper = RecyclerViewBuilder<MultiHolderAdapter.IRecyclerItem>(
            view?.findViewById<RecyclerView>(R.id.base_recyclerview)
        )
            .setPullRefreshView(
                PullRefreshViewWrapper(
                    view?.findViewById<SwipeRefreshLayout>(R.id.base_pull_refresh_layout)
                )
            ).setEmptyView(
                EmptyViewWrapper(
                    view?.findViewById<WalletEmptyView>(R.id.base_emptyview)
                )
            )
            .setRecyclerViewListener(
                this.recyclerViewListener
            ).setAdapter(this.adapter).build()
    }

    /**
     * Fetches all assets, fills the title and total, and rebuilds the list. Every failure ends in
     * onLoadError plus a toast.
     */
    private fun loadAssets() {
        // A new id is made for each request, sent to getAllAssets and also formatted into the
        // title string.
        val uuid = UuidGenerator.generate()

        ServiceLocator.createService(
            ApiService::class.java
        ).getAllAssets(uuid).compose(
            ServiceLocator.forProvider(this)
        )
            .subscribe(
                object : ServiceLocator.HttpObserver<HttpResult<AllAssetList>>(this) {
                    override fun onSuccess(result: HttpResult<AllAssetList>) {
                        // Only code 0 counts as success. Any other code goes to the else branch
                        // with the server's message.
                        if (result.code == 0) {
                            val totalBalance = result.data.total_balance
                            val newBalance = result.data.new_balance
                            val hasBalance = result.data.has_balance

                            // view!! throws if the view is gone by the time the response arrives.
                            this@AllAssetFragment.view!!.findViewById<TextView>(R.id.total_asset_tile).text =
                                this@AllAssetFragment.getString(2131756014, uuid)
                            this@AllAssetFragment.view!!.findViewById<TextViewWithCustomFont>(R.id.total_asset_value).text =
                                totalBalance

                            val list = arrayListOf<MultiHolderAdapter.IRecyclerItem>()
                            val checkedTokens = TokenUtils.getPersonalDisplayTokens()

                            (this@AllAssetFragment.activity as AssetManageActivity).showNewAssetCount(
                                newBalance.size
                            )

                            if (ListUtils.isNotEmpty(
                                    newBalance
                                )
                            ) {
                                this@AllAssetFragment.ignoreAssetBodies.clear()

                                // Each new coin becomes one request carrying its type, its address
                                // and the value 2. For example, two new coins give two bodies.
                                newBalance.forEach { coinItem ->
                                    this@AllAssetFragment.ignoreAssetBodies.add(
                                        IgnoreAssetBody(
                                            coinItem.coin.type,
                                            coinItem.coin.address,
                                            2
                                        )
                                    )
                                }

                                // For new coins [A, B] and held [C], the list becomes
                                // [EmptyModel1, A, B, EmptyModel2, C]. A section with no coins
                                // gets no header, so two empty sections give an empty list.
                                list.add(EmptyModel1())
                                list.addAll(newBalance)
                            }

                            if (ListUtils.isNotEmpty(
                                    hasBalance
                                )
                            ) {
                                if (ListUtils.isNotEmpty(
                                        checkedTokens
                                    )
                                ) {
                                    // A held coin counts as checked when it is among the displayed tokens
                                    hasBalance.forEach { coinItem ->
                                        val token = checkedTokens.firstOrNull {
                                            // The match uses TokenItem equality. The flag is set
                                            // again on every load, but only when checkedTokens is
                                            // non-empty. Otherwise the flags stay as parsed.
                                            it == coinItem.coin
                                        }
                                        coinItem.coin.checked = token != null
                                    }
                                }

                                list.add(EmptyModel2())
                                list.addAll(hasBalance)
                            }

                            this@AllAssetFragment.recyclerViewWrapper.setData(list)
                        } else {
                            // Stops the refresh state on the wrapper so the indicator does not
                            // keep spinning after a failed load.
                            this@AllAssetFragment.recyclerViewWrapper.onLoadError()

                            ToastUtils.showToast(
                                this,
                                result.message
                            )
                        }
                    }

                    // The throwable is nullable, so the toast may get a null message.
                    override fun onError(throwable: ApiException?) {
                        this@AllAssetFragment.recyclerViewWrapper.onLoadError()

                        ToastUtils.showToast(
                            this,
                            throwable?.message
                        )
                    }
                }
            )
    }

    private fun createItemListener(): MultiHolderAdapter.ItemEventListener {
        return MultiHolderAdapter.ItemEventListener { position, what, _, message ->
            when (what) {
                // Toggle a single coin's display state
                0 -> {
                    // The indicator is started before any network call, and both failure paths of
                    // ignoreAssetThen call onLoadError on the wrapper.
                    this@AllAssetFragment.recyclerViewWrapper.startRefresh()

                    // This branch assumes the event carries a TokenItem in message.obj.
                    val item = message.obj as TokenItem

                    this@AllAssetFragment.ignoreAssetThen(
                        item
                    ) {
                        this@AllAssetFragment.toggleDisplayToken(it)
                    }
                }

                // Ignore all newly found assets
                101 -> {
                    // Sends the bodies from the latest load that had new coins. An empty list
                    // makes ignoreAssets return without a call.
                    this@AllAssetFragment.ignoreAssets(this@AllAssetFragment.ignoreAssetBodies)
                }
            }
        }
    }

    /**
     * A checked item goes straight to next. An unchecked item is first sent as a single ignore
     * request with the value 1, and next runs only if the server answers with code 0.
     */
    private fun ignoreAssetThen(
        item: TokenItem,
        next: (TokenItem) -> Unit
    ) {
        if (item.checked) {
            next.invoke(item)
        } else {
            val ignoreAssets = mutableListOf<IgnoreAssetBody>()
            ignoreAssets.add(
                IgnoreAssetBody(
                    item.type, item.address, 1
                )
            )
            ServiceLocator.createService(
                ApiService::class.java
            ).ignoreAssets(
                ignoreAssets
            ).compose(
                ServiceLocator.forProvider(this)
            )
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<Any>>(this) {
                    override fun onSuccess(result: HttpResult<Any>) {
                        if (result.code == 0) {
                            next.invoke(item)
                        } else {
                            ToastUtils.showToast(
                                this,
                                result.message
                            )

                            // Rebinding the rows makes them show the item's unchanged state again
                            // after the server refused the request.
                            recyclerViewWrapper.notifyDataChanged()
                            recyclerViewWrapper.onLoadError()
                        }
                    }

                    override fun onError(throwable: ApiException?) {
                        ToastUtils.showToast(
                            this,
                            throwable?.message
                        )

                        // The network-error path does the same rebind and onLoadError as a
                        // non-zero code.
                        recyclerViewWrapper.notifyDataChanged()
                        recyclerViewWrapper.onLoadError()
                    }
                })
        }
    }

    /**
     * On code 0 the whole list is reloaded so the new-asset section reflects the server. Failures
     * only show a toast.
     */
    private fun ignoreAssets(
        ignoreAssets: MutableList<IgnoreAssetBody>
    ) {
        if (!ListUtils.isNotEmpty(ignoreAssets)) {
            return
        }

        ServiceLocator.createService(
            ApiService::class.java
        ).ignoreAssets(
            ignoreAssets
        ).compose(
            ServiceLocator.forProvider(this)
        ).subscribe(
            object : ServiceLocator.HttpObserver<HttpResult<Any>>(this) {
                override fun onSuccess(result: HttpResult<Any>) {
                    if (result.code == 0) {
                        this@AllAssetFragment.loadAssets()
                    } else {
                        ToastUtils.showToast(
                            this,
                            result.message
                        )
                    }
                }

                override fun onError(throwable: ApiException?) {
                    ToastUtils.showToast(
                        this,
                        throwable?.message
                    )
                }
            }
        )
    }

    /**
     * Unchecked items are added to the personal display list, only if no equal token is there yet,
     * and also to the display tokens. Checked items are removed from both. item.checked is not
     * changed here; loadAssets recomputes it when the posted event reaches onUpdateDisplayCoins.
     */
    private fun toggleDisplayToken(item: TokenItem) {
        val messageRes: Int
        if (!item.checked) {
            val tokens = TokenUtils.getPersonalDisplayTokens()
            val token = tokens.firstOrNull {
                it == item
            }
            if (token == null) {
                tokens.add(
                    item
                )
                TokenUtils.savePersonalDisplayTokens(
                    tokens
                )
            }
            TokenUtils.addDisplayToken(
                item
            )
            // The message resource differs by branch and is shown as a toast after the change.
            messageRes = 2131755119
        } else {
            TokenUtils.removePersonalDisplayToken(
                item
            )
            TokenUtils.removeDisplayToken(
                item
            )
            messageRes = 2131755122
        }

        ToastUtils.showToast(
            this,
            this.getString(
                messageRes
            )
        )
        // Tells every subscriber the displayed coins changed, including this fragment.
        EventBus.getDefault().post(UpdateDisplayCoinsEvent())

        // Rebinds the current rows right away, before any reload triggered by the event finishes.
        recyclerViewWrapper.notifyDataChanged()
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    /**
     * Delivered on the main thread because of ThreadMode.MAIN, so loadAssets and the view updates
     * it leads to run there.
     */
    fun onUpdateDisplayCoins(updateDisplayCoinsEvent: UpdateDisplayCoinsEvent) {
        this.loadAssets()
    }

    override fun registerListener() {
        super.registerListener()

        // Without this registration the fragment would not receive UpdateDisplayCoinsEvent, and
        // toggles would not refresh its list.
        EventBus.getDefault().register(
            this
        )
    }
}
