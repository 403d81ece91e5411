/*
 * Shows the user's staking delegations for one coin, and falls back to a list of recommended
 * validators when there are none. requestDatas reads the coin from the bundle and builds both
 * adapters over lists the fragment owns. The first load, retry, swipe refresh and balance events
 * all go through loadDelegates, which triggers loadRecommendNodes when the result is empty.
 * Tapping an operation on a delegation first fetches that validator's detail, then opens the
 * redelegate or delegate screen. The update methods fill the lists through nullable references, so
 * the data stays unset until requestDatas has run.
 */
package com.dallavan.wallet.module.find.staking.delegate

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.tab.BaseTabFragment
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration
import com.dallavan.wallet.model.response.staking.MyDelegateItem
import com.dallavan.wallet.model.response.staking.Staking
import com.dallavan.wallet.model.response.staking.node.NodeDetail
import com.dallavan.wallet.model.response.staking.node.RecommendNode
import com.dallavan.wallet.module.find.staking.UntiedPopupWindow
import com.dallavan.wallet.module.find.staking.node.NodeDetailActivity
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.SimpleObserver
import com.dallavan.wallet.util.ToastUtil
import com.walletconnect.ServiceLocator
import com.walletconnect.BalanceUpdateEvent
import org.greenrobot.eventbus.EventBus
import com.walletconnect.ApiException
import com.walletconnect.NetworkBoundResource
import com.walletconnect.NodeApi
import io.reactivex.Observable
import org.greenrobot.eventbus.Subscribe
import com.walletconnect.TipPopupWindow
import java.lang.reflect.Type
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.ThreadMode

@Suppress("NAME_SHADOWING")
class MyDelegateFragment : BaseTabFragment(), View.OnClickListener {
    /**
     * Stays empty until requestDatas reads "coin" from the bundle, and every API call sends it
     * lowercased with Locale.ROOT.
     */
    private var coin = ""
    /**
     * The same list instance is handed to MyDelegateAdapter, so updateDelegateList clears and
     * refills it in place rather than replacing it.
     */
    private var delegateItems: ArrayList<MyDelegateItem>? = null
    /**
     * Shared with nullAdapter the same way as delegateItems is shared with adapter.
     */
    private var recommendNodes: ArrayList<RecommendNode>? = null
    private var adapter: MyDelegateAdapter? = null
    private var nullAdapter: NullMyDelegateAdapter? = null
    override fun getContentLayoutId(): Int {
        return R.layout.view_swipe_recycler_view
    }

    /**
     * rv holds the delegations and rv_null the empty-state list; both get a vertical layout and
     * 16dp spacing here, but their adapters are only attached in requestDatas.
     */
    override fun initializeView() {
        super.initializeView()
        mRootView.findViewById<RecyclerView>(R.id.rv).run {
            val layoutManager = LinearLayoutManager(this@MyDelegateFragment.context)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            this.layoutManager = layoutManager
            val itemDecoration = LinearItemDecoration(0, ScreenUtil.dp2px(16f))
            addItemDecoration(itemDecoration)
        }
        mRootView.findViewById<RecyclerView>(R.id.rv_null).run {
            val layoutManager = LinearLayoutManager(this@MyDelegateFragment.context)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            this.layoutManager = layoutManager
            val itemDecoration = LinearItemDecoration(0, ScreenUtil.dp2px(16f))
            addItemDecoration(itemDecoration)
        }
    }

    override fun onClick(v: View) {}
    override fun onRetryLoadData() {
        showProgress()
        loadDelegates()
    }

    /**
     * The business string picks the screen: "cosmos-sdk/MsgBeginRedelegate" opens the transfer
     * screen unless staking.re_delegates_time is above zero, in which case only a toast is shown.
     * A null staking counts as 0, so it proceeds, and re_delegates_time = 1 gives the toast; any
     * other business value goes to BaseDelegateActivity unchanged.
     */
    private fun openDelegateScreen(isSuccess: HttpResult<NodeDetail>, business: String) {
        val data = isSuccess.data
        val validator = data.validator
        val staking = data.staking
        if (business == "cosmos-sdk/MsgBeginRedelegate") {
            if ((staking?.re_delegates_time ?: 0L) > 0L) {
                ToastUtil.show(getString(R.string.delegate_transfer_tip))
            } else {
                BaseTransferDelegateActivity.start(requireContext(), coin, validator, staking)
            }
        } else {
            BaseDelegateActivity.start(requireContext(), coin, business, validator, staking)
        }
    }

