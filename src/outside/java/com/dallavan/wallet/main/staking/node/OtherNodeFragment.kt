/*
 * Lists authorised nodes for one coin and opens a node's detail when a row is tapped. requestDatas
 * reads the coin from the fragment bundle and wires a list-backed adapter to the RecyclerView,
 * which initializeView gave a vertical layout. requestNetDatas, retry and swipe-refresh all call
 * loadNodes. loadNodes fetches nodes for the lower-cased coin, refills that same list in place and
 * then asks the adapter to refresh. The request is bound to the fragment's lifecycle through
 * ServiceLocator.forProvider.
 */
package com.dallavan.wallet.main.staking.node

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.trello.rxlifecycle2.LifecycleProvider
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService2
import com.dallavan.wallet.base.component.tab.BaseTabFragment
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.mode.response.staking.AuthNodeItem
import com.dallavan.wallet.util.ClickUtils
import com.dallavan.wallet.util.CollectionUtil
import com.dallavan.wallet.util.ToastUtil

class OtherNodeFragment : BaseTabFragment() {

    private var nodeCache: HashMap<String, String>? = null
    private var nodeItems: ArrayList<AuthNodeItem>? = null
    private var adapter: OtherNodeAdapter? = null

    private var coin = ""

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_other_node
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    /**
     * Clears nodeCache if it was ever assigned; onDestroyView calls this after the view is torn
     * down.
     */
    fun clearCache() {
        if (nodeCache != null) {
            nodeCache!!.clear()
        }
    }

    override fun onRetryLoadData() {
        showProgress()
        loadNodes()
    }

    override fun onSwipeRefresh() {
        loadNodes()
    }

    /**
     * Callers decide whether progress is shown: the initial load and retry show it first, while
     * swipe-refresh relies on the refresh indicator.
     */
    private fun loadNodes() {
        val observable = ServiceLocator.createService(ApiService2::class.java).getAuthNodes(coin.toLowerCase())
        observable
            .compose(ServiceLocator.forProvider(this as LifecycleProvider<*>))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<AuthNodeItem>>>(this as LifecycleProvider<*>) {
                override fun onSuccess(obj: HttpResult<List<AuthNodeItem>>?) {
                    onResult(obj)
                }

                override fun onError(apiException: ApiException?) {
                    showNetError()
                    onSwipeRefreshComplete()
                    ToastUtil.show(apiException?.message)
                }

                private fun onResult(result: HttpResult<List<AuthNodeItem>>?) {
                    // The refresh indicator is stopped before any checks, so it ends even when the
                    // result is null and nothing else changes.
                    onSwipeRefreshComplete()
                    if (result == null) {
                        return
                    }
                    if (result.code == 0) {
                        showContent()
                        val authNodeItems = result.data
                        // An empty or missing node list switches to the empty view right after
                        // showContent and leaves the adapter untouched.
                        if (!CollectionUtil.isNotEmpty(authNodeItems)) {
                            showEmpty()
                            return
                        }
                        // Because these are safe calls, results that arrive before requestDatas
                        // has created the list and adapter are not shown.
                        nodeItems?.clear()
                        nodeItems?.addAll(authNodeItems)
                        adapter?.refreshData()
                    } else {
                        showNetError()
                        ToastUtil.show(result.message)
                    }
                }
            })
    }

    override fun initializeView() {
        super.initializeView()
        val mLayoutManager = LinearLayoutManager(context)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        val rvOtherNode = mRootView.findViewById<RecyclerView>(R.id.rvOtherNode)
        rvOtherNode.layoutManager = mLayoutManager
    }

    override fun requestDatas() {
        super.requestDatas()
        coin = mBundle.getString("coin")
        nodeItems = ArrayList()
        adapter = OtherNodeAdapter(context, nodeItems)
        adapter?.setOnItemClickListener(object : OtherNodeAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int, authNodeItem: AuthNodeItem?) {
                // Taps that ClickUtils counts as too quick are ignored, so a double tap opens the
                // detail screen only once.
                if (ClickUtils.isFastClick()) {
                    return
                }
                NodeDetailActivity.start(context, coin, authNodeItem?.validator?.validator_address)
            }
        })
        val rvOtherNode = mRootView.findViewById<RecyclerView>(R.id.rvOtherNode)
        rvOtherNode.adapter = adapter
    }

    override fun requestNetDatas() {
        showProgress()
        loadNodes()
    }

}
