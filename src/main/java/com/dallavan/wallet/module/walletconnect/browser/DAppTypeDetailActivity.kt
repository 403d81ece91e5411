/*
 * Lists the DApps of one category named by the "typeId" intent extra, fetched 20 per page.
 * handleIntent reads typeId. requestData builds the list and adapter, wires item clicks and
 * load-more, then fetches page 1 with cache allowed. getDApps requests mCurrentPage: page 1
 * replaces the list and later pages append to it. A failed load rolls the page number back, and
 * swipe refresh or retry restart at page 1.
 */
package com.dallavan.wallet.module.walletconnect.browser

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.databinding.ActivityDappTypeListBinding
import com.dallavan.wallet.model.response.dapp.DAppType
import com.dallavan.wallet.model.response.dapp.DAppTypeItem
import com.dallavan.wallet.model.response.dapp.DappTypeData
import com.dallavan.wallet.module.walletconnect.browser.browser.BrowserActivity
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.ToastUtil
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator.HttpObserver
import com.walletconnect.NetworkBoundResource
import io.reactivex.Observable
import com.walletconnect.ServiceLocator
import com.walletconnect.WalletApi2
import java.lang.reflect.Type

class DAppTypeDetailActivity : BaseBindingActivity<ActivityDappTypeListBinding>() {
    /**
     * Holds the category from the most recent successful response; goDapp needs it and does
     * nothing while it is null.
     */
    private var mDappType: DAppType? = null
    private lateinit var mDAppsAdapter: DAppsAdapter
    private lateinit var mDApps: MutableList<DAppTypeItem>
    /**
     * A 1-based page number. Load-more increments it before the request, so during a request it
     * names the page being fetched.
     */
    private var mCurrentPage = 1
    private var typeId: String = ""

    /**
     * useCache is true only for the very first load from requestData; refresh, retry and load-more
     * always go to the network.
     */
    private fun getDApps(useCache: Boolean = false) {
        object : NetworkBoundResource<HttpResult<DappTypeData>>(){
            override fun shouldUseCache(): Boolean {
                return useCache
            }

            override fun createCall(): Observable<HttpResult<DappTypeData>> {
                return ServiceLocator.createService(WalletApi2::class.java)
                    .getDappTypeInfo(typeId, mCurrentPage, 20)
            }

            override fun getType(): Type {
                return object :
                    TypeToken<HttpResult<DappTypeData>>() {}.type
            }

            override fun isWidRelated(): Boolean {
                return false
            }
        }.asObservable()
            .compose(ServiceLocator.bindLifecycle(this))
            .subscribe(object : HttpObserver<HttpResult<DappTypeData>>(this) {
                override fun onError(responseThrowable: ApiException) {
                    onSwipeRefreshComplete()
                    // A full-screen error appears only when page 1 fails; a failed later page
                    // keeps the rows already shown and only toasts.
                    if (mCurrentPage == 1) {
                        showError(responseThrowable.message)
                    }
                    // Example: scrolling from page 2 raises mCurrentPage to 3; if that fails it
                    // drops back to 2, so the next scroll requests page 3 again.
                    setSafePage()
                    binding.loadMoreRecyclerView.resetLoadingState()
                    ToastUtil.show(responseThrowable.message)
                }

                override fun onSuccess(result: HttpResult<DappTypeData>) {
                    onSwipeRefreshComplete()
                    binding.loadMoreRecyclerView.resetLoadingState()
                    if (result.code == 0) {
                        showContent()
                        result.data.apply {
                            mTxTitle.text = data?.name
                            // has_next from the server decides whether reaching the list end
                            // triggers another page.
                            binding.loadMoreRecyclerView.setHasMoreData(has_next)
                            mDappType = this.data
                            val dAppTypeItemList = mDappType?.list as MutableList<DAppTypeItem>
                            // Page 1 clears the old rows first, so refresh and retry replace the
                            // list instead of duplicating it.
                            if (mCurrentPage == 1) {
                                mDApps.clear()
                            }
                            mDApps.addAll(dAppTypeItemList)
                            mDAppsAdapter.refresh()
                        }

                    } else {
                        if (mCurrentPage == 1)
                            showError(result.message)
                        setSafePage()
                        ToastUtil.show(result.message)
                    }
                }
            })
    }

