/*
 * Hosts the DApp browser home screen for one coin: a paged list of recommended DApps above two
 * tabs showing the user's collected and recently used DApps. getPageData sends the first-page
 * recommend request, plus id lookups for the locally stored collected and recent entries, as one
 * combined stream. Its result stores the returned lists through DAppUtil, refreshes both fragments
 * and fills the recommend list. Later pages come from getRecommendDApps as the list scrolls,
 * tracked by mCurrentPage. A camera scan either opens a WalletConnect session, first waiting for
 * any live session to end, or passes the text to search.
 */
package com.dallavan.wallet.walletconnect.browser

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiService
import com.google.android.material.tabs.TabLayout
import com.tbruyelle.rxpermissions2.RxPermissions
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.tab.BaseTabActivity
import com.dallavan.wallet.base.component.tab.BaseTabFragment
import com.dallavan.wallet.base.component.tab.model.TabBean
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.mode.response.dapp.DAppData
import com.dallavan.wallet.mode.response.dapp.DAppItem
import com.dallavan.wallet.mode.response.transaction.BasePageData
import com.dallavan.wallet.scan.ScanBusiness
import com.dallavan.wallet.scan.ScanV2Activity
import com.dallavan.wallet.walletconnect.WCClient
import com.dallavan.wallet.walletconnect.browser.browser.BrowserActivity
import com.dallavan.wallet.walletconnect.browser.event.UpdateCollectsEvent
import com.dallavan.wallet.walletconnect.browser.event.UpdateRecentlyEvent
import com.dallavan.wallet.walletconnect.browser.more.MyCollectActivity
import com.dallavan.wallet.walletconnect.browser.more.RecentlyActivity
import com.dallavan.wallet.walletconnect.browser.search.SearchActivity
import com.dallavan.wallet.walletconnect.models.session.WCSession
import com.dallavan.wallet.walletconnect.ui.WalletConnectActivity
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import kotlinx.android.synthetic.main.activity_dapp.*
import logging.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import utils.ActivityUtils
import utils.AppContext
import utils.ClickUtils
import utils.NetworkUtils
import utils.ToastUtils

/**
 * Tab screen whose two tab pages are the collect fragment at position 0 and the recent fragment at
 * position 1, matching the order createFragments adds them.
 */
class DAppActivity: BaseTabActivity() {
    /**
     * Coin key taken from the launch intent, lowercased in every API request and used as given for
     * DAppUtil storage and child screens; it must be set by handleIntent before anything reads it.
     */
    private lateinit var mCoin: String
    private lateinit var mRecommendDApps: MutableList<DAppItem>
    private lateinit var mRecommendDAppsAdapter: RecommendDAppsAdapter
    /**
     * 1-based page of recommended DApps last requested; each load-more raises it before the
     * request, and setSafePage lowers it again on failure.
     */
    private var mCurrentPage: Int = 1

    // fragment
    private lateinit var mCollectFragment: CollectFragment
    /**
     * Kept so getPageData's success handler can tell each tab to reload after new data is stored;
     * createFragments must have run before that handler fires.
     */
    private lateinit var mRecentlyFragment: RecentlyFragment

    companion object {
        private const val TAG = "DAppActivity"

        /**
         * A null context does nothing; the coin goes in the "coin" extra that handleIntent reads
         * back.
         */
        fun forward2DApp(context: Context?, coin: String) {
            if(context == null) return
            val intent = Intent(context, DAppActivity::class.java)
            intent.putExtra("coin", coin)
            context.startActivity(intent)
        }
    }

    /**
     * Pull-to-refresh restarts from page 1 so displayRecommendDApps clears the list instead of
     * appending.
     */
    override fun onSwipeRefresh() {
        mCurrentPage = 1
        getPageData()
    }

    /**
     * Re-runs the full combined load with the current page number after an error screen.
     */
    override fun onRetryLoadData() {
        showProgress()
        getPageData()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_dapp
    }

    override fun getCustomTabLayout(): Int {
        return R.layout.custom_tab_dapp
    }

    override fun isOpenFloating(): Boolean {
        return true
    }

    /**
     * A missing extra becomes an empty string rather than leaving the lateinit field unset.
     */
    override fun handleIntent(intent: Intent) {
        mCoin = intent.getStringExtra("coin") ?: ""
    }

    override fun getIntentData() {

    }

    override fun initializeView() {
        super.initializeView()
        val layout = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_recommend_dapps.layoutManager = layout

        // Tabs change only through onTabClick, which also refreshes the "more" label, so swipe
        // paging is turned off.
        vp_with_tab.setPagingEnabled(false)
    }

