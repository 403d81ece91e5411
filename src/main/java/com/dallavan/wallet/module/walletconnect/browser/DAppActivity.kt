/*
 * Shows a DApp home screen for one coin: a paged list of recommended DApps above two tabs,
 * collected and recently used, each hosted in a fragment that gets the coin in its arguments. The
 * coin comes from the "coin" intent extra, and handleIntent rejects an empty value. requestData
 * builds the list and adapter, then getPageData loads the first page; if local collected or recent
 * ids exist, it zips that request with id lookups into one DAppData. Later pages go through
 * getRecommendDApps. Both paths share mCurrentPage, which setSafePage rolls back after a failure.
 * Header views open the QR scanner, search, a help page and the full collected or recently lists;
 * a scanned WalletConnect URI starts a session, and any other text goes to search.
 */
package com.dallavan.wallet.module.walletconnect.browser

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.google.gson.reflect.TypeToken
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.tab.BaseTabActivity
import com.dallavan.wallet.base.component.tab.BaseTabFragment
import com.dallavan.wallet.base.component.tab.model.TabBean
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.databinding.ActivityDappBinding
import com.dallavan.wallet.model.response.dapp.DAppData
import com.dallavan.wallet.model.response.dapp.DAppItem
import com.dallavan.wallet.model.response.transaction.BasePageData
import com.dallavan.wallet.module.scan.ScanV2Activity
import com.dallavan.wallet.module.walletconnect.WCClient
import com.dallavan.wallet.module.walletconnect.browser.browser.BrowserActivity
import com.dallavan.wallet.module.walletconnect.browser.event.UpdateCollectsEvent
import com.dallavan.wallet.module.walletconnect.browser.event.UpdateRecentlyEvent
import com.dallavan.wallet.module.walletconnect.browser.more.MyCollectActivity
import com.dallavan.wallet.module.walletconnect.browser.more.RecentlyActivity
import com.dallavan.wallet.module.walletconnect.browser.search.SearchActivity
import com.dallavan.wallet.module.walletconnect.models.session.WCSession
import com.dallavan.wallet.module.walletconnect.ui.WalletConnectActivity
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.CheckLifecycleUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.NetworkUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.rxpermission.RxPermissions
import com.walletconnect.ServiceLocator
import com.walletconnect.ScanBusiness
import org.greenrobot.eventbus.EventBus
import com.walletconnect.ApiException
import com.walletconnect.NetworkBoundResource
import io.reactivex.Observable
import org.greenrobot.eventbus.Subscribe
import com.walletconnect.WalletApi2
import org.greenrobot.eventbus.ThreadMode
import java.lang.reflect.Type

/**
 * BaseTabActivity drives the tab hooks below. The fragment order from createFragments sets the
 * page index: 0 is collected and 1 is recently. onClick depends on this when it reads
 * viewPager.currentItem.
 */
class DAppActivity : BaseTabActivity<ActivityDappBinding>() {
    /**
     * Set only in handleIntent. Every request sends it lowercased, and createFragments passes it
     * on under the same "coin" key.
     */
    private lateinit var mCoin: String
    private lateinit var mCollectFragment: CollectFragment
    private lateinit var mRecentlyFragment: RecentlyFragment
    /**
     * Shared by reference with mRecommendDAppsAdapter. It is changed in place and then refresh()
     * is called, so it must never be reassigned after requestData.
     */
    private lateinit var mRecommendDApps: MutableList<DAppItem>
    private lateinit var mRecommendDAppsAdapter: RecommendDAppsAdapter

    /**
     * One-based page of the recommended list. Swipe refresh resets it to 1. Load-more increments
     * it before the request, and setSafePage steps it back on failure. While it is 1, a successful
     * page clears the list before adding items.
     */
    private var mCurrentPage: Int = 1
    /**
     * Created while the activity is constructed and used only by postDelay. onDestroy removes all
     * its pending callbacks.
     */
    private val mHandler: Handler = Handler()

    override fun getCustomTabLayout(): Int = R.layout.layout_tab_with_separator_dapp

    override fun getIntentData() {
    }