    /**
     * Only the non-empty branch calls showContent and ends the swipe refresh; on the empty branch
     * those are left to the callbacks of loadRecommendNodes.
     */
    private fun updateDelegateList(result: HttpResult<List<MyDelegateItem>>) {
        val data = result.data
        if (CheckDataUtil.hasData(data)) {
            showContent()
            onSwipeRefreshComplete()
            mRootView.findViewById<RecyclerView>(R.id.rv).visibility = View.VISIBLE
            mRootView.findViewById<RecyclerView>(R.id.rv_null).visibility = View.GONE
            delegateItems?.clear()
            delegateItems?.addAll(data)
            adapter?.refresh()
        } else {
            // No delegations yet: show the recommended nodes instead
            mRootView.findViewById<RecyclerView>(R.id.rv).visibility = View.GONE
            mRootView.findViewById<RecyclerView>(R.id.rv_null).visibility = View.VISIBLE
            loadRecommendNodes()
        }
    }

    /**
     * showContent runs even for an empty result so the header row of rv_null still appears; an
     * empty result leaves the previous recommendations in the list.
     */
    private fun updateRecommendNodes(result: HttpResult<List<RecommendNode>>) {
        showContent()
        val data = result.data
        if (CheckDataUtil.hasData(data)) {
            recommendNodes?.clear()
            recommendNodes?.addAll(data)
            nullAdapter?.refresh()
        }
    }

    override fun onSwipeRefresh() {
        loadDelegates()
    }

    override fun registerListener() {
        super.registerListener()
        // Registration is what lets onUpdateBalance receive BalanceUpdateEvent.
        EventBus.getDefault().register(this)
    }

