/*
 * Shows a paged list of recommended DApps for the coin passed in the "coin" argument, and opens a
 * tapped entry in a DApp browser screen. Every load path (first request, swipe refresh, retry,
 * scroll to the end) sets mCurrentPage and then calls getRecommendDApps, which asks for 20 items
 * per page. Good responses go through onSuccess to doSuccess1, which rebuilds or extends
 * mRecommendDApps and refreshes the adapter built on that same list. On failure setSafePage steps
 * the page back, so the next load asks for that page again.
 */
package com.dallavan.wallet.module.walletconnect.browser

import com.dallavan.wallet.R
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.dallavan.wallet.base.component.BasePageFragment
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.recyclerview.LoadMoreRecyclerView
import com.dallavan.wallet.model.response.dapp.DAppItem
import com.dallavan.wallet.model.response.transaction.BasePageData
import com.dallavan.wallet.module.walletconnect.browser.browser.BrowserActivity
import com.dallavan.wallet.module.walletconnect.browser.browser.solana.SolanaBrowserActivity
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.ToastUtil
import io.reactivex.Observable
import com.walletconnect.ApiException
import com.walletconnect.NetworkBoundResource
import com.walletconnect.ServiceLocator
import com.walletconnect.WalletApi2
import java.lang.reflect.Type
import java.util.Locale

class DAppCoinFragment : BasePageFragment() {

    /**
     * The same list object is handed to RecommendDAppsAdapter; doSuccess1 changes it in place and
     * then calls refresh.
     */
    private lateinit var mRecommendDApps: MutableList<DAppItem>
    private lateinit var mRecommendDAppsAdapter: RecommendDAppsAdapter
    /**
     * 1-based page sent with each request: page 1 rebuilds the list, and higher pages append to
     * it.
     */
    private var mCurrentPage = 1
    private var mCoin = "ETH"

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_dapp_coin
    }

    override fun initializeView() {
        super.initializeView()
        // A missing argument yields "" rather than the "ETH" default, and that empty value is then
        // sent to the API and given to items that have no coin.
        mCoin = (arguments?.getString("coin", "") ?: "")
        mRootView.findViewById<LoadMoreRecyclerView>(R.id.recyclerview).let {
            it.setLayoutManager(LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false))
            with(mutableListOf<DAppItem>()) {
                mRecommendDApps = this
                mRecommendDAppsAdapter = RecommendDAppsAdapter(requireActivity(), this).apply {
                    setOnItemClickListener(object : RecommendDAppsAdapter.OnItemClickListener {
                        override fun onItemClick(dAppItem: DAppItem) {
                            // Items without a coin are tagged with this fragment's coin, which
                            // changes the item object itself.
                            if (TextUtil.isEmpty(dAppItem.coin)) {
                                dAppItem.coin = mCoin
                            }
                            goBrowser(dAppItem, mCoin)
                        }
                    })
                }
            }
            it.setAdapter(mRecommendDAppsAdapter)
        }

        mRootView.findViewById<LoadMoreRecyclerView>(R.id.recyclerview).setRecyclerViewListener {
            // The page is advanced before the request, and setSafePage undoes the step if the
            // request fails.
            mCurrentPage += 1
            getRecommendDApps()
        }
    }

    override fun onRetryLoadData() {
        mCurrentPage = 1
        getRecommendDApps()
    }

    override fun onSwipeRefresh() {
        super.onSwipeRefresh()
        mCurrentPage = 1
        getRecommendDApps();
    }

    override fun requestDatas() {
        super.requestDatas()
        // Only this first load enables the cache; refresh, retry and load-more use the default
        // false.
        getRecommendDApps(true)
    }

    private fun doSuccess1(result: HttpResult<BasePageData<DAppItem>>) {
        showContent()
        val basePageData = result.data
        mRootView.findViewById<LoadMoreRecyclerView>(R.id.recyclerview).setHasMoreData(basePageData.has_next)
        val recommendDAppList = basePageData.data ?: emptyList()
        // Old items are dropped only on page 1, and an empty first page shows the empty state; an
        // empty later page just adds nothing.
        if (mCurrentPage == 1) {
            mRecommendDApps.clear()
            if (recommendDAppList.isEmpty()) showEmpty()
        }
        mRecommendDApps.addAll(recommendDAppList)
        mRecommendDAppsAdapter.refresh()
    }

    private fun getRecommendDApps(useCache: Boolean = false) {
        object : NetworkBoundResource<HttpResult<BasePageData<DAppItem>>>() {
            override fun shouldUseCache(): Boolean {
                return useCache
            }

            override fun isWidRelated(): Boolean {
                return false
            }

            override fun createCall(): Observable<HttpResult<BasePageData<DAppItem>>> {
                // Locale.ROOT keeps the lowercasing independent of the device locale, so "ETH" is
                // always sent as "eth".
                return ServiceLocator.createService(WalletApi2::class.java).getRecommendedDapps(
                    mCoin.lowercase(Locale.ROOT),
                    mCurrentPage, 20
                )
            }

            override fun getType(): Type {
                return object : TypeToken<HttpResult<BasePageData<DAppItem>>>() {}.type
            }
        }.asObservable().compose(ServiceLocator.forProvider(this)).subscribe(
            object : ServiceLocator.HttpObserver<HttpResult<BasePageData<DAppItem>>>(this) {
                override fun onSuccess(result: HttpResult<BasePageData<DAppItem>>) {
                    onSwipeRefreshComplete()
                    mRootView.findViewById<LoadMoreRecyclerView>(R.id.recyclerview).resetLoadingState()
                    // A nonzero code is handled like a transport error: error screen on page 1
                    // only, page step undone, server message shown.
                    if (result.code == 0) {
                        doSuccess1(result)
                    } else {
                        if (mCurrentPage == 1) {
                            showNetError()
                        }
                        setSafePage()
                        ToastUtil.show(result.message)
                    }
                }

                // Transport errors, like server ones, show the error screen only on the first page.
                override fun onError(responseThrowable: ApiException) {
                    onSwipeRefreshComplete()
                    if (mCurrentPage == 1) {
                        showNetError()
                    }
                    setSafePage()
                    mRootView.findViewById<LoadMoreRecyclerView>(R.id.recyclerview).resetLoadingState()
                    ToastUtil.show(responseThrowable.message)
                }
            })
    }

    private fun setSafePage() {
        // Never goes below 1: if a load-more from page 1 to 2 fails, the page returns to 1, so the
        // next scroll asks for page 2 again.
        if (mCurrentPage > 1) {
            mCurrentPage--
        }
    }

    private fun goBrowser(dAppItem: DAppItem, coin: String, link: Boolean = false) {
        // Only an exact "SOL" opens the Solana browser; "", lowercase "sol" and every other coin
        // open BrowserActivity, and link is false on this fragment's only call.
        if (coin == "SOL".uppercase()) {
            SolanaBrowserActivity.forward2Browser(requireActivity(), dAppItem, coin, link)
        } else {
            BrowserActivity.forward2Browser(requireActivity(), dAppItem, coin, link)
        }
    }

    companion object {
        private const val TAG = "DAppCoinFragment"
    }
}
