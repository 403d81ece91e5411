/*
 * Shows the user's staking delegations for one coin, or a list of recommended nodes when there are
 * none. requestDatas reads the coin argument and creates both backing lists and adapters, then
 * wires them to the two RecyclerViews. requestNetDatas, onRetryLoadData and onSwipeRefresh all go
 * through loadMyDelegates. When that returns an empty list, it hides the delegation list and
 * chains into loadRecommendNodes. Row actions call openDelegateActivity, which fetches node detail
 * before choosing a screen, and a BalanceUpdateEvent triggers a reload two seconds later.
 */
package com.dallavan.wallet.main.find.staking.delegate

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.tab.BaseTabFragment
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration
import com.dallavan.wallet.main.find.staking.UntiedPopupWindow
import com.dallavan.wallet.main.find.staking.node.NodeDetailActivity
import com.dallavan.wallet.mode.response.staking.MyDelegateItem
import com.dallavan.wallet.mode.response.staking.Staking
import com.dallavan.wallet.mode.response.staking.node.NodeDetail
import com.dallavan.wallet.mode.response.staking.node.RecommendNode
import event.BalanceUpdateEvent
import popup.TipPopupWindow
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_my_delgate.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import util.ClickUtils
import util.DefaultObserver
import util.DensityUtils
import util.ListUtils
import util.ToastUtils
import common.DelegateService
import common.DeviceUtils

class MyDelegateFragment : BaseTabFragment(), View.OnClickListener {
    /**
     * Stays empty until requestDatas reads the "coin" bundle argument; every request sends it
     * lowercased.
     */
    private var coin = ""
    /**
     * Handed to MyDelegateAdapter once at creation; later loads only clear and refill this same
     * instance and then call refresh(). If it is still null, the safe calls silently drop loaded
     * data.
     */
    private var delegateItems: ArrayList<MyDelegateItem>? = null//我的质押
    private var delegateAdapter: MyDelegateAdapter? = null
    /**
     * Backing list for NullMyDelegateAdapter, filled the same in-place way, shown only when the
     * user has no delegations.
     */
    private var recommendNodes: ArrayList<RecommendNode>? = null//推荐节点
    private var nullDelegateAdapter: NullMyDelegateAdapter? = null

    override val contentLayoutId: Int
        get() = R.layout.fragment_my_delgate

    /**
     * Gives both lists a vertical layout and a 16dp LinearItemDecoration; their adapters are
     * attached later in requestDatas.
     */
    override fun initializeView() {
        super.initializeView()
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        mRootView.rvDelegates.layoutManager = linearLayoutManager
        val dividerItem = LinearItemDecoration(0, DensityUtils.dp2px(16f))
        mRootView.rvDelegates.addItemDecoration(dividerItem)
        val nullDelegateLayoutManager = LinearLayoutManager(context)
        nullDelegateLayoutManager.orientation = LinearLayoutManager.VERTICAL
        mRootView.rv_null_delegates.layoutManager = nullDelegateLayoutManager
        val nullDelegateItem = LinearItemDecoration(0, DensityUtils.dp2px(16f))
        mRootView.rv_null_delegates.addItemDecoration(nullDelegateItem)
    }

    override fun onClick(view: View?) {
    }

    /**
     * Differs from onSwipeRefresh only by showing the full-page progress state first.
     */
    override fun onRetryLoadData() {
        showProgress()
        loadMyDelegates()
    }

    override fun onSwipeRefresh() {
        loadMyDelegates()
    }