    override fun requestDatas() {
        super.requestDatas()
        // If the bundle has no "coin", the method returns here, and no lists, adapters or
        // listeners are created.
        coin = mBundle?.getString("coin") ?: return
        delegateItems = ArrayList()
        adapter = MyDelegateAdapter(context, delegateItems!!, coin)
        adapter?.setOnOperateClickListener(object : MyDelegateAdapter.OnOperateClickListener {
            override fun onOperate(position: Int, delegate: MyDelegateItem?, business: String) {

                // Repeated taps are dropped; the progress dialog shown next is dismissed in both
                // callbacks of fetchNodeDetail.
                if (ClickUtil.isFastClick) {
                    return
                }
                showProgressDialog(false)
                // A delegation with no validator address sends an empty string as the validator to
                // validatorDetail.
                fetchNodeDetail(delegate?.validator?.validator_address ?: "", business)

            }


            override fun onSecondaryClick(position: Int, v: View) {
                // The fragment must still be attached before context!! is used to build the popup.
                if (!this@MyDelegateFragment.isAdded) return
                if (ClickUtil.isFastClick(v)) return
                val switchPopupWindow = TipPopupWindow(context!!, getString(R.string.profit_tips))
                switchPopupWindow.showAsDropDown(v)
            }





            override fun onLockedListClick(position: Int, lockedItems: List<Staking.LockedItem>?, v: View) {
                if (!isAdded) return
                if (ClickUtil.isFastClick(v)) return
                // The locked-items popup opens only when there is at least one locked item.
                if (!CheckDataUtil.hasData(lockedItems)) return
                UntiedPopupWindow(context!!, lockedItems!!, v).showBelowAnchor(v)
            }

            override fun onItemClick(position: Int, delegate: MyDelegateItem?) {
                if (ClickUtil.isFastClick) {
                    return
                }
                NodeDetailActivity.start(context, coin, delegate?.validator?.validator_address)
            }
        })
        // Inside run, a bare adapter means the RecyclerView's own property, so the fragment's
        // adapter has to be named through this@MyDelegateFragment.
        mRootView?.findViewById<RecyclerView>(R.id.rv)?.run {
            adapter = this@MyDelegateFragment.adapter
        }

        recommendNodes = ArrayList()
        nullAdapter = NullMyDelegateAdapter(context, recommendNodes)
        nullAdapter?.setOnItemClickListener(object : NullMyDelegateAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int, recommend: RecommendNode?) {
                NodeDetailActivity.start(context, coin, recommend?.validator?.validator_address)
            }
        })
        mRootView?.findViewById<RecyclerView>(R.id.rv_null)?.run {
            adapter = this@MyDelegateFragment.nullAdapter
        }
    }

    override fun requestNetDatas() {
        showProgress()
        loadDelegates()
    }

    /**
     * A result with code 0 goes to updateDelegateList; a non-zero code or an ApiException ends the
     * swipe refresh, shows a toast and shows the network error state. Unlike fetchNodeDetail, this
     * call keeps the default shouldUseCache of NetworkBoundResource.
     */
    private fun loadDelegates() {
        object : NetworkBoundResource<HttpResult<List<MyDelegateItem>>>() {
            override fun getType(): Type {
                // The anonymous TypeToken subclass keeps the full generic type
                // HttpResult<List<MyDelegateItem>> for deserialising.
                return object : TypeToken<HttpResult<List<MyDelegateItem>>>() {}.type
            }

            override fun createCall(): Observable<HttpResult<List<MyDelegateItem>>> {
                return ServiceLocator.createService(NodeApi::class.java).delegators(coin.lowercase(Locale.ROOT))
            }
        }.asObservable().compose(ServiceLocator.forProvider(this)).subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<MyDelegateItem>>>(this) {
            override fun onError(responseThrowable: ApiException) {
                onSwipeRefreshComplete()
                showNetError()
                ToastUtil.show(responseThrowable.message)
            }

            override fun onSuccess(result: HttpResult<List<MyDelegateItem>>) {
                if (result.code == 0) {
                    updateDelegateList(result)
                } else {
                    onSwipeRefreshComplete()
                    ToastUtil.show(result.message)
                    showNetError()
                }
            }
        })
    }


    private fun fetchNodeDetail(validator: String, business: String) {
        object : NetworkBoundResource<HttpResult<NodeDetail>>() {


            override fun getType(): Type {
                return object : TypeToken<HttpResult<NodeDetail>>() {}.type
            }

            /**
             * Caching is switched off for this request, so openDelegateScreen decides from this
             * call's response.
             */
            override fun shouldUseCache(): Boolean {
                return false
            }

            override fun createCall(): Observable<HttpResult<NodeDetail>> {
                return ServiceLocator.createService(NodeApi::class.java).validatorDetail(coin.lowercase(Locale.ROOT), validator)
            }
        }.asObservable().compose(ServiceLocator.forProvider(this)).subscribe(object : ServiceLocator.HttpObserver<HttpResult<NodeDetail>>(this) {
            override fun onError(responseThrowable: ApiException) {
                // The dialog opened in onOperate is dismissed on both the error path and the
                // success path.
                dismissProgressDialog()
                ToastUtil.show(responseThrowable.message)
            }

            override fun onSuccess(result: HttpResult<NodeDetail>) {
                dismissProgressDialog()
                if (result.code == 0) {
                    openDelegateScreen(result, business)
                } else {
                    ToastUtil.show(result.message)
                }
            }
        })
    }

    // Reload the delegations two seconds after a balance change
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateBalance(updateBalanceEvent: BalanceUpdateEvent) {
        // Every event starts its own two-second timer, so two events close together cause two
        // reloads through onSwipeRefresh.
        Observable.timer(2, TimeUnit.SECONDS).compose(ServiceLocator.forProvider(this)).subscribe(object : SimpleObserver<Long>(this) {
            override fun onSuccess(t: Long) {
                onTimerTick(t)
            }

            private fun onTimerTick(t: Long) {
                onSwipeRefresh()
            }
        })
    }

    /**
     * Called only from the empty branch of updateDelegateList; every callback ends the swipe
     * refresh, and failures show the network error state.
     */
    private fun loadRecommendNodes() {
        object : NetworkBoundResource<HttpResult<List<RecommendNode>>>() {
            override fun getType(): Type {
                return object : TypeToken<HttpResult<List<RecommendNode>>>() {}.type
            }

            override fun createCall(): Observable<HttpResult<List<RecommendNode>>> {
                return ServiceLocator.createService(NodeApi::class.java).stars(coin.lowercase(Locale.ROOT))
            }
        }.asObservable().compose(ServiceLocator.forProvider(this)).subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<RecommendNode>>>(this) {
            override fun onError(responseThrowable: ApiException) {
                onSwipeRefreshComplete()
                ToastUtil.show(responseThrowable.message)
                showNetError()
            }

            override fun onSuccess(result: HttpResult<List<RecommendNode>>) {
                onSwipeRefreshComplete()
                if (result.code == 0) {
                    updateRecommendNodes(result)
                } else {
                    ToastUtil.show(result.message)
                    showNetError()
                }
            }
        })
    }
}