    /**
     * With the ?: fallback, a null intent or a missing extra both give an empty coin, so the
     * method returns false just as it does for an empty string.
     */
    override fun handleIntent(intent: Intent?): Boolean {
        mCoin = intent?.getStringExtra("coin") ?: ""
        return !TextUtil.isEmpty(mCoin)
    }

    /**
     * Each fragment gets its own Bundle holding the coin. The fields are kept so that doSuccess2
     * can later call updateCollect and updateRecently on these same instances.
     */
    override fun createFragments(tabBeans: MutableList<TabBean>): MutableList<BaseTabFragment> {
        val list = mutableListOf<BaseTabFragment>()
        mCollectFragment = CollectFragment()
        val bundle = Bundle()
        bundle.putString("coin", mCoin)
        mCollectFragment.arguments = bundle
        list.add(mCollectFragment)
        mRecentlyFragment = RecentlyFragment()
        val bundle1 = Bundle()
        bundle1.putString("coin", mCoin)
        mRecentlyFragment.arguments = bundle1
        list.add(mRecentlyFragment)
        return list
    }

    /**
     * Builds one tab per string in the dapp_tabs array, in array order.
     */
    override fun createTabBeans(): MutableList<TabBean> {
        val array = resources.getStringArray(R.array.dapp_tabs)
        val list = mutableListOf<TabBean>()
        array.forEach {
            list.add(TabBean(it))
        }
        return list
    }

    override fun createTabSelectListener(): TabSelectListener = object : TabSelectListener() {}

    override fun initializeView() {
        super.initializeView()
        binding.recyclerList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Swiping between pages is disabled, so the page changes only through onTabClick.
        binding.pager.setPagingEnabled(false)
    }

    /**
     * The list and adapter must exist before getPageData runs, because its success path fills
     * mRecommendDApps and calls refresh on mRecommendDAppsAdapter.
     */
    override fun requestData() {
        super.requestData()
        displayMore(0)
        mRecommendDApps = mutableListOf()
        mRecommendDAppsAdapter = RecommendDAppsAdapter(this, mRecommendDApps)
        binding.recyclerList.adapter = mRecommendDAppsAdapter
        mRecommendDAppsAdapter.setOnItemClickListener(object : RecommendDAppsAdapter.OnItemClickListener {
            override fun onItemClick(dAppItem: DAppItem) {
                // Opens the tapped DApp in the in-app browser, passing the coin along.
                BrowserActivity.forward2Browser(this@DAppActivity, dAppItem, mCoin)
            }
        })
        // The page is advanced before the request. Example: on page 1 a scroll asks for page 2; if
        // that fails, setSafePage returns it to 1, so the next scroll asks for page 2 again.
        binding.recyclerList.setRecyclerViewListener {
            mCurrentPage++
            getRecommendDApps()
        }
        showProgress()
        getPageData()
    }

    /**
     * Retry reuses getPageData with whatever page mCurrentPage currently holds.
     */
    override fun onRetryLoadData() {
        showProgress()
        getPageData()
    }

    /**
     * Resetting to 1 makes the reload clear the recommended list instead of appending to it.
     */
    override fun onSwipeRefresh() {
        mCurrentPage = 1
        getPageData()
    }

