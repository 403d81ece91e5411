/*
 * Shows the user's staking delegations for one coin and falls back to a list of recommended nodes
 * when there are none. A first load, a retry, a swipe refresh or a WalletRefreshEvent all go
 * through loadDelegates, which either fills the delegation list or hides it and calls
 * loadRecommendNodes. Each adapter is bound in requestDatas to a list that is later cleared and
 * refilled in place, so requestDatas must run before any load. An operate click fetches the node
 * detail first and then opens the ATOM or CET activity that matches the business type.
 */
package com.dallavan.wallet.main.staking.delegate

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService2
import com.dallavan.wallet.api.ApiUtil
import com.dallavan.wallet.base.component.tab.BaseTabFragment
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration
import com.dallavan.wallet.main.event.WalletRefreshEvent
import com.dallavan.wallet.main.dex.trade.DropdownPopup
import com.dallavan.wallet.main.staking.UntiedPopupWindow
import com.dallavan.wallet.main.staking.delegate.atom.AtomDelegateActivity
import com.dallavan.wallet.main.staking.delegate.atom.AtomTransferDelegateActivity
import com.dallavan.wallet.main.staking.delegate.cet.CetDelegateActivity
import com.dallavan.wallet.main.staking.delegate.cet.CetTransferDelegateActivity
import com.dallavan.wallet.main.staking.node.NodeDetailActivity
import com.dallavan.wallet.mode.response.staking.MyDelegateItem
import com.dallavan.wallet.mode.response.staking.Staking
import com.dallavan.wallet.mode.response.staking.node.NodeDetail
import com.dallavan.wallet.mode.response.staking.node.RecommendNode
import com.dallavan.wallet.util.ClickUtils
import com.dallavan.wallet.util.CollectionUtil
import com.dallavan.wallet.util.DensityUtil
import com.dallavan.wallet.util.SimpleObserver
import com.dallavan.wallet.util.ToastUtil
import io.reactivex.Observable
import kotlinx.android.synthetic.main.fragment_mydelegate.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit

