/*
 * Shows recommended tokens in a pull-to-refresh list, loaded through DefaultCoinLoader and marked
 * checked when CoinStore's personal display tokens contain them. Tapping a row opens the token's
 * asset page, and the other row event toggles whether the token is displayed. A toggle updates
 * CoinStore and TokenManager, sends an ignore request when the token ends up unchecked, and then
 * posts a CoinListChangedEvent. The fragment also listens for that event but reloads only while it
 * is not resumed. initializeView must run before requestDatas or any refresh, because both use the
 * lateinit adapter and wrapper.
 */
package com.dallavan.wallet.module.wallet.assetmanage

import com.dallavan.wallet.util.toast.toast
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import api.WalletApi
import binder.TokenItemBinder
import com.google.gson.reflect.TypeToken
import com.dallavan.wallet.R
import com.dallavan.wallet.base.cache.CacheLoader
import com.dallavan.wallet.base.component.BasePageFragment
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.WalletEmptyView
import com.dallavan.wallet.model.body.wallet.IgnoreAssetBody
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.assetdetail.base.CoinAssetActivity
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import com.walletconnect.CoinListChangedEvent
import io.reactivex.Observable
import java.lang.reflect.Type
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import store.CoinStore
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import toast.MessageUtils
import com.dallavan.wallet.util.CheckDataUtil
import tools.TokenManager
import wallet.WalletManager

/**
 * A simple [Fragment] subclass.
 */
class RecommendAssetFragment : BasePageFragment() {