    /**
     * Fetches only the recommended page for mCurrentPage and is used for load-more. Unlike the
     * resources in getPageData, it overrides shouldUseCache to return false.
     */
    private fun getRecommendDApps() {
        val recommendDAppsResource =
                object : NetworkBoundResource<HttpResult<BasePageData<DAppItem>>>() {
                    override fun isWidRelated(): Boolean {
                        return false
                    }

                    override fun shouldUseCache(): Boolean {
                        return false
                    }

                    // The anonymous TypeToken subclass captures the full generic type, which a
                    // plain class literal cannot carry because of type erasure.
                    override fun getType(): Type {
                        return object : TypeToken<HttpResult<BasePageData<DAppItem>>>() {}.type
                    }

                    override fun createCall(): Observable<HttpResult<BasePageData<DAppItem>>> {
                        val oq = ServiceLocator.createService(WalletApi2::class.java)
                        return oq.getRecommendedDapps(mCoin.lowercase(), mCurrentPage, 20)
                    }
                }
        recommendDAppsResource.asObservable()
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<BasePageData<DAppItem>>>(this) {
                    override fun onSuccess(result: HttpResult<BasePageData<DAppItem>>) {
                        onSwipeRefreshComplete()
                        binding.recyclerList.onLoadComplete()
                        // A nonzero code counts as failure. Only on page 1 does the error view
                        // replace the screen; on later pages the loaded list stays and a toast is
                        // shown.
                        if (result.code != 0) {
                            if (mCurrentPage == 1) {
                               showError(result.message)
                            }
                            setSafePage()
                            ToastUtil.show(result.message)
                            return
                        }
                        doSuccess1(result)
                    }

                    override fun onError(responseThrowable: ApiException) {
                        onSwipeRefreshComplete()
                        if (mCurrentPage == 1) {
                            showError(responseThrowable.message)
                        }
                        setSafePage()
                        binding.recyclerList.onLoadComplete()
                        ToastUtil.show(responseThrowable.message)
                    }
                })
    }

    /**
     * Undoes the load-more increment and never goes below 1. For example, 3 becomes 2, while 1
     * stays 1.
     */
    private fun setSafePage() {
        if (mCurrentPage > 1) {
            mCurrentPage--
        }
    }

    override fun isOpenFloating(): Boolean {
        return true
    }

    /**
     * All three request observables are built here, but only those fed into a zip are used. The
     * comma-joined ids of the locally collected and recent DApps pick the branch. With no ids,
     * only the recommended page is fetched. Otherwise the page is zipped with one or both id
     * lookups, so a single success or error handler covers the whole screen.
     */
    private fun getPageData() {
        val oq = ServiceLocator.createService(WalletApi2::class.java)
        val recommendedDApps = oq.getRecommendedDapps(mCoin.lowercase(), mCurrentPage, 20)
        // Joining gives, for example, "x,y" for two stored items and an empty string when the
        // store is empty.
        val collectedDApps = oq.getDappsByCoin(mCoin.lowercase(), DAppUtil.getCollected().map { item -> item._id }.joinToString(","))
        LogUtil.d(TAG,"collectedIds = ${DAppUtil.getCollected().map { item -> item._id }.joinToString(",")}")
        val recentlyDApps = oq.getDappsByCoin(mCoin.lowercase(), DAppUtil.getRecently().map { item -> item._id }.joinToString(","))
        LogUtil.d(TAG,"recentlyIds = ${DAppUtil.getRecently().map { item -> item._id }.joinToString(",")}")
        val collectedIds = DAppUtil.getCollected().map { item -> item._id }.joinToString(",")
        val recentlyIds = DAppUtil.getRecently().map { item -> item._id }.joinToString(",")
        // Neither local list has entries. The plain HttpResult goes to doSuccess2, which branches
        // on its runtime type.
        if (collectedIds.isEmpty() && recentlyIds.isEmpty()) {
            object : NetworkBoundResource<HttpResult<BasePageData<DAppItem>>>() {
                override fun isWidRelated(): Boolean {
                    return false
                }

                override fun getType(): Type {
                    return object : TypeToken<HttpResult<BasePageData<DAppItem>>>() {}.type
                }

                override fun createCall(): Observable<HttpResult<BasePageData<DAppItem>>> {
                    val oq = ServiceLocator.createService(WalletApi2::class.java)
                    return oq.getRecommendedDapps(mCoin.lowercase(), mCurrentPage, 20)
                }
            }.asObservable()
                    .compose(ServiceLocator.forProvider(this))
                    .subscribe(object : ServiceLocator.HttpObserver<HttpResult<BasePageData<DAppItem>>>(this) {
                        override fun onSuccess(result: HttpResult<BasePageData<DAppItem>>) {
                            doSuccess2(result, collectedIds, recentlyIds)
                        }

                        // Unlike getRecommendDApps, this path shows the error view on any failure,
                        // whatever the page.
                        override fun onError(responseThrowable: ApiException) {
                            showError(responseThrowable.message)
                            onSwipeRefreshComplete()
                            setSafePage()
                            binding.recyclerList.onLoadComplete()
                            ToastUtil.show(responseThrowable.message)
                        }
                    })
        } else {
            // The emptiness of the two id strings decides which lookups are zipped. The same
            // strings are later passed to doSuccess2, so its when picks the branch that matches
            // the zip that actually ran.
            val func = if (collectedIds.isEmpty() && recentlyIds.isNotEmpty()) {
                // The zip emits once, after both responses arrive. collectedDApps is left null
                // because no collected ids were sent.
                Observable.zip(recommendedDApps, recentlyDApps) { result: HttpResult<BasePageData<DAppItem>>, result1: HttpResult<List<DAppItem>> ->
                    if (result.code != 0 || result1.code != 0) {
                        // A failed sub-request is thrown here, so the zip ends in onError and the
                        // error view is shown.
                        throw Throwable("${result.message}  & ${result1.message} ")
                    } else {
                        DAppData(result.data, null, result1.data)
                    }
                }
            } else if (collectedIds.isNotEmpty() && recentlyIds.isEmpty()) {
                // Same as the branch above with the roles swapped: recentlyDApps stays null.
                Observable.zip(recommendedDApps, collectedDApps) { result: HttpResult<BasePageData<DAppItem>>, result1: HttpResult<List<DAppItem>> ->
                    if (result.code != 0 || result1.code != 0) {
                        throw Throwable("${result.message}  & ${result1.message} ")
                    } else {
                        DAppData(result.data, result1.data, null)
                    }
                }
            } else if (collectedIds.isNotEmpty() && recentlyIds.isNotEmpty()) {
                // A three-way zip. If any code is nonzero, the thrown message joins all three
                // server messages with " & ".
                Observable.zip(recommendedDApps, collectedDApps, recentlyDApps) { result: HttpResult<BasePageData<DAppItem>>, result1: HttpResult<List<DAppItem>>, result2: HttpResult<List<DAppItem>> ->
                    if (result.code != 0 || result1.code != 0 || result2.code != 0) {
                        throw Throwable("${result.message}  & ${result1.message}  & ${result2.message}")
                    } else {
                        DAppData(result.data, result1.data, result2.data)
                    }
                }
            } else null

            // Returns without sending a request when no zip was built.
            func ?: return
            // Wrapping the zip in a resource gives it the same lifecycle compose and HttpObserver
            // handling as the single-request path.
            object : NetworkBoundResource<DAppData>() {
                override fun isWidRelated(): Boolean {
                    return false
                }

                override fun getType(): Type {
                    return object : TypeToken<DAppData>() {}.type
                }

                override fun createCall(): Observable<DAppData> {
                    return func
                }
            }.asObservable()
                    .compose(ServiceLocator.forProvider(this))
                    .subscribe(object : ServiceLocator.HttpObserver<DAppData>(this) {
                        override fun onSuccess(result: DAppData) {
                            doSuccess2(result, collectedIds, recentlyIds)
                        }

                        override fun onError(responseThrowable: ApiException) {
                            showError(responseThrowable.message)
                            onSwipeRefreshComplete()
                            setSafePage()
                            binding.recyclerList.onLoadComplete()
                            ToastUtil.show(responseThrowable.message)
                        }
                    })
        }

    }

    /**
     * Used for load-more pages. It switches to the content view and then applies the same page
     * logic as displayRecommendDApps.
     */
    private fun doSuccess1(t: HttpResult<BasePageData<DAppItem>>) {
        showContent()
        val data = t.data
        val hasNext = data.has_next
        binding.recyclerList.setHasMoreData(hasNext)
        val dappItems = data.data as MutableList<DAppItem>
        if (mCurrentPage == 1) {
            mRecommendDApps.clear()
        }
        mRecommendDApps.addAll(dappItems)
        mRecommendDAppsAdapter.refresh()
    }

    /**
     * Receives either the plain HttpResult from the no-ids branch or the zipped DAppData. Example:
     * with collectedIds "x" and recentlyIds "", only mCollectFragment.updateCollect runs before
     * the recommended page is shown.
     */
    private fun doSuccess2(t: Any?, collectedIds: CharSequence, recentlyIds: CharSequence) {
        onSwipeRefreshComplete()
        binding.recyclerList.onLoadComplete()
        when (t) {
            is HttpResult<*> -> {
                // This is the no-ids path, so neither fragment is told to update.
                if (t.code != 0) {
                    showError(t.message)
                    setSafePage()
                } else {
                    displayRecommendDApps(t.data as BasePageData<DAppItem>)
                    showContent()
                }
                displayMore(0)
            }
            is DAppData -> {
                when {
                    (collectedIds.isEmpty() && recentlyIds.isNotEmpty()) -> {
                        val recentlyList = t.recentlyDApps ?: mutableListOf<DAppItem>()
                        // The recently tab is refreshed only when recent ids were part of the
                        // request.
                        mRecentlyFragment.updateRecently()
                        // If recommendDApps is null, the method returns here and skips displayMore
                        // and showContent.
                        t.recommendDApps?.apply {
                            displayRecommendDApps(this)
                        } ?: return
                    }
                    collectedIds.isNotEmpty() && recentlyIds.isEmpty() -> {
                        val collectedList = t.collectedDApps ?: mutableListOf<DAppItem>()
                        mCollectFragment.updateCollect()
                        t.recommendDApps?.apply {
                            displayRecommendDApps(this)
                        } ?: return
                    }
                    collectedIds.isNotEmpty() && recentlyIds.isNotEmpty() -> {
                        val recentlyList = t.recentlyDApps ?: mutableListOf<DAppItem>()
                        mRecentlyFragment.updateRecently()
                        val collectedList = t.collectedDApps ?: mutableListOf<DAppItem>()
                        mCollectFragment.updateCollect()
                        t.recommendDApps?.apply {
                            displayRecommendDApps(this)
                        } ?: return
                    }
                }
                displayMore(0)
                showContent()
            }
        }
    }

    private fun displayMore(position: Int) {
    }

    /**
     * Appends one page, clearing first when on page 1. It passes has_next to the list so that
     * load-more stops after the last page.
     */
    private fun displayRecommendDApps(data: BasePageData<DAppItem>) {
        val hasNext = data.has_next
        binding.recyclerList.setHasMoreData(hasNext)
        val dappItems = data.data as MutableList<DAppItem>
        if (mCurrentPage == 1) {
            mRecommendDApps.clear()
        }
        mRecommendDApps.addAll(dappItems)
        mRecommendDAppsAdapter.refresh()
    }

    override fun onTabClick(tab: TabLayout.Tab, position: Int) {
        // Passing false jumps to the page without a scroll animation.
        viewPager.setCurrentItem(position, false)
        displayMore(position)
    }

    /**
     * Delivered on the main thread because of ThreadMode.MAIN. Events arrive only between register
     * in registerListener and unregister in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateCollects(updateCollectsEvent: UpdateCollectsEvent) {
        displayMore(viewPager.currentItem)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateRecently(updateRecentlyEvent: UpdateRecentlyEvent) {
        displayMore(viewPager.currentItem)
    }

    /**
     * The EventBus registration here is balanced by unregister in onDestroy. The four header views
     * all route to onClick.
     */
    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)
        binding.textSecond.setOnClickListener(this)
        binding.imageSecond.setOnClickListener(this)
        binding.textFirst.setOnClickListener(this)
        binding.textThird.setOnClickListener(this)
    }

    /**
     * Handles only the scanner result started by scanQRCode under the same request code. Results
     * that are cancelled or have no data are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                1310 -> {
                    val extras = data.extras ?: return
                    val scanData = extras.getString("scanData")
                    LogUtil.d(TAG, scanData)
                    if (scanData.isNullOrEmpty()) {
                        ToastUtil.show(getString(R.string.no_support_qr_code))
                        return
                    }
                    if (!NetworkUtil.isNetworkConnected(AppModule.provideContext())) {
                        ToastUtil.show(getString(R.string.network_exception))
                        return
                    }
                    // Text that WCSession.from cannot parse is not a session URI, so it is handed
                    // to SearchActivity instead.
                    val session = WCSession.from(scanData)
                    if (session == null) {
                        SearchActivity.forward2Search(this, scanData)
                        return
                    }
                    // An existing session is killed first. postDelay then waits until WCClient no
                    // longer reports a connection before opening the new URI.
                    if (WCClient.isConnected()) {
                        dismissProgressDialog()
                        WCClient.killSession()
                        postDelay(scanData)
                    } else {
                       WalletConnectActivity.jump(this, scanData)
                    }
                }
            }
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.dapp_image_second -> {
                // Each branch ignores rapid repeat taps through ClickUtil.isFastClick before
                // acting.
                if (ClickUtil.isFastClick(v)) return
                scanQRCode()
            }
            R.id.dapp_text_second -> {
                if (ClickUtil.isFastClick(v)) return
                // Page 0 holds the collect fragment, so this action opens the full list that
                // matches the visible tab.
                if (viewPager.currentItem == 0) {
                    MyCollectActivity.forward2MyCollect(this)
                } else {
                   RecentlyActivity.forward2Recently(this)
                }
            }
            R.id.dapp_text_first -> {
                if (ClickUtil.isFastClick(v)) return
                BaseHybridActivity.startH5Page(this, MMKVUtil.getString(
                        "https://support.wallet.coinex.com/hc/articles/7206879689871",
                        "https://help.example/hc/articles/7206879689871"))
            }
            R.id.dapp_text_third -> {
                if (ClickUtil.isFastClick(v)) return
                SearchActivity.forward2Search(this, mCoin)
            }
        }
    }

    // Runnable 会在所绑定的 Activity 已经被销毁后仍然回调，可能会导致 Crash ，所以要做此检查
    private fun postDelay(wcUri: String) {
        // Re-posts itself every 300 ms for as long as WCClient still reports a connection and the
        // activity is alive. WalletConnectActivity opens only after the old session has ended.
        val delayInMillis = 300L
        mHandler.postDelayed({
            if (!CheckLifecycleUtil.isAlive(this)) return@postDelayed
            LogUtil.d(TAG, "Runnable, wcUri: $wcUri")
            // An empty URI ends the wait by just closing the progress dialog.
            if (wcUri.isNotEmpty()) {
                if (WCClient.isConnected()) {
                    postDelay(wcUri)
                } else {
                    LogUtil.d(TAG, "Runnable, jump to WalletConnectActivity")
                    dismissProgressDialog()
                    WalletConnectActivity.jump(this, wcUri)
                }
            } else {
                dismissProgressDialog()
            }
        }, delayInMillis)
    }

    @SuppressLint("CheckResult")
    private fun scanQRCode() {
        // The permission request is bound to this activity's lifecycle through forProvider. A
        // denial shows a toast instead of opening the scanner.
        RxPermissions(this)
                .request(Manifest.permission.CAMERA)
                .compose(ServiceLocator.forProvider(this))
                .subscribe { grant ->
                    if (grant) {
                        try {
                            val intent = Intent(this, ScanV2Activity::class.java)
                            intent.putExtra("business", ScanBusiness.WALLETCONNECT)
                            intent.putExtra("from", 1)
                            // The result comes back in onActivityResult under request code 1310,
                            // with the text in the "scanData" extra.
                            startActivityForResult(intent, 1310)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        ToastUtil.show(getString(R.string.permission_camera))
                    }
                }
    }

    override fun onDestroy() {
        LogUtil.d(TAG, "onDestroy")
        // Drops any pending postDelay runnables before the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    companion object {
        private const val TAG = "DAppActivity"
        /**
         * A null context is ignored. The coin travels in the "coin" extra that handleIntent reads,
         * and an empty coin makes handleIntent return false.
         */
        fun forward2DApp(context: Context?, coin: String) {
            context ?: return
            val intent = Intent(context, DAppActivity::class.java)
            intent.putExtra("coin", coin)
            context.startActivity(intent)
        }
    }


}