class MyDelegateFragment : BaseTabFragment(), View.OnClickListener {
    /**
     * Read from the bundle key "coin"; it is lowercased for API paths but compared exactly against
     * "ATOM" and "CET" when choosing an activity.
     */
    private var coin: String = ""
    /**
     * The same list instance is handed to the adapter, so loads change its contents and never
     * reassign it.
     */
    private var delegateItems: ArrayList<MyDelegateItem>? = null
    private var adapter: MyDelegateAdapter? = null
    private var nullAdapter: NullMyDelegateAdapter? = null
    /**
     * Shared with nullAdapter in the same way as delegateItems is shared with adapter.
     */
    private var recommendNodes: ArrayList<RecommendNode>? = null

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_mydelegate
    }

    override fun onClick(v: View?) {
    }

    override fun requestDatas() {
        super.requestDatas()
        // Set here rather than in a field initializer, so every load and click handler uses the
        // coin from the current arguments.
        coin = mBundle.getString("coin")
        delegateItems = ArrayList()
        adapter = MyDelegateAdapter(context, delegateItems)
        // Every callback except onDetailClick ends with a popup or request, and every callback
        // returns early on a fast repeated click.
        adapter?.setOnOperateClickListener(object : MyDelegateAdapter.OnOperateClickListener {
            override fun onDetailClick(position: Int, item: MyDelegateItem?) {
                if (ClickUtils.isFastClick()) {
                    return
                }
                NodeDetailActivity.start(context, coin, item?.validator?.validator_address)
            }

            override fun onOperate(position: Int, item: MyDelegateItem?, business: String) {
                if (ClickUtils.isFastClick()) {
                    return
                }
                // A missing validator becomes an empty string because startDelegate takes a
                // non-null String; the node detail request is still sent.
                var validatorAddress = item?.validator?.validator_address
                if (validatorAddress == null) {
                    validatorAddress = ""
                }
                startDelegate(validatorAddress, business)
            }

            override fun onItemViewClick(position: Int, v: View) {
                // The check must come before context!!, which would throw once the fragment is
                // detached.
                if (!isAdded) return
                if (ClickUtils.isFastClick(v)) {
                    return
                }
                DropdownPopup(context!!, getString(R.string.profit_tips)).showAsDropDown(v)
            }

            override fun onLockedListClick(position: Int, list: List<Staking.LockedItem>?, anchor: View) {
                if (!isAdded) return
                if (ClickUtils.isFastClick(anchor)) {
                    return
                }
                // An empty or null locked list opens no popup, and this check comes before the
                // list!! below.
                if (!CollectionUtil.hasItems(list)) {
                    return
                }

                UntiedPopupWindow(context!!, list!!, anchor).showAtAnchor(anchor)
            }
        })
        // The layout manager and spacing for this list are set in initializeView.
        mRootView.rvDelegates.adapter = adapter

        recommendNodes = ArrayList()
        nullAdapter = NullMyDelegateAdapter(context, recommendNodes)
        nullAdapter?.setOnItemClickListener(object : NullMyDelegateAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int, item: RecommendNode?) {
                NodeDetailActivity.start(context, coin, item?.validator?.validator_address)
            }
        })
        // Only one of the two lists is visible at a time; loadDelegates switches between them.
        mRootView.rv_null_delegates.adapter = nullAdapter
    }

    override fun initializeView() {
        super.initializeView()
        // Both lists use a vertical linear layout with a decoration built from 0 and 16dp
        // converted to pixels.
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        mRootView.rvDelegates.layoutManager = layoutManager
        val itemDecoration = LinearItemDecoration(0, DensityUtil.dpToPx(16f))
        mRootView.rvDelegates.addItemDecoration(itemDecoration)

        val layoutManager1 = LinearLayoutManager(context)
        layoutManager1.orientation = LinearLayoutManager.VERTICAL
        mRootView.rv_null_delegates.layoutManager = layoutManager1
        val itemDecoration1 = LinearItemDecoration(0, DensityUtil.dpToPx(16f))
        mRootView.rv_null_delegates.addItemDecoration(itemDecoration1)
    }

    /**
     * A blocking progress dialog is shown, and both callbacks dismiss it before doing anything
     * else.
     */
    private fun startDelegate(validatorAddress: String, business: String) {
        showProgressDialog(false)
        val service = ServiceLocator.createService(ApiService2::class.java)
        val apiRequest = service.getNodeDetail(coin.toLowerCase(), validatorAddress, ApiUtil.getXWID())
        apiRequest.compose(ServiceLocator.forProvider(this))
                .subscribe(object :
                        ServiceLocator.HttpObserver<HttpResult<NodeDetail>>(this) {
                    override fun onSuccess(result: HttpResult<NodeDetail>?) {
                        dismissProgressDialog()
                        if (result == null) {
                            return
                        }

                        // A non-zero code is an API error; its message is shown and no screen
                        // opens.
                        if (result.code != 0) {
                            ToastUtil.show(result.message)
                            return
                        }

                        val nodeDetail = result.data
                        val validator = nodeDetail.validator
                        val staking = nodeDetail.staking

                        // The redelegate business opens a transfer screen, while any other
                        // business string is passed unchanged to the plain delegate screen.
                        when (business) {
                            "cosmos-sdk/MsgBeginRedelegate" -> {
                                // A null staking or null time counts as 0. With re_delegates_time
                                // 0 the transfer screen opens, and with any positive value only
                                // the toast is shown.
                                if ((staking?.re_delegates_time
                                                ?: 0L) > 0L
                                ) {
                                    ToastUtil.show(getString(R.string.re_delegate_can_not_remind))
                                } else {
                                    // For a coin other than ATOM or CET nothing opens, and the
                                    // dialog has already been dismissed.
                                    when (coin) {
                                        "ATOM" -> AtomTransferDelegateActivity.start(context, coin, validator, staking)
                                        "CET" -> CetTransferDelegateActivity.start(context, coin, validator, staking)
                                    }
                                }
                            }
                            else -> {
                                when (coin) {
                                    "ATOM" -> AtomDelegateActivity.start(context, coin, business, validator, staking)
                                    "CET" -> CetDelegateActivity.start(context, coin, business, validator, staking)
                                }
                            }
                        }
                    }

                    override fun onError(e: ApiException?) {
                        dismissProgressDialog()
                        ToastUtil.show(e?.message)
                    }
                })
    }

    /**
     * Requests the user's delegations for the current coin and decides which of the two lists to
     * show.
     */
    private fun loadDelegates() {
        val service = ServiceLocator.createService(ApiService2::class.java)
        val apiRequest = service.getDelegateList(coin.toLowerCase(), ApiUtil.getXWID())
        apiRequest.compose(ServiceLocator.forProvider(this))
                .subscribe(object :
                        ServiceLocator.HttpObserver<HttpResult<List<MyDelegateItem>>>(this) {
                    override fun onSuccess(result: HttpResult<List<MyDelegateItem>>?) {
                        if (result == null) {
                            return
                        }
                        // On an API error the toast and the net-error view are shown and the
                        // swipe refresh is ended.
                        if (result.code != 0) {
                            onSwipeRefreshComplete()
                            ToastUtil.show(result.message)
                            showNetError()
                            return
                        }

                        val list = result.data
                        // No delegations yet: show the recommended nodes instead
                        if (!CollectionUtil.hasItems(list)) {
                            mRootView.rvDelegates.visibility = View.GONE
                            mRootView.rv_null_delegates.visibility = View.VISIBLE
                            // In this branch the swipe refresh and content state are left to
                            // loadRecommendNodes, which ends the refresh on every path.
                            loadRecommendNodes()
                            return
                        }

                        // Content is shown and the refresh ended before the list is swapped.
                        showContent()
                        onSwipeRefreshComplete()
                        mRootView.rvDelegates.visibility = View.VISIBLE
                        mRootView.rv_null_delegates.visibility = View.GONE
                        // The contents are replaced in place so the adapter's reference stays
                        // valid, then the adapter is told to redraw.
                        delegateItems?.clear()
                        delegateItems?.addAll(list)
                        adapter?.refresh()
                    }

                    // A failed request ends the swipe refresh and shows the net-error view with
                    // the error text.
                    override fun onError(e: ApiException?) {
                        onSwipeRefreshComplete()
                        showNetError()
                        ToastUtil.show(e?.message)
                    }
                })
    }

    /**
     * Used only when the delegation list is empty, to fill the fallback list.
     */
    private fun loadRecommendNodes() {
        val service = ServiceLocator.createService(ApiService2::class.java)
        val apiRequest = service.getRecommendNodes(coin.toLowerCase())
        apiRequest.compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<RecommendNode>>>(this) {
                    override fun onSuccess(result: HttpResult<List<RecommendNode>>?) {
                        // The swipe refresh is ended first, so the success, error and null-result
                        // paths all stop the refresh indicator.
                        onSwipeRefreshComplete()
                        // A null result and a non-zero code are handled the same way; the toast
                        // gets a null message when the result is null.
                        if (result == null || result.code != 0) {
                            ToastUtil.show(result?.message)
                            showNetError()
                            return
                        }

                        showContent()
                        val list = result.data
                        // With an empty response the content is shown but recommendNodes is not
                        // cleared, so any items from an earlier load stay on screen.
                        if (!CollectionUtil.hasItems(list)) {
                            return
                        }

                        recommendNodes?.clear()
                        recommendNodes?.addAll(list)
                        nullAdapter?.refresh()
                    }

                    // This error path ends the swipe refresh but does not show content.
                    override fun onError(e: ApiException?) {
                        onSwipeRefreshComplete()
                        ToastUtil.show(e?.message)
                        showNetError()
                    }
                })
    }

    /**
     * The retry path shows the full progress view before reloading, as requestNetDatas does.
     */
    override fun onRetryLoadData() {
        showProgress()
        loadDelegates()
    }

    /**
     * No progress view is shown here because the swipe indicator is already visible, and
     * loadDelegates ends it.
     */
    override fun onSwipeRefresh() {
        loadDelegates()
    }

    override fun registerListener() {
        super.registerListener()
        // Registration is what lets onUpdateBalance receive WalletRefreshEvent.
        EventBus.getDefault().register(this)
    }

    override fun requestNetDatas() {
        showProgress()
        loadDelegates()
    }

    /**
     * Runs on the main thread. It waits 2 seconds and then reloads the delegation list through the
     * same path as a swipe refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateBalance(updateBalanceEvent: WalletRefreshEvent) {
        // The timer uses the same forProvider transformer as the network requests, and its single
        // emitted value triggers onNext once.
        Observable.timer(2L, TimeUnit.SECONDS)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : SimpleObserver<Long>() {
                    override fun onNext(t: Long) {
                        onSwipeRefresh()
                    }
                })
    }
}
