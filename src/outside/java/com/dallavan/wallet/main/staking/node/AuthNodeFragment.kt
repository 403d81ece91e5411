/*
 * Shows the staking nodes for one coin in a vertical list, and a tap on a node opens its detail
 * screen. requestDatas reads the coin from the bundle and wires the list to its adapter, and
 * initializeView gives the same RecyclerView its layout manager. The first load, retry and swipe
 * refresh all call loadAuthNodes. It fetches nodes for the lower-cased coin and switches the
 * screen between its content, empty and net-error states.
 */
package com.dallavan.wallet.main.staking.node

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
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

class AuthNodeFragment : BaseTabFragment() {
    private var coin: String = ""
    private var items: ArrayList<AuthNodeItem>? = null
    private var adapter: AuthNodeAdapter? = null

    /**
     * Refills items only when the code is 0 and the list is non-empty. A null result only stops
     * the swipe indicator, and any other code or a transport error shows the net-error state with
     * the message as a toast.
     */
    private fun loadAuthNodes() {
        val service = ServiceLocator.createService(ApiService2::class.java)
        service.getAuthNodes(coin.toLowerCase())
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<AuthNodeItem>>>(this) {
                    override fun onSuccess(result: HttpResult<List<AuthNodeItem>>?) {
                        onSwipeRefreshComplete()
                        if (result == null) {
                            return
                        }
                        if (result.code == 0) {
                            showContent()
                            val data = result.data
                            if (!CollectionUtil.isNotEmpty(data)) {
                                showEmpty()
                                return
                            }
                            items?.clear()
                            items?.addAll(data)
                            adapter?.refresh()
                        } else {
                            showNetError()
                            ToastUtil.show(result.message)
                        }
                    }

                    override fun onError(e: ApiException?) {
                        showNetError()
                        onSwipeRefreshComplete()
                        ToastUtil.show(e?.message)
                    }
                })
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_auth_node
    }

    override fun initializeView() {
        super.initializeView()
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        val rvAuthNode = mRootView.findViewById<RecyclerView>(R.id.rvAuthNode)
        rvAuthNode.layoutManager = layoutManager

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Retry shows the progress view before reloading. Swipe refresh relies on its own indicator
     * instead, which loadAuthNodes stops on both success and error.
     */
    override fun onRetryLoadData() {
        showProgress()
        loadAuthNodes()
    }

    override fun onSwipeRefresh() {
        super.onSwipeRefresh()
        loadAuthNodes()
    }

    override fun requestDatas() {
        super.requestDatas()
        // coin and items are set here and read by loadAuthNodes, so a load must not start before
        // this method has run.
        coin = mBundle.getString("coin")
        items = ArrayList()
        adapter = AuthNodeAdapter(context, items)
        val rvVoteNodes = mRootView.findViewById<RecyclerView>(R.id.rvAuthNode)
        rvVoteNodes.adapter = adapter
        // A tap is ignored when ClickUtils.isFastClick reports true. Otherwise it opens
        // NodeDetailActivity with the coin and the tapped node's validator address, which is null
        // when the item or its validator is null.
        adapter?.setOnItemClickListener(object : AuthNodeAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int, item: AuthNodeItem?) {
                if (ClickUtils.isFastClick()) {
                    return
                }
                NodeDetailActivity.start(context, coin, item?.validator?.validator_address)
            }

        })
    }

    override fun requestNetDatas() {
        showProgress()
        loadAuthNodes()
    }

}