    private fun loadMyDelegates() {
        val delegateService = ServiceLocator.createService(
            DelegateService::class.java
        )
        delegateService.getMyDelegates(coin.toLowerCase(), DeviceUtils.getXWID())
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object :
                ServiceLocator.HttpObserver<HttpResult<List<MyDelegateItem>>>(this) {

                // Stops the refresh indicator, shows the error state and toasts the exception
                // message, which is null if t is null.
                override fun onError(t: ApiException?) {
                    onSwipeRefreshComplete()
                    showNetError()
                    ToastUtils.showShort(t?.message)
                }

                override fun onSuccess(result: HttpResult<List<MyDelegateItem>>?) {
                    // A null result returns with no view change.
                    if (result == null) return
                    // Code 0 is success; any other code toasts the server message and shows the
                    // error state.
                    if (result.code == 0) {
                        val delegateItems = result.data
                        // With null or empty data, showContent and onSwipeRefreshComplete are left
                        // to loadRecommendNodes, which runs next.
                        if (ListUtils.isNotEmpty(delegateItems)) {
                            //先获取我的质押数据
                            //若数据为空，再调用接口获取推荐节点
                            showContent()
                            onSwipeRefreshComplete()
                            mRootView.rvDelegates.visibility = View.VISIBLE
                            mRootView.rv_null_delegates.visibility = View.GONE
                            // The qualifier is needed because the local val delegateItems shadows
                            // the field.
                            this@MyDelegateFragment.delegateItems?.clear()
                            this@MyDelegateFragment.delegateItems?.addAll(delegateItems)
                            delegateAdapter?.refresh()
                        } else {
                            mRootView.rvDelegates.visibility = View.GONE
                            mRootView.rv_null_delegates.visibility = View.VISIBLE
                            loadRecommendNodes()
                        }
                    } else {
                        ToastUtils.showShort(result.message)
                        showNetError()
                    }
                }
            })
    }

    /**
     * Runs on the main thread once registerListener has registered this fragment. Each event
     * starts its own 2-second timer, so two events a second apart cause two reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateBalance(updateBalanceEvent: BalanceUpdateEvent) {
        Observable.timer(2, TimeUnit.SECONDS)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : DefaultObserver<Long>(this) {
                override fun onNext(t: Long) {
                    onSwipeRefresh()
                }
            })
    }

    /**
     * 委托/撤回委托/重新委托/领取收益
     */
    private fun openDelegateActivity(address: String, tag: String) {
        // Every path through the two callbacks below dismisses this dialog.
        showProgressDialog(false)
        val delegateService = ServiceLocator.createService(
            DelegateService::class.java
        )
        delegateService.getDelegateDetail(coin.toLowerCase(), address, DeviceUtils.getXWID())
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<NodeDetail>>(this) {
                override fun onError(t: ApiException?) {
                    dismissProgressDialog()
                    ToastUtils.showShort(t?.message)
                }

                override fun onSuccess(result: HttpResult<NodeDetail>?) {
                    dismissProgressDialog()
                    if (result == null) return

                    if (result.code == 0) {
                        val data = result.data
                        val validator = data.validator
                        val staking = data.staking
                        // Exact string match. Redelegation goes to BaseTransferDelegateActivity,
                        // and every other tag is passed unchanged to BaseDelegateActivity.
                        if (tag == "cosmos-sdk/MsgBeginRedelegate") {
                            //重新委托
                            //重新委托限制
                            val reDelegateTime = staking?.re_delegates_time ?: 0L
                            if (reDelegateTime > 0) {
                                //重新委托限制提示
                                ToastUtils.showShort(getString(R.string.staking_delegate_limit))
                                return
                            }
                            // context!! throws if the fragment is detached by the time the
                            // response arrives.
                            BaseTransferDelegateActivity.launcher.start(context!!, coin, validator, staking)
                        } else {
                            BaseDelegateActivity.start(context!!, coin, tag, validator, staking)
                        }
                    } else {
                        ToastUtils.showShort(result.message)
                    }
                }
            })
    }

    override fun registerListener() {
        super.registerListener()
        // Without this registration onUpdateBalance never receives BalanceUpdateEvent.
        EventBus.getDefault().register(this)
    }

    override fun requestDatas() {
        super.requestDatas()
        // Throws if the fragment was created without a "coin" argument. Every later request
        // depends on this value.
        coin = mBundle.getString("coin")!!
        delegateItems = ArrayList()
        delegateAdapter = MyDelegateAdapter(
            context,
            delegateItems,
            coin
        )
        delegateAdapter?.let {
            it.operateListener = object : MyDelegateAdapter.OnOperateClickListener {
                override fun onProfitTitleClick(position: Int, v: View) {
                    // Returns early when the fragment is not added, so context!! below is not
                    // reached while detached; ClickUtils then filters repeated taps.
                    if (!isAdded) {
                        return
                    }
                    if (ClickUtils.isFastDoubleClick(v)) {
                        return
                    }
                    TipPopupWindow(
                        context!!,
                        getString(R.string.profit_tips)
                    )
                        .showAsDropDown(v)
                }

                override fun onDetailClick(position: Int, item: MyDelegateItem?) {
                    if (ClickUtils.isFastClick()) {
                        return
                    }
                    // The address is passed as-is and may be null when the item or its validator
                    // is missing.
                    NodeDetailActivity.start(context, coin, item?.validator?.validator_address)
                }

                override fun onLockedListClick(position: Int, lockedList: List<Staking.LockedItem>?, v: View) {
                    if (!isAdded) {
                        return
                    }
                    if (ClickUtils.isFastDoubleClick(v)) {
                        return
                    }
                    // A null or empty locked list shows nothing, which makes lockedList!! below
                    // non-null.
                    if (!ListUtils.isNotEmpty(lockedList)) {
                        return
                    }
                    UntiedPopupWindow(context!!, lockedList!!, v).showBelowAnchor(v)
                }

                /**
                 * 委托、撤回委托、重新委托、领取奖励
                 */
                override fun onOperateClick(position: Int, item: MyDelegateItem?, delegateBusiness: String) {
                    if (ClickUtils.isFastClick()) {
                        return
                    }
                    // A missing address becomes an empty string and the detail request is still
                    // sent.
                    openDelegateActivity(item?.validator?.validator_address ?: "", delegateBusiness)
                }
            }
            mRootView.rvDelegates.adapter = it
        }
        recommendNodes = ArrayList()
        nullDelegateAdapter =
            NullMyDelegateAdapter(context, recommendNodes)
        nullDelegateAdapter?.let {
            it.nodeClickListener = object : NullMyDelegateAdapter.OnNodeClickListener {
                // Unlike onDetailClick, this has no fast-click check, so quick repeated taps can
                // start NodeDetailActivity more than once.
                override fun onClick(view: View, position: Int, item: RecommendNode?) {
                    NodeDetailActivity.start(
                        context,
                        coin,
                        item?.validator?.validator_address
                    )
                }
            }
            mRootView.rv_null_delegates.adapter = it
        }
    }

    /**
     * Called only from loadMyDelegates, after the user's delegation list came back empty.
     */
    private fun loadRecommendNodes() {
        val service = ServiceLocator.createService(DelegateService::class.java)
        service.getRecommendNodes(coin.toLowerCase())
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object :
                ServiceLocator.HttpObserver<HttpResult<List<RecommendNode>>>(this) {

                // On failure the refresh indicator is stopped and the error state is shown.
                override fun onError(t: ApiException?) {
                    onSwipeRefreshComplete()
                    ToastUtils.showShort(t?.message)
                    showNetError()
                }

                override fun onSuccess(result: HttpResult<List<RecommendNode>>?) {
                    onSwipeRefreshComplete()
                    // A null result and a non-zero code are handled alike. With a null result the
                    // toast gets a null message.
                    if (result == null || result.code != 0) {
                        ToastUtils.showShort(result?.message)
                        showNetError()
                        return
                    }
                    showContent()
                    val nodeList = result.data
                    // An empty node list leaves the previous nodes in place and skips refresh, yet
                    // the content state is still shown.
                    if (ListUtils.isNotEmpty(nodeList)) {
                        recommendNodes?.clear()
                        recommendNodes?.addAll(nodeList)
                        nullDelegateAdapter?.refresh()
                    }
                }
            })
    }

    /**
     * Initial load path, identical to onRetryLoadData.
     */
    override fun requestNetDatas() {
        showProgress()
        loadMyDelegates()
    }
}