    override fun registerListener() {
        super.registerListener()
        // Registered here; onDestroy unregisters.
        EventBus.getDefault().register(this)

        // All four views route to onClick below, which dispatches on view id.
        tx_input.setOnClickListener(this)
        image_scan.setOnClickListener(this)
        tx_how_to_use_browser.setOnClickListener(this)
        tx_more.setOnClickListener(this)
    }

    override fun requestData() {
        super.requestData()

        // Sets the "more" label for the collect tab, shown first, from whatever is already stored
        // locally.
        displayMore(0)

        // The adapter holds this same list, so displayRecommendDApps edits it in place and then
        // calls refresh.
        mRecommendDApps = ArrayList()
        mRecommendDAppsAdapter = RecommendDAppsAdapter(this, mRecommendDApps)
        rv_recommend_dapps.adapter = mRecommendDAppsAdapter
        mRecommendDAppsAdapter.setOnItemClickListener(object :
            RecommendDAppsAdapter.OnItemClickListener {
            override fun onItemClick(dAppItem: DAppItem) {
                BrowserActivity.forward2Browser(this@DAppActivity, dAppItem, mCoin)
            }
        })
        // Load-more: the page is advanced first, and getRecommendDApps sends that page; if it
        // fails, setSafePage steps back so the same page is asked for again next time.
        rv_recommend_dapps.setRecyclerViewListener {
            mCurrentPage++
            getRecommendDApps()
        }

        // Initial load shows progress and fetches page 1 together with collected and recent data.
        showProgress()
        getPageData()
    }

    override fun onClick(v: View) {
        super.onClick(v)

        when (v.id) {
            R.id.image_scan -> {
                // Each branch drops the click when ClickUtils.isFastClick reports true for the
                // view.
                if (ClickUtils.isFastClick(v)) {
                    return
                }
                scanQRCode()
            }

            R.id.tx_how_to_use_browser -> {
                if (ClickUtils.isFastClick(v)) {
                    return
                }
                val url = "https://help.example/hc/articles/900003229526"
                BaseHybridActivity.forward(this, url)
            }

            R.id.tx_input -> {
                if (ClickUtils.isFastClick(v)) {
                    return
                }
                SearchActivity.forward2Search(this, mCoin)
            }

            R.id.tx_more -> {
                if (ClickUtils.isFastClick(v)) {
                    return
                }
                // The "more" link opens the full list for whichever tab is visible: collected on
                // tab 0, recent otherwise.
                if(mVpWithTab.currentItem == 0) {
                    MyCollectActivity.forward2MyCollect(this, mCoin)
                } else {
                    RecentlyActivity.forward2Recently(this, mCoin)
                }
            }
        }
    }

    override fun onDestroy() {
        Logger.debug(TAG, "onDestroy")
        // Drops any pending postDelay retry so it cannot run after the screen is gone.
        mHandler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)