    /**
     * position2 selects which dapp_list entry of dAppItem is opened, combined with the current
     * category by DAppUtil.
     */
    internal fun goDapp(dAppItem: DAppTypeItem, position2: Int) {
        mDappType?.apply {
            DAppUtil.dAppTypeItem2DAppItem(dAppItem, position2, this).apply {
                BrowserActivity.forward2Browser(this@DAppTypeDetailActivity, this, this.coin)
            }
        }
    }

    // Rolls the page back after a failed load so the next attempt retries it
    private fun setSafePage() {
        // The page never drops below 1, so a failed first page stays at 1.
        if (mCurrentPage > 1) {
            mCurrentPage--
        }
    }

    override fun handleIntent(intent: Intent?): Boolean {
        typeId = intent?.getStringExtra("typeId").orEmpty()
        // orEmpty turns a missing extra into "", so the method returns false both when the extra
        // is absent and when it is empty.
        return !TextUtil.isEmpty(typeId)
    }

    override fun initializeView() {
        super.initializeView()
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.loadMoreRecyclerView.layoutManager = layoutManager
    }

    /**
     * Retry restarts from page 1 and skips the cache.
     */
    override fun onRetryLoadData() {
        mCurrentPage = 1
        showProgress()
        getDApps()
    }

    override fun requestData() {
        super.requestData()
        // The list is created here and passed to the adapter, which keeps this same instance;
        // onSuccess must only mutate it.
        mDApps = mutableListOf()
        mDAppsAdapter = DAppsAdapter(this, mDApps)
        binding.loadMoreRecyclerView.adapter = mDAppsAdapter
        mDAppsAdapter.setOnItemClickListener(object : DAppsAdapter.OnItemClickListener {
            override fun onItemClick(dAppItem: DAppTypeItem) {
                dAppItem.dapp_list?.apply {
                    // Items with a null or empty dapp_list ignore clicks; with several entries the
                    // user picks one in a dialog, otherwise entry 0 opens.
                    if (!this.isNullOrEmpty()) {
                        if (dAppItem.dapp_list!!.size > 1) {
                            val name = dAppItem.name
                            val title =
                                getString(R.string.select_tran_net_tip, name)
                            val dialog = HotSelectTranDialog.newInstance(title, dAppItem)
                            dialog.setOnConfirmClickListener(object : HotSelectTranDialog.OnConfirmClickListener {
                                override fun onConfirmClick(position2: Int) {
                                    goDapp(dAppItem, position2)
                                }
                            })
                            dialog.show(supportFragmentManager)
                        } else {
                            goDapp(dAppItem, 0)
                        }
                    }
                }
            }
        })

        // Each time the list end is reached, the next page is requested; setSafePage undoes the
        // increment if that request fails.
        binding.loadMoreRecyclerView.setRecyclerViewListener {
            mCurrentPage++
            getDApps()
        }

        showProgress()
        // The first page may come from cache, shown after the progress view.
        getDApps(true)
    }

    override fun onSwipeRefresh() {
        // Refresh resets to page 1, so the success path clears the list before adding the fresh
        // rows.
        mCurrentPage = 1
        getDApps()
    }

    companion object {
        private const val TAG = "DAppTypeDetailActivity"

        fun jump(context: Context?, typeId: String) {
            if (context == null) {
                return
            }
            val intent = Intent(context, DAppTypeDetailActivity::class.java)
            intent.putExtra("typeId", typeId)
            context.startActivity(intent)
        }
    }
}
