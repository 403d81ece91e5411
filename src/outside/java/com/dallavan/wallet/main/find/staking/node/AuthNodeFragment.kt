/*
 * Shows the authorised staking nodes for one coin in a vertical list and opens a node's detail
 * page when a row is tapped. requestDatas reads the coin and builds the shared list and adapter.
 * loadNodes runs on the first network request, on retry and on swipe-refresh; it fetches the
 * nodes, replaces that list's contents in place and refreshes the adapter. The result of the fetch
 * picks the page state: content, empty or network error.
 */
package com.dallavan.wallet.main.find.staking.node

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.tab.BaseTabFragment
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.mode.response.staking.AuthNodeItem
import utils.ClickUtils
import utils.ListUtils
import utils.ToastUtils
import api.ApiService
import java.util.Locale

class AuthNodeFragment : BaseTabFragment() {
    private var coin: String = ""
    private var authNodes: ArrayList<AuthNodeItem>? = null
    private var adapter: AuthNodeAdapter? = null

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_auth_nodes
    }

    override fun initializeView() {
        super.initializeView()
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        mRootView.findViewById<RecyclerView>(R.id.rvAuthNode).layoutManager = layoutManager
    }

    override fun onRetryLoadData() {
        showProgress()
        loadNodes()
    }

    override fun onSwipeRefresh() {
        super.onSwipeRefresh()
        loadNodes()
    }

    override fun requestDatas() {
        super.requestDatas()
        // A missing coin argument becomes an empty string, which is still lowercased and sent with
        // the request.
        this.coin = mBundle?.getString("coin") ?: ""
        authNodes = arrayListOf()
        adapter = AuthNodeAdapter(context, authNodes)
        mRootView.findViewById<RecyclerView>(R.id.rvAuthNode).adapter = adapter
        adapter?.setOnItemClickListener(object : AuthNodeAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int, item: AuthNodeItem?) {
                // A tap that the click helper reports as too quick is dropped, so rapid double
                // taps open one detail page.
                if (ClickUtils.isFastClick()) {
                    return
                }
                // Only the coin and validator address are passed on; a null item or validator
                // gives a null address.
                NodeDetailActivity.start(context, coin, item?.validator?.validator_address)
            }
        })
    }

    override fun requestNetDatas() {
        showProgress()
        loadNodes()
    }

    private fun loadNodes() {
        val apiService = ServiceLocator.createService(ApiService::class.java)
        // The coin is lowercased before the call, so "ATOM" requests "atom"; the stream is bound
        // to this fragment through forProvider.
        apiService.getAuthNodes(this.coin.lowercase(Locale.getDefault())).compose(ServiceLocator.forProvider(this)).subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<AuthNodeItem>>>(this@AuthNodeFragment) {
            override fun onError(throwable: ApiException?) {
                showNetError()
                onSwipeRefreshComplete()
                ToastUtils.show(throwable?.message)
            }

            override fun onSuccess(result: HttpResult<List<AuthNodeItem>>?) {
                onSwipeRefreshComplete()
                val result = result ?: return
                if (result.code == 0) {
                    showContent()
                    val nodes = result.data
                    if (ListUtils.isNotEmpty(nodes)) {
                        // The adapter holds this same list, so it is cleared and refilled rather
                        // than replaced; an empty or missing result leaves the old rows in it
                        // behind the empty view.
                        authNodes?.clear()
                        authNodes?.addAll(nodes)
                        adapter?.refresh()
                    } else {
                        showEmpty()
                    }
                } else {
                    showNetError()
                    ToastUtils.show(result.message)
                }
            }
        })
    }
}
