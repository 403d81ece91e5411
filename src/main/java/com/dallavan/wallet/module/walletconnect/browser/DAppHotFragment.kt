/*
 * Shows hot DApp categories in a vertical list. requestDatas and swipe refresh both call
 * getHotType, which fetches the category list and on success replaces the contents of mDAppTypes.
 * mDAppTypes is the same list instance handed to HotDAppsAdapter, so the adapter refresh shows the
 * new data. A click arrives as a category index and an item index; goDapp resolves these, with a
 * network index, into a BrowserActivity launch.
 */
package com.dallavan.wallet.module.walletconnect.browser

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BasePageFragment
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.recyclerview.LoadMoreRecyclerView
import com.dallavan.wallet.model.response.dapp.DAppType
import com.dallavan.wallet.model.response.dapp.DAppTypeItem
import com.dallavan.wallet.module.walletconnect.browser.browser.BrowserActivity
import com.dallavan.wallet.util.ToastUtil
import com.walletconnect.ApiException
import com.walletconnect.NetworkBoundResource
import io.reactivex.Observable
import com.walletconnect.ServiceLocator.HttpObserver
import com.walletconnect.ServiceLocator
import com.walletconnect.WalletApi2
import java.lang.reflect.Type

class DAppHotFragment : BasePageFragment() {

    private var rvRecommendDapps: LoadMoreRecyclerView? = null

    private lateinit var mHotDAppsAdapter: HotDAppsAdapter
    /**
     * Shared with mHotDAppsAdapter, so it must be changed in place (clear/addAll), never
     * reassigned, or the adapter would keep showing the old list.
     */
    private lateinit var mDAppTypes: MutableList<DAppType>

    private fun getHotType() {
        object : NetworkBoundResource<HttpResult<List<DAppType>>>() {
            override fun createCall(): Observable<HttpResult<List<DAppType>>> {
                return ServiceLocator.createService(WalletApi2::class.java).getHotDappTypes()
            }

            /**
             * A TypeToken subclass keeps the full generic type at runtime, so the nested
             * HttpResult<List<DAppType>> can be built by Gson despite erasure.
             */
            override fun getType(): Type {
                return object :
                    TypeToken<HttpResult<List<DAppType>>>() {}.type
            }

            override fun isWidRelated(): Boolean {
                return false
            }
        }.asObservable().compose(ServiceLocator.bindLifecycle(this))
            .subscribe(object : HttpObserver<HttpResult<List<DAppType>>>(this) {
                // Both callbacks first end the swipe spinner and the load-more state, so the list
                // never stays stuck in a loading state whatever the outcome.
                override fun onError(responseThrowable: ApiException) {
                    onSwipeRefreshComplete()
                    rvRecommendDapps?.resetLoadingState()
                    showNetError()
                    ToastUtil.show(responseThrowable.message)
                }

                override fun onSuccess(result: HttpResult<List<DAppType>>) {
                    onSwipeRefreshComplete()
                    rvRecommendDapps?.resetLoadingState()
                    // Only code 0 counts as success; any other code is handled like a network
                    // error and shows the server's message.
                    if (result.code == 0) {
                        // The whole list is replaced rather than appended, since this screen has
                        // no paging; every refresh reloads all categories.
                        mDAppTypes.clear()
                        mDAppTypes.addAll(result.data)
                        mHotDAppsAdapter.refresh()
                    } else {
                        showNetError()
                        ToastUtil.show(result.message)
                    }
                }
            })
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_hot_dapp
    }

    override fun initializeView() {
        super.initializeView()
        rvRecommendDapps = mRootView.findViewById(R.id.rvRecommendDapps)
        val layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        rvRecommendDapps?.layoutManager = layoutManager
        mDAppTypes = ArrayList()
        mHotDAppsAdapter = HotDAppsAdapter(requireActivity(), mDAppTypes)
        rvRecommendDapps?.adapter = mHotDAppsAdapter
        mHotDAppsAdapter.setOnItemClickListener(object : HotDAppsAdapter.OnItemClickListener {
            override fun onItemClick(position0: Int, position1: Int, dAppTypeItem: DAppTypeItem) {
                // An item with several dapp_list entries asks the user to pick one through a
                // dialog; otherwise entry 0 is opened directly.
                if (dAppTypeItem.dapp_list!!.size > 1) {
                    val name = dAppTypeItem.name
                    val title = getString(R.string.select_tran_net_tip, name)
                    val dialog = HotSelectTranDialog.newInstance(title, dAppTypeItem)
                    dialog.setOnConfirmClickListener(object : HotSelectTranDialog.OnConfirmClickListener {
                        override fun onConfirmClick(position2: Int) {
                            goDapp(position0, position1, position2)
                        }
                    })
                    dialog.show(fragmentManager)
                } else {
                    goDapp(position0, position1, 0)
                }
            }

            override fun onItemMoreClick(typeId: String) {
                DAppTypeDetailActivity.jump(activity, typeId)
            }
        })
    }

    /**
     * position0 indexes mDAppTypes, position1 indexes that category's list, and position2 picks
     * the dapp_list entry used by DAppUtil. For example, (2, 0, 1) means third category, its first
     * item, second entry. If the category's list is null, nothing is launched.
     */
    internal fun goDapp(position0: Int, position1: Int, position2: Int) {
        val dappType = mDAppTypes[position0]
        dappType.list?.get(position1)?.apply {
            val item = DAppUtil.dAppTypeItem2DAppItem(this, position2, dappType)
            BrowserActivity.forward2Browser(requireActivity(),item, item.coin)
        }
    }

    override fun requestDatas() {
        super.requestDatas()
        getHotType()
    }

    /**
     * Swipe refresh repeats the same full fetch as the first load.
     */
    override fun onSwipeRefresh() {
        getHotType()
    }

    companion object {
        private const val TAG = "DAppHotFragment"
    }
}