        super.onDestroy()
    }

    // get data
    private fun getPageData() {
        // Builds up to three requests and zips only those whose id list is non-empty, so the
        // stream emits either a raw HttpResult or a DAppData.
        val request = ServiceLocator.createService(ApiService::class.java)

        // recommended DApps
        val getRecommendDApps = request.getRecommendDApps(mCoin.toLowerCase(), mCurrentPage, 20)

        // Ids of locally stored entries are joined with commas, for example stored ids x1 and x2
        // give "x1,x2", and an empty store gives an empty string that picks the branch below.
        val collectData = DAppUtil.getCollected(mCoin)
        // collectedIds
        val collectedIds = collectData.map { it._id }.joinToString(",")
        Logger.debug(TAG, "collectedIds = $collectedIds")
        val getMyCollects = request.getDAppsByIds(mCoin.toLowerCase(), collectedIds)

        val recentlyData = DAppUtil.getRecently(mCoin)
        // recentlyIds
        val recentlyIds = recentlyData.map { it._id }.joinToString(",")
        Logger.debug(TAG, "recentlyIds = $recentlyIds")
        val getRecently = request.getDAppsByIds(mCoin.toLowerCase(), recentlyIds)

        // Four cases: no ids sends only the recommend request; only recent ids zips recommend with
        // recent; only collected ids zips recommend with collected; both zips all three.
        val lastObservable = if (collectedIds.isEmpty() && recentlyIds.isEmpty()) {
            // both have no data
            getRecommendDApps
        } else if (collectedIds.isEmpty() && recentlyIds.isNotEmpty()) {
            // No collectedIds
            Observable.zip(
                getRecommendDApps, getRecently,
                BiFunction<HttpResult<BasePageData<DAppItem>>, HttpResult<List<DAppItem>>, DAppData>
                { t1, t2 ->
                    if (t1.code == 0 && t2.code == 0) {
                        // The collected slot is null here because no collected ids were sent.
                        DAppData(t1.data, null, t2.data)
                    } else {
                        // A non-zero code fails the stream, so onError handles it.
                        throw Throwable("${t1.message}  & ${t2.message} ")
                    }
                })
        } else if (collectedIds.isNotEmpty() && recentlyIds.isEmpty()) {
            // no recentlyIds
            Observable.zip(
                getRecommendDApps, getMyCollects,
                BiFunction<HttpResult<BasePageData<DAppItem>>, HttpResult<List<DAppItem>>, DAppData>
                { t1, t2 ->
                    if (t1.code == 0 && t2.code == 0) {
                        DAppData(t1.data, t2.data, null)
                    } else {
                        throw Throwable("${t1.message}  & ${t2.message} ")
                    }
                })
        } else if (collectedIds.isNotEmpty() && recentlyIds.isNotEmpty()) {
            // both have data
            Observable.zip(
                getRecommendDApps, getMyCollects, getRecently,
                Function3<HttpResult<BasePageData<DAppItem>>, HttpResult<List<DAppItem>>, HttpResult<List<DAppItem>>, DAppData>
                { t1, t2, t3 ->
                    if (
                        t1.code == 0
                        && t2.code == 0
                        && t3.code == 0
                    ) {
                        DAppData(t1.data, t2.data, t3.data)
                    } else {
                        throw Throwable("${t1.message}  & ${t2.message}  & ${t3.message}")
                    }
                })
        } else {
            null
        }

        // The observer is typed Any because the chosen stream emits a raw HttpResult in the no-ids
        // case and a DAppData in the zipped cases.
        lastObservable?.compose(ServiceLocator.forProvider(this))?.subscribe(
            object : ServiceLocator.HttpObserver<Any>(this) {
                // Any failure, including the Throwable thrown from a zip function, ends loading
                // indicators, shows the error screen and rolls the page back.
                override fun onError(e: ApiException?) {
                    // init data error
                    showNetError()

                    onSwipeRefreshComplete()
                    setSafePage()
                    rv_recommend_dapps.finishLoadMore()
                    ToastUtils.show(e?.message)
                }

                override fun onSuccess(t: Any) {
                    onSwipeRefreshComplete()
                    rv_recommend_dapps.finishLoadMore()
                    // Reached only when no collected or recent ids existed, so the tab label is
                    // refreshed for tab 0 whatever tab is showing.
                    if (t is HttpResult<*>) {
                        // recommend data
                        val response = t as HttpResult<BasePageData<DAppItem>>
                        if (response.code == 0) {
                            val data = response.data
                            displayRecommendDApps(data)
                            showContent()
                        } else {
                            showNetError()
                            setSafePage()
                        }
                        displayMore(0)
                    } else if (t is DAppData) {
                        // collected Or Recently
                        val data = t as DAppData
                        // The same id emptiness tests chosen before the request decide which lists
                        // to store, so a slot left null by the zip is never saved.
                        if (
                            collectedIds.isEmpty()
                            && recentlyIds.isNotEmpty()
                        ) {
                            // recently
                            val recently = data.recentlyDApps ?: ArrayList()
                            DAppUtil.saveRecently(mCoin, recently)
                            mRecentlyFragment.updateRecently()
                            // If the recommend page is null the handler returns here, skipping the
                            // label refresh and showContent below.
                            data.recommendDApps?.let { displayRecommendDApps(it) } ?: return
                        } else if (
                            collectedIds.isNotEmpty()
                            && recentlyIds.isEmpty()
                        ) {
                            // collected
                            val collected = data.collectedDApps ?: ArrayList()
                            DAppUtil.saveCollect(mCoin, collected)
                            mCollectFragment.updateCollect()
                            data.recommendDApps?.let { displayRecommendDApps(it) } ?: return
                        } else if (
                            collectedIds.isNotEmpty()
                            && recentlyIds.isNotEmpty()
                        ) {
                            // both have data
                            val recently = data.recentlyDApps ?: ArrayList()
                            DAppUtil.saveRecently(mCoin, recently)
                            mRecentlyFragment.updateRecently()

                            val collected = data.collectedDApps ?: ArrayList()
                            DAppUtil.saveCollect(mCoin, collected)
                            mCollectFragment.updateCollect()

                            data.recommendDApps?.let { displayRecommendDApps(it) } ?: return
                        }
                        // After storing, the "more" label follows the visible tab's newly stored
                        // list.
                        displayMore(mVpWithTab.currentItem)
                        showContent()
                    }
                }
            })
    }

    /**
     * Fetches only the recommend page at mCurrentPage, 20 items, for load-more; collected and
     * recent data are left alone.
     */
    private fun getRecommendDApps() {
        val request = ServiceLocator.createService(ApiService::class.java)
        request.getRecommendDApps(mCoin.toLowerCase(), mCurrentPage, 20)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object :
                ServiceLocator.HttpObserver<HttpResult<BasePageData<DAppItem>>>(this) {
                override fun onError(e: ApiException?) {
                    onSwipeRefreshComplete()
                    // On later pages the loaded items stay visible, so the error screen is shown
                    // only when page 1 fails.
                    if (mCurrentPage == 1) {
                        showNetError()
                    }
                    // Undoes the increment made by the load-more listener, for example a failed
                    // page 3 sets the page back to 2.
                    setSafePage()
                    rv_recommend_dapps.finishLoadMore()
                    ToastUtils.show(e?.message)
                }

                override fun onSuccess(t: HttpResult<BasePageData<DAppItem>>) {
                    onSwipeRefreshComplete()
                    rv_recommend_dapps.finishLoadMore()
                    if (t.code == 0) {
                        showContent()
                        val data = t.data
                        displayRecommendDApps(data)
                    } else {
                        if (mCurrentPage == 1) {
                            showNetError()
                        }
                        setSafePage()
                        ToastUtils.show(t.message)
                    }
                }
            })
    }

    /**
     * has_next tells the list whether to offer more loading; page 1 replaces the list and later
     * pages append, so page 2 with 20 items after 20 gives 40 rows.
     */
    private fun displayRecommendDApps(data: BasePageData<DAppItem>) {
        rv_recommend_dapps.setHasMoreData(data.has_next)
        val list = data.data
        if (mCurrentPage == 1) {
            mRecommendDApps.clear()
        }
        mRecommendDApps.addAll(list)
        mRecommendDAppsAdapter.refresh()
    }

    /**
     * Shows the "more" link only when the stored list for that tab, 0 collected or 1 recent, has
     * at least one entry; any other position leaves it unchanged.
     */
    private fun displayMore(position: Int) {
        when (position) {
            0 -> {
                val collectedData = DAppUtil.getCollected(mCoin)
                tx_more.visibility = if (collectedData.size > 0) View.VISIBLE else View.GONE
            }
            1 -> {
                val recentlyData = DAppUtil.getRecently(mCoin)
                tx_more.visibility = if (recentlyData.size > 0) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Never drops below page 1, so a failed first page stays at 1.
     */
    private fun setSafePage() {
        if (mCurrentPage > 1) {
            mCurrentPage -= 1
        }
    }

    // scanCode
    @SuppressLint("CheckResult")
    private fun scanQRCode() {
        // The scanner opens only once the camera permission is granted; a denial shows a toast
        // instead.
        val rxPermission = RxPermissions(this)
        rxPermission.request(Manifest.permission.CAMERA)
            .compose(ServiceLocator.forProvider(this))
            .subscribe {
                if (it) {
                    try {
                        val intent = Intent(this, ScanV2Activity::class.java)
                        // The scanner is opened for WalletConnect use, and its result comes back
                        // to onActivityResult under the same request code.
                        intent.putExtra("business", ScanBusiness.WALLETCONNECT)
                        intent.putExtra("from", 1)
                        startActivityForResult(intent, 1310)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    ToastUtils.show(getString(R.string.access_camera_permission_denied))
                }
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for the scan request code with data is handled; anything else
        // is ignored.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 1310) {
            val bundle = data.extras ?: return
            val newCode = bundle.getString("scanData")
            Logger.debug(TAG, newCode)
            if (newCode.isNullOrEmpty()) {
                ToastUtils.show(getString(R.string.invalid_qrcode))
            } else {
                // Connectivity is checked before any session or search step; without it a toast is
                // shown and nothing else happens.
                if (!NetworkUtils.isNetworkConnected(AppContext.getContext())) {
                    ToastUtils.show(getString(R.string.network_lost))
                    return
                }
                // jump wallet connect
                val session = WCSession.from(newCode)
                // WCSession.from returns null for text it does not parse as a session uri, and
                // that text becomes a search query.
                if (session == null) {
                    // not a WalletConnect uri, hand it to the search page
                    SearchActivity.forward2Search(this, mCoin, newCode)
                } else {
                    // A live connection is killed first, then postDelay polls until it is gone
                    // before opening the new one.
                    if (WCClient.isConnected()) {
                        dismissProgressDialog()

                        // clear the previous connection and start a new one
                        WCClient.killSession()
                        postDelay(newCode)
                    } else {
                        WalletConnectActivity.jump(this, newCode)
                    }
                }
            }
        }
    }

    /**
     * One tab per entry of the dapp_tabs string array; createFragments always makes two pages,
     * collect then recent.
     */
    override fun createTabBeans(): List<TabBean> {
        val tabs = resources.getStringArray(R.array.dapp_tabs)
        val tabBeans = ArrayList<TabBean>()
        tabs.forEach {
            tabBeans.add(TabBean(it))
        }
        return tabBeans
    }

    /**
     * Each fragment gets its own Bundle with the coin, so both read the same coin under the "coin"
     * key.
     */
    override fun createFragments(tabBeans: List<TabBean>): List<BaseTabFragment> {
        val fragments = ArrayList<BaseTabFragment>()

        mCollectFragment = CollectFragment()
        var bundle = Bundle()
        bundle.putString("coin", mCoin)
        mCollectFragment.arguments = bundle
        fragments.add(mCollectFragment)

        mRecentlyFragment = RecentlyFragment()
        bundle = Bundle()
        bundle.putString("coin", mCoin)
        mRecentlyFragment.arguments = bundle
        fragments.add(mRecentlyFragment)

        return fragments
    }

    /**
     * Switches page without animation and updates the "more" label for the newly chosen tab.
     */
    override fun onTabClick(tab: TabLayout.Tab?, position: Int) {
        mVpWithTab.setCurrentItem(position, false)
        displayMore(position)
    }

    /**
     * Selected tab titles become bold at 16sp and unselected ones normal at 14sp, found through
     * the custom tab view's title id.
     */
    override fun createTabSelectListener(): BaseTabActivity.TabSelectListener {
        return object : BaseTabActivity.TabSelectListener() {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.customView?.let {
                    val title = it.findViewById<TextView>(R.id.tx_tab_title)
                    title.apply {
                        setTypeface(null, Typeface.BOLD)
                        setTextSize(16f)
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.let {
                    val title = it.findViewById<TextView>(R.id.tx_tab_title)
                    title?.apply { setTypeface(null, Typeface.NORMAL) }

                    it.findViewById<TextView>(R.id.tx_tab_title).apply {
                        setTypeface(null, Typeface.NORMAL)
                        setTextSize(14f)
                    }
                }
            }
        }
    }

    /**
     * Fired when the collected list changes elsewhere; only the label visibility for the current
     * tab is recomputed, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateCollects(updateCollectsEvent: UpdateCollectsEvent) {
        displayMore(mVpWithTab.currentItem)
    }

    /**
     * Same as above for changes to the recent list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateRecently(updateRecentlyEvent: UpdateRecentlyEvent) {
        displayMore(mVpWithTab.currentItem)
    }

    /**
     * Re-posts itself every 300 ms while WCClient still reports a connection; for example if the
     * old session ends after 700 ms, checks run at 300, 600 and 900 ms and the jump happens at
     * 900.
     */
    private fun postDelay(uri: String) {
        // wait until the previous session is gone, then open the new one
        val runnable = Runnable a@{
            // Stops the chain if the activity is no longer alive when the delay ends.
            if (!ActivityUtils.isAlive(this)) {
                return@a
            }

            Logger.debug(TAG, "Runnable, wcUri: $uri")
            // An empty uri only closes the progress dialog.
            if (uri.isNotEmpty()) {
                if (WCClient.isConnected()) {
                    // still connected, check again later
                    postDelay(uri)
                } else {
                    Logger.debug(TAG, "Runnable, jump to WalletConnectActivity")
                    dismissProgressDialog()

                    WalletConnectActivity.jump(this, uri)
                }
            } else {
                dismissProgressDialog()
            }
        }

        // delay 300 milliseconds
        mHandler.postDelayed(runnable, 300)
    }

    /**
     * Main-thread handler shared by postDelay and cleared in onDestroy; it is created when the
     * activity object is built, before any lifecycle method runs.
     */
    private val mHandler: Handler = Handler()
}
