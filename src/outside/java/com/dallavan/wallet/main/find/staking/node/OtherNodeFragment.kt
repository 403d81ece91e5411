/*
 * Shows the staking nodes for one coin, fetched from StakingApi.getAuthNodes. requestDatas reads
 * the coin from the bundle, builds one list and an adapter over it, and attaches the adapter to
 * the RecyclerView. loadNodes refills that shared list and switches the screen between content,
 * empty and error states. The first load, swipe refresh and retry all go through loadNodes, but
 * only the first load and retry show the progress state. Tapping a row opens NodeDetailActivity
 * with the coin and the validator's address.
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
import java.util.Locale
import s7.ClickUtils
import s7.ListUtils
import s7.ToastUtils
import u3.StakingApi

class OtherNodeFragment : BaseTabFragment() {

    /**
     * Set from the "coin" bundle argument in requestDatas, and empty when that argument is absent.
     * It is lowercased with the default locale before being sent to getAuthNodes.
     */
    private var coin: String = ""
    /**
     * The same list instance the adapter was built with, so loadNodes refills it in place and then
     * asks the adapter to refresh. Both stay null until requestDatas runs, and until then the ?.
     * calls skip the update.
     */
    private var items: ArrayList<AuthNodeItem>? = null
    private var adapter: OtherNodeAdapter? = null

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_other_node
    }

    override fun initializeView() {
        super.initializeView()
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        mRootView.findViewById<RecyclerView>(R.id.rvOtherNode).layoutManager = layoutManager
    }

    override fun requestNetDatas() {
        showProgress()
        loadNodes()
    }

    private fun loadNodes() {
        ServiceLocator.createService(StakingApi::class.java)
            .getAuthNodes(coin.lowercase(Locale.getDefault()))
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<AuthNodeItem>>>(this) {
                // The swipe indicator is stopped first so that it ends on every reply, including a
                // null one. Code 0 means success: a non-empty list replaces the old rows and an
                // empty list shows the empty state. Any other code shows the error state and
                // toasts the server message.
                override fun onSuccess(result: HttpResult<List<AuthNodeItem>>?) {
                    onSwipeRefreshComplete()
                    result ?: return
                    if (result.code == 0) {
                        showContent()
                        val data = result.data
                        if (ListUtils.isNotEmpty(data)) {
                            items?.clear()
                            items?.addAll(data)
                            adapter?.refresh()
                        } else {
                            showEmpty()
                        }
                    } else {
                        showNetError()
                        ToastUtils.show(result.message)
                    }
                }

                override fun onError(e: ApiException?) {
                    showNetError()
                    onSwipeRefreshComplete()
                    ToastUtils.show(e?.message)
                }
            })
    }

    override fun onSwipeRefresh() {
        loadNodes()
    }

    override fun onRetryLoadData() {
        showProgress()
        loadNodes()
    }

    override fun requestDatas() {
        super.requestDatas()
        coin = mBundle?.getString("coin") ?: ""
        val nodeItems = arrayListOf<AuthNodeItem>()
        items = nodeItems
        val nodeAdapter = OtherNodeAdapter(context, nodeItems)
        adapter = nodeAdapter
        nodeAdapter.setOnItemClickListener(object : OtherNodeAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int, item: AuthNodeItem?) {
                if (ClickUtils.isFastClick()) {
                    return
                }
                NodeDetailActivity.start(
                    context,
                    coin,
                    item?.validator?.validator_address,
                )
            }
        })
        mRootView.findViewById<RecyclerView>(R.id.rvOtherNode).adapter = adapter
    }
}
