/*
 * A tab page that loads the validator list for one coin and shows it with AuthNodeAdapter.
 * requestDatas reads the coin from the bundle and builds the list, adapter, spacing and click
 * handler, while requestNetDatas, retry and swipe refresh all reach the server through
 * loadAuthNodes. The fragment and adapter share one ArrayList, so a successful load clears and
 * refills it and then calls refresh. A row tap opens NodeDetailActivity with the coin and that
 * validator's address.
 */
package com.dallavan.wallet.module.find.staking.node

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.tab.BaseTabFragment
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration
import com.dallavan.wallet.model.response.staking.AuthNodeItem
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.ToastUtil
import com.walletconnect.ApiException
import com.walletconnect.NodeApi
import com.walletconnect.ServiceLocator
import java.util.Locale

class AuthNodeFragment : BaseTabFragment() {
    private var coin: String = ""
    private var authNodes: ArrayList<AuthNodeItem>? = null
    private var adapter: AuthNodeAdapter? = null
    override fun getContentLayoutId(): Int = R.layout.fragment_auth_node

    override fun initializeView() {
        super.initializeView()

        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        mRootView.findViewById<RecyclerView>(R.id.authList).layoutManager = linearLayoutManager
    }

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

        // A missing "coin" entry becomes an empty string, which is still lowercased and sent to
        // the validators request.
        coin = mBundle?.getString("coin") ?: ""
        authNodes = ArrayList()
        adapter = AuthNodeAdapter(context, authNodes)
        mRootView.findViewById<RecyclerView>(R.id.authList).adapter = adapter
        val itemDecoration = LinearItemDecoration(
            resources.getColor(android.R.color.transparent),
            ScreenUtil.dp2px(10f),
            true,
            true
        )
        mRootView.findViewById<RecyclerView>(R.id.authList).addItemDecoration(itemDecoration)
        adapter?.setOnItemClickListener(object : AuthNodeAdapter.OnItemClickListener {
            override fun onItemClick(
                view: View,
                position: Int,
                authNodeItem: AuthNodeItem?
            ) {
                // Taps for which ClickUtil.isFastClick is true are ignored.
                if (ClickUtil.isFastClick) return
                NodeDetailActivity.start(
                    context,
                    coin,
                    authNodeItem?.validator?.validator_address
                )
            }
        })
    }

    override fun requestNetDatas() {
        showProgress()
        loadAuthNodes()
    }

    private fun loadAuthNodes() {
        // Lowercasing with Locale.ROOT keeps the coin id the same on every device locale. If a
        // response comes back before requestDatas has created the list and adapter, the safe calls
        // below skip the update.
        ServiceLocator.createService(NodeApi::class.java).validators(coin.lowercase(Locale.ROOT))
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<AuthNodeItem>>?>(this) {
                override fun onSuccess(t: HttpResult<List<AuthNodeItem>>?) {
                    // The refresh indicator is stopped before the null check, so even a null
                    // result ends a pull to refresh.
                    onSwipeRefreshComplete()
                    if (t == null) return
                    val code = t.code
                    // Code 0 with data replaces the list; code 0 with no data shows the empty
                    // state and leaves the old entries in the list. Any other code shows the error
                    // state and toasts the server message.
                    if (code == 0) {
                        showContent()
                        val authNodeItems = t.data
                        if (CheckDataUtil.hasData(authNodeItems)) {
                            authNodes?.clear()
                            authNodes?.addAll(authNodeItems)
                            adapter?.refresh()
                        } else {
                            showEmpty()
                        }
                    } else {
                        showNetError()
                        ToastUtil.show(t.message)
                    }
                }

                // A failed request shows the error state, stops the refresh indicator and toasts
                // the exception message, which may be null.
                override fun onError(responseThrowable: ApiException?) {
                    showNetError()
                    onSwipeRefreshComplete()
                    ToastUtil.show(responseThrowable?.message)
                }
            })
    }
}