    private lateinit var adapter: MultiHolderAdapter<TokenItem>
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<TokenItem>
    /**
     * True between onResume and onPause, so a CoinListChangedEvent posted while this page is in
     * front does not reload it.
     */
    private var resumed: Boolean = false

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_recommend_asset
    }

    override fun initializeView() {
        super.initializeView()
        adapter = MultiHolderAdapter(context)
        adapter.registerHolder(0, TokenItemBinder())
        // Event type 0 opens the token's asset screen and type 1 toggles its display; both read
        // the TokenItem from message.obj.
        adapter.setItemEventListener { _, type, _, message ->
            when (type) {
                0 -> {
                    val token = message.obj as TokenItem
                    activity?.let { CoinAssetActivity.toCoinAssetActivity(it, token) }
                }
                1 -> {
                    // Loading is shown before the toggle, and toggleCoinDisplay ends it with
                    // finishLoading.
                    recyclerViewWrapper.showLoading()
                    val token = message.obj as TokenItem
                    hideToken(token) {
                        toggleCoinDisplay(token)
                    }
                }
            }
        }
        val view = mRootView.findViewById<RecyclerView>(R.id.base_recyclerview)
        val layout = mRootView.findViewById<SwipeRefreshLayout>(R.id.base_pull_refresh_layout)
        val emptyView = mRootView.findViewById<WalletEmptyView>(R.id.base_emptyview)
        // The wrapper ties the refresh layout, the empty view and the listener to the adapter, and
        // the rest of the fragment drives the list only through it.
        recyclerViewWrapper = RecyclerViewBuilder<TokenItem>(view)
            .withRefreshLayout(PullRefreshViewWrapper(layout))
            .withEmptyView(EmptyViewWrapper(emptyView))
            .withListener(listener)
            .withAdapter(adapter)
            .build()
    }

    private val listener: RecyclerViewListener = object : RecyclerViewListenerAdapter() {
        override fun onRefresh() {
            loadCoins()
        }

        // Load-more does nothing, so the list is filled only by a full load.
        override fun onLoadMore() {}
    }

    /**
     * The callback runs first and synchronously, so the check below sees the already flipped
     * state. For example, a checked token is removed and becomes unchecked, so one IgnoreAssetBody
     * with flag 1 is sent. An unchecked token becomes checked, and no request is made.
     */
    private fun hideToken(token: TokenItem, callback: (TokenItem) -> Unit) {
        callback(token)
        if (!token.checked) {
            val ignoreAsset = ArrayList<IgnoreAssetBody>()
            ignoreAsset.add(IgnoreAssetBody(token.type, token.address, 1))
            ServiceLocator.createService(WalletApi::class.java)
                .ignoreAssets(ignoreAsset)
                .compose(ServiceLocator.forProvider<HttpResult<Any>>(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<Any>>(this) {
                    override fun onError(error: ApiException?) {
                        MessageUtils.showToast(this, error?.message)
                        recyclerViewWrapper.finishLoading()
                    }

                    override fun onSuccess(result: HttpResult<Any>) {
                        // On code 0 nothing is done here, because toggleCoinDisplay has already
                        // finished loading.
                        if (result.code != 0) {
                            MessageUtils.showToast(this, result.message)
                            recyclerViewWrapper.finishLoading()
                        }
                    }
                })
        }
    }

    private fun displayTokens(message: HttpResult<List<TokenItem>>) {
        val tokenItems = message.data
        val towDisplayTokens = CoinStore.getPersonalDisplayTokens()
        // Flags are overwritten only when both lists have data; otherwise items keep the checked
        // value they arrived with.
        if (CheckDataUtil.hasData(tokenItems)) {
            if (CheckDataUtil.hasData(towDisplayTokens)) {
                for (tokenItem in tokenItems) {
                    // Matching uses TokenItem equality, so an item counts as displayed if any
                    // stored token equals it.
                    val find = towDisplayTokens.firstOrNull { it == tokenItem }
                    tokenItem.checked = find != null
                }
            }
        }
        recyclerViewWrapper.setData(tokenItems)
    }

    private fun loadCoins() {
        // Multi-coin wallets pass an empty coin name; a single-coin wallet passes its one coin.
        val coinName = if (WalletManager.isMultiCoinWallet()) "" else WalletManager.getSingleWalletCoin()
        DefaultCoinLoader(coinName)
            .asObservable()
            .compose(ServiceLocator.forProvider<HttpResult<List<TokenItem>>>(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<TokenItem>>>(this) {
                override fun onError(error: ApiException) {
                    recyclerViewWrapper.showError()
                    MessageUtils.showToast(this, error.message)
                }

                override fun onSuccess(result: HttpResult<List<TokenItem>>) {
                    // A non-zero result code is handled like a transport error: the list shows its
                    // error state and the server message is shown in a toast.
                    if (result.code == 0) {
                        displayTokens(result)
                    } else {
                        recyclerViewWrapper.showError()
                        MessageUtils.showToast(this, result.message)
                    }
                }
            })
    }

    private fun toggleCoinDisplay(token: TokenItem) {
        val messageResId: Int
        // The branch reads the state from before the toggle, and checked is flipped only after the
        // store is updated.
        if (token.checked) {
            CoinStore.removePersonalDisplayToken(token)
            CoinStore.deleteToken(token)
            TokenManager.off(token)
            messageResId = R.string.remove_success
        } else {
            // The token is appended and the list saved only when no equal token is already stored,
            // before addPersonalDisplayToken is called.
            val tokenList = CoinStore.getPersonalDisplayTokens()
            val exist = tokenList.any { it == token }
            if (!exist) {
                tokenList.add(token)
                CoinStore.savePersonalDisplayTokens(tokenList)
            }
            CoinStore.addPersonalDisplayToken(token)
            messageResId = R.string.add_success
        }
        MessageUtils.showToast(this, getString(messageResId))
        token.checked = !token.checked
        // Other listeners are told the displayed coin list changed; this fragment ignores its own
        // post while resumed.
        EventBus.getDefault().post(CoinListChangedEvent())
        recyclerViewWrapper.finishLoading()
    }

    override fun requestDatas() {
        super.requestDatas()
        recyclerViewWrapper.showLoading()
        loadCoins()
    }

    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)
    }

    /**
     * The event is delivered on the main thread, where loadCoins and the list wrapper are used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateDisplayCoins(updateDisplayCoinsEvent: CoinListChangedEvent) {
        if (!resumed) {
            loadCoins()
        }
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    /**
     * CacheLoader for the default coin list, given an asset path, the Gson type to parse into, and
     * the network call for the given coin name.
     */
    class DefaultCoinLoader(private val coinName: String) : CacheLoader<HttpResult<List<TokenItem>>>() {

        override fun getAssetPath(): String {
            return "coins/coin_main_default.json"
        }

        override fun getType(): Type {
            // A local TypeToken subclass keeps the full generic type HttpResult<List<TokenItem>>
            // available at runtime, so the loader does not get a raw type.
            class CoinListTypeToken : TypeToken<HttpResult<List<TokenItem>>>()
            return CoinListTypeToken().type
        }

        override fun createCall(): Observable<HttpResult<List<TokenItem>>> {
            return ServiceLocator.createService(WalletApi::class.java).getDefaultCoins(coinName)
        }
    }
}
