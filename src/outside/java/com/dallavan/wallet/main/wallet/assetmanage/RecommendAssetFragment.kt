/*
 * Shows a pull-to-refresh list of recommended tokens and lets the user add each one to, or remove
 * it from, the home display. loadRecommendTokens fetches the list from CoinListApi and marks each
 * token as checked when it is already in the personal display list. A tap sends item event 0
 * through onItemMessage and checkIgnoreAndRun, and then to toggleTokenStatus. toggleTokenStatus
 * updates the lists kept by TokenUtils, posts UpdateDisplayCoinsEvent and refreshes the list.
 * Because this fragment also subscribes to that event, its own post reloads the recommendations.
 * initializeView must run before any load, because the wrapper it builds is lateinit.
 */
package com.dallavan.wallet.main.wallet.assetmanage

import events.UpdateDisplayCoinsEvent
import android.os.Message
import android.view.View
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BasePagerFragment
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.mode.body.wallet.IgnoreAssetBody
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import toast.ToastUtils
import lists.ListUtils
import tokens.TokenUtils
import api.ApiService
import api.CoinListApi
import holders.TokenItemHolder
import listeners.RecyclerViewListener
import listeners.RecyclerViewListenerAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RecommendAssetFragment : BasePagerFragment() {
    /**
     * Pull-to-refresh reloads the whole list; onLoadMore is empty, so the list is never paged.
     */
    private val recyclerViewListener: RecyclerViewListener =
        object : RecyclerViewListenerAdapter() {
            override fun onRefresh() {
                loadRecommendTokens()
            }

            override fun onLoadMore() {}
        }

    /**
     * Set only in initializeView; any load or event that reaches it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<TokenItem>
    private lateinit var adapter: MultiHolderAdapter<TokenItem>
    override fun getContentLayoutId(): Int {
        return R.layout.fragment_recommend_asset_fragment
    }

    /**
     * The loading state ends either when the success path replaces the data or when the failure
     * paths call stopLoading.
     */
    override fun reloadContent() {
        recyclerViewWrapper.showLoading()
        loadRecommendTokens()
    }

    override fun initializeView() {
        super.initializeView()
        // Every token row uses holder type 0, and events the rows raise are routed to
        // onItemMessage.
        adapter = MultiHolderAdapter<TokenItem>(context)
            .addHolder(0, TokenItemHolder())
            .setItemEventListener(createMessageHandler())
        recyclerViewWrapper = RecyclerViewBuilder<TokenItem>(
            requireView().findViewById(R.id.base_recyclerview)
        )
            .setPullRefreshView(PullRefreshViewWrapper(
                requireView().findViewById(R.id.base_pull_refresh_layout)
            ))
            .setEmptyView(EmptyViewWrapper(
                requireView().findViewById(R.id.base_emptyview)
            ))
            .setRecyclerViewListener(recyclerViewListener)
            .setAdapter(adapter).build()
    }

    /**
     * Runs on the main thread, so the reload can touch views. It also fires after this fragment's
     * own toggle, which keeps the checked marks in step with the saved lists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateDisplayCoins(updateDisplayCoinsEvent: UpdateDisplayCoinsEvent) {
        loadRecommendTokens()
    }

    override fun registerListener() {
        super.registerListener()
        // Registering is what lets onUpdateDisplayCoins receive UpdateDisplayCoinsEvent.
        EventBus.getDefault().register(this)
    }

    private fun loadRecommendTokens() {
        ServiceLocator.createService(CoinListApi::class.java).getRecommendTokens()
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<TokenItem>>>(this) {
                override fun onSuccess(result: HttpResult<List<TokenItem>>) {
                    // Only code 0 counts as success; any other code takes the toast path with the
                    // server's message.
                    if (result.code == 0) {
                        val recommendTokens = result.data
                        // The divider is shown only for a non-empty list; INVISIBLE keeps its
                        // layout space, whereas GONE would not.
                        requireView().findViewById<View>(R.id.divider)
                            .visibility =
                            if (ListUtils.isNotEmpty(recommendTokens)) View.VISIBLE else View.INVISIBLE
                        val displayTokens: List<TokenItem> =
                            TokenUtils.getPersonalDisplayTokens()
                        // Checked flags are recomputed only when both lists have items; otherwise
                        // each token keeps the flag it came with. Example: recommended [A, B] and
                        // displayed [B] give A unchecked and B checked.
                        if (ListUtils.isNotEmpty(recommendTokens) && ListUtils.isNotEmpty(
                                displayTokens)) {
                            for (recommendToken: TokenItem in recommendTokens) {
                                val checkToken =
                                    displayTokens.firstOrNull { it == recommendToken }
                                recommendToken.checked = checkToken != null
                            }
                        }
                        recyclerViewWrapper.setData(recommendTokens)
                    } else {
                        requireView().findViewById<View>(R.id.divider)
                            .visibility = View.INVISIBLE
                        recyclerViewWrapper.stopLoading()
                        ToastUtils.showToast(this, result.message)
                    }
                }

                override fun onError(e: ApiException?) {
                    requireView().findViewById<View>(R.id.divider)
                        .visibility = View.INVISIBLE
                    recyclerViewWrapper.stopLoading()
                    ToastUtils.showToast(this, e?.message)
                }
            })
    }

    private fun createMessageHandler(): MultiHolderAdapter.ItemEventListener {
        return MultiHolderAdapter.ItemEventListener { position: Int, eventType: Int, view: View?, message: Message ->
            onItemMessage(position, eventType, view, message)
        }
    }

    private fun onItemMessage(
        position: Int,
        eventType: Int,
        view: View?,
        message: Message,
    ) {
        // Only event type 0 is handled; other event types are ignored.
        when (eventType) {
            0 -> {
                // The spinner started here is cleared by the refresh at the end of
                // toggleTokenStatus, or by the refresh in checkIgnoreAndRun's failure paths.
                recyclerViewWrapper.showLoading()
                val item = message.obj as TokenItem
                checkIgnoreAndRun(item) { toggleTokenStatus(item) }
            }
        }
    }

    private fun checkIgnoreAndRun(item: TokenItem, callback: (item: TokenItem) -> Unit) {
        // A checked token is already displayed, so removing it runs at once. Adding one first
        // reports it to ignoreAssets with its type, address and 1; the toggle runs only if that
        // call returns code 0.
        if (item.checked) {
            callback.invoke(item)
        } else {
            val body = ArrayList<IgnoreAssetBody>()
            body.add(IgnoreAssetBody(item.type, item.address, 1))
            ServiceLocator.createService(ApiService::class.java).ignoreAssets(body)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<Any>>(this) {
                    override fun onError(e: ApiException?) {
                        ToastUtils.showToast(this, e?.message)
                        // On failure the callback is skipped and the refresh resets the list.
                        recyclerViewWrapper.refresh()
                    }

                    override fun onSuccess(result: HttpResult<Any>) {
                        if (result.code == 0) {
                            callback.invoke(item)
                        } else {
                            ToastUtils.showToast(this, result.message)
                            recyclerViewWrapper.refresh()
                        }
                    }
                })
        }
    }

    /**
     * Branches on the checked flag as it was before the tap; the flag is not flipped here, and the
     * later reload recomputes it.
     */
    private fun toggleTokenStatus(item: TokenItem) {
        val message: Int
        if (!item.checked) {
            val tokens: MutableList<TokenItem> =
                TokenUtils.getPersonalDisplayTokens()
            val toggleItem =
                tokens.firstOrNull { it == item }
            // Appends only when the token is absent, so repeated adds leave no duplicate entries.
            if (toggleItem == null) {
                tokens.add(item)
                TokenUtils.savePersonalDisplayTokens(tokens)
            }
            TokenUtils.addDisplayToken(item)
            message = R.string.coin_add_to_home
        } else {
            TokenUtils.removeDisplayToken(item)
            val tokens: MutableList<TokenItem> = TokenUtils.getPersonalDisplayTokens()
            // Saves only when removeAll actually dropped an entry.
            if (tokens.removeAll { it == item }) TokenUtils.savePersonalDisplayTokens(tokens)
            // Removal updates the personal display list, the display set and the token cache.
            TokenUtils.updateTokenCache(item)
            message = R.string.coin_remove_from_home
        }
        ToastUtils.showToast(this, getString(message))
        // Notifies every subscriber, including this fragment's onUpdateDisplayCoins, which then
        // reloads the recommendations.
        EventBus.getDefault().post(UpdateDisplayCoinsEvent())
        recyclerViewWrapper.refresh()
    }
}
