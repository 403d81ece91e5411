/*
 * Hosts a DApp browser page with two view pagers: a top pager showing a collected list (index 0)
 * and a recently-visited list (index 1), and a coin pager whose page 0 is a hot list and whose
 * page i+1 belongs to coins[i]. initializeView builds both adapters, then updateDappMain picks the
 * coin page and decides whether the coin tabs are shown. EventBus events, registered in
 * registerListener and unregistered in onDestroyView, re-run that choice or refresh the "more"
 * link. A scanned QR code comes back through onActivityResult and goes to MainActivity, the search
 * page or WalletConnectActivity. If a session is already connected, it is killed first.
 */
package com.dallavan.wallet.module.walletconnect.browser

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BasePageFragment
import com.dallavan.wallet.base.component.tab.BaseTabFragment
import com.dallavan.wallet.base.component.tab.TabFragmentsAdapter
import com.dallavan.wallet.base.component.tab.TabFragmentsAdapter2
import com.dallavan.wallet.base.component.tab.model.TabBean
import com.dallavan.wallet.base.component.viewpager.NoScrollViewPager
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.dapp.DAppRpcUrlItem
import com.dallavan.wallet.module.home.MainActivity
import com.dallavan.wallet.module.scan.ScanV2Activity
import com.dallavan.wallet.module.walletconnect.WCClient
import com.dallavan.wallet.module.walletconnect.browser.event.UpdateCollectsEvent
import com.dallavan.wallet.module.walletconnect.browser.event.UpdateRecentlyEvent
import com.dallavan.wallet.module.walletconnect.browser.more.MyCollectActivity
import com.dallavan.wallet.module.walletconnect.browser.more.RecentlyActivity
import com.dallavan.wallet.module.walletconnect.browser.search.SearchActivity
import com.dallavan.wallet.module.walletconnect.models.session.WCSession
import com.dallavan.wallet.module.walletconnect.ui.WalletConnectActivity
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.CheckLifecycleUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.NetworkUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.rxpermission.RxPermissions
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinConfig
import com.walletconnect.AppLogger
import com.walletconnect.ChainHelper
import org.greenrobot.eventbus.EventBus
import com.walletconnect.ScanBusiness
import org.greenrobot.eventbus.Subscribe
import com.walletconnect.SwitchTabEvent
import com.walletconnect.SwitchWalletEvent
import com.walletconnect.CardanoApi
import com.walletconnect.ServiceLocator
import com.walletconnect.onClick
import org.greenrobot.eventbus.ThreadMode

class DAppFragment : BasePageFragment() {
    /**
     * Coin last asked for through the bundle or a SwitchTabEvent; empty when none was given.
     */
    private var coin = ""
    /**
     * Coin-pager index, offset by one for the hot page: a coin equal to coins[2] gives 3, and an
     * unknown or empty coin gives 0.
     */
    private var pos = 0
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * fragment; postDelay uses it for its 300 ms retries.
     */
    private val mHandler: Handler = Handler()

    /**
     * Built in initializeView with one entry more than coins, because the hot page comes first.
     */
    private var mFragments: List<BasePageFragment>? = null
    /**
     * Tab titles parallel to mFragments; the coin adapter is only installed when both lists have
     * the same size.
     */
    private var mCoinTabBeans: List<TabBean>? = null
    private var mTopFragments: List<BaseTabFragment>? = null
    private var mTopTab: List<TabBean>? = null
    private var tabFragmentsAdapter2: TabFragmentsAdapter2? = null
    private var mRecentlyFragment: RecentlyFragment? = null
    private var mCollectFragment: CollectFragment? = null

    /**
     * coins and trans are read in parallel, with trans[i] titling the page for coins[i]. If their
     * lengths differ, the size check in initializeView leaves the coin pager without an adapter.
     */
    val coins: Array<String> = CoinConfig.DApp_COINS
    val trans: Array<String> = CoinConfig.DApp_CHAIN_NAMES

    companion object {
        private const val TAG = "DAppFragment"
    }

    /**
     * Maps the event's coin to a page (null event or unknown coin gives 0, otherwise index + 1),
     * then lets updateDappMain apply it; in single-wallet mode updateDappMain ignores this pos.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchTab(event: SwitchTabEvent?) {
        this.coin = event?.coin.orEmpty()
        var pos = coins.indexOf(coin)
        if (pos == -1) {
            pos = 0
        } else {
            pos += 1
        }
        this.pos = pos
        updateDappMain()
    }

    /**
     * A wallet switch resets to the hot page, and updateDappMain re-decides tab visibility for the
     * new wallet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchWallet(switchWalletEvent: SwitchWalletEvent) {
        this.pos = 0
        updateDappMain()
    }

    /**
     * Page order must match createTabBeans: the hot page first, then one DAppCoinFragment per
     * coin, each reading its coin from the "coin" argument.
     */
    private fun createFragments(): List<BasePageFragment> {
        val array = ArrayList<BasePageFragment>()
        array.add(DAppHotFragment())
        for (value in coins) {
            val bundle = Bundle()
            bundle.putString("coin", value)
            val dappCoinFragment = DAppCoinFragment()
            dappCoinFragment.arguments = bundle
            array.add(dappCoinFragment)
        }
        return array
    }

    /**
     * The hot title comes first, then one title per trans entry, so titles line up with
     * createFragments.
     */
    private fun createTabBeans(): List<TabBean> {
        val list = mutableListOf<TabBean>()
        list.add(TabBean(getString(R.string.dapp_hot_title)))
        for (coin in trans) {
            list.add(TabBean(coin))
        }
        return list
    }

    /**
     * The order fixes meaning: index 0 is collect and 1 is recently, which the tx_collect,
     * tx_recently and tx_more clicks and displayMore all rely on. The instances are also kept in
     * fields.
     */
    private fun createTopFragments(): List<BaseTabFragment> {
        val array = ArrayList<BaseTabFragment>()
        // 我的收藏
        mCollectFragment = CollectFragment()
        array.add(mCollectFragment!!)
        // 最近浏览
        mRecentlyFragment = RecentlyFragment()
        array.add(mRecentlyFragment!!)
        return array
    }

    /**
     * Shows tx_more only when the list behind the given top page has entries. A position other
     * than 0 or 1 leaves its visibility as it was.
     */
    fun displayMore(position: Int) {
        when (position) {
            0 -> {
                mRootView.findViewById<TextView>(R.id.tx_more).visibility =
                    if (DAppUtil.getCollected().size <= 0) View.GONE else View.VISIBLE
            }

            1 -> {
                mRootView.findViewById<TextView>(R.id.tx_more).visibility =
                    if (DAppUtil.getRecently().size <= 0) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * Caches the fetched list only when the response has code 0 and non-null, non-empty data; any
     * other reply leaves the existing DAppUtil cache untouched.
     */
    private fun getRpcUrl() {
        ServiceLocator.createService(CardanoApi::class.java)
            .getDappRpcUrls()
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<DAppRpcUrlItem>>>(this) {
                override fun onSuccess(t: HttpResult<List<DAppRpcUrlItem>>?) {
                    if (t?.code == 0) {
                        val data = t.data ?: return
                        if (data.isNotEmpty()) {
                            DAppUtil.cacheRpcSpecialUrl(data)
                        }
                    }
                }
            })
    }

    /**
     * Top-tab titles come from the dapp_tabs string array, assumed to be in the same order as
     * createTopFragments.
     */
    private fun getTab(): List<TabBean> {
        val tab = resources.getStringArray(R.array.dapp_tabs)
        val list = mutableListOf<TabBean>()
        for (t in tab) {
            list.add(TabBean(t))
        }
        return list
    }

    /**
     * Polls every 300 ms after a session has been killed. While WCClient still reports connected,
     * it reschedules itself. Once disconnected, it closes the progress dialog and opens
     * WalletConnectActivity with the URI. It stops without acting if the fragment is no longer
     * alive.
     */
    private fun postDelay(wcUri: String) {
        mHandler.postDelayed({
            if (!CheckLifecycleUtil.isAlive(
                    this
                )
            ) return@postDelayed
            LogUtil.d(TAG, "Runnable, wcUri: $wcUri")
            // An empty URI only closes the dialog and ends the loop.
            if (wcUri.isNotEmpty()) {
                if (WCClient.isConnected()) {
                    postDelay(wcUri)
                } else {
                    LogUtil.d(TAG, "Runnable, jump to WalletConnectActivity")
                    dismissProgressDialog()
                    val activity = requireActivity()
                    WalletConnectActivity.jump(activity, wcUri)
                }
            } else {
                dismissProgressDialog()
            }
        }, 300)
    }

    /**
     * Asks for the camera permission. On grant, it opens the scanner in WalletConnect mode with
     * from=1 under request code 1310, which onActivityResult handles. Launch exceptions are
     * printed and dropped, and a denial shows a toast.
     */
    @SuppressLint("CheckResult")
    fun scanQRCode() {
        val rxPermissions = RxPermissions(this)
        rxPermissions.request(Manifest.permission.CAMERA)
            .compose(ServiceLocator.forProvider(this))
            .subscribe { granted ->
                if (granted) {
                    try {
                        val intent = Intent(requireActivity(), ScanV2Activity::class.java)
                        intent.putExtra("business", ScanBusiness.WALLETCONNECT)
                        intent.putExtra("from", 1)
                        startActivityForResult(intent, 1310)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } else {
                    ToastUtil.show(getString(R.string.open_your_camera))
                }
            }
    }

    /**
     * Refreshes DAppUtil data, then picks one of two modes. With multiple stored keys and no
     * mnemonic, it hides the coin tabs, locks swiping and pins the page of the single wallet's
     * coin: coins[0] gives page 1, and no match gives the hot page. Otherwise it shows the tabs,
     * enables swiping and goes to the field pos.
     */
    private fun updateDappMain() {
        DAppUtil.refreshData()
        if (StoredKeyUtil.isMultiStoredKeyExist() && !StoredKeyUtil.isMnemonic()) {
            mRootView.findViewById<TabLayout>(R.id.tiCoin)?.visibility = View.GONE
            mRootView.findViewById<View>(R.id.vCoin)?.visibility = View.GONE
            val wallet = StoredKeyUtil.getSingleWalletCoin()
            // This local shadows the field, so the single-wallet branch never changes the field
            // pos.
            var pos = -1
            for (i in coins.indices) {
                if (wallet == coins[i]) {
                    pos = i
                    break
                }
            }
            if (pos != -1) {
                // 第 0 页为热门，因此这里手动 +1
                mRootView.findViewById<NoScrollViewPager>(R.id.vpCoin).currentItem = pos + 1
            } else {
                mRootView.findViewById<NoScrollViewPager>(R.id.vpCoin).currentItem = 0
            }
            mRootView.findViewById<NoScrollViewPager>(R.id.vpCoin).pagingEnabled = false
        } else {
            mRootView.findViewById<TabLayout>(R.id.tiCoin)?.visibility = View.VISIBLE
            mRootView.findViewById<View>(R.id.vCoin)?.visibility = View.VISIBLE
            mRootView.findViewById<NoScrollViewPager>(R.id.vpCoin).currentItem = pos
            mRootView.findViewById<NoScrollViewPager>(R.id.vpCoin).pagingEnabled = true
        }
    }

    /**
     * Uses the same mapping as onSwitchTab: a missing "coin" argument gives page 0, and a listed
     * coin gives its index + 1.
     */
    override fun getBundleData() {
        super.getBundleData()
        coin = mBundle?.getString("coin") ?: ""
        var pos = coins.indexOf(coin)
        if (pos == -1) {
            pos = 0
        } else {
            pos += 1
        }
        this.pos = pos
        AppLogger.log(this, TAG, "coin: $coin, pos: $pos");
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_dapp_main
    }

    /**
     * Builds the top pager, then the coin pager, then applies the page choice, the "more" link and
     * the RPC fetch.
     */
    override fun initializeView() {
        super.initializeView()

        // topTab
        mRootView.findViewById<NoScrollViewPager>(R.id.vpTop).pagingEnabled = false
        // A limit of 1 keeps the other top page alive, since there are only two.
        mRootView.findViewById<NoScrollViewPager>(R.id.vpTop).offscreenPageLimit = 1
        mTopFragments = createTopFragments()
        mTopTab = getTab()
        mRootView.findViewById<NoScrollViewPager>(R.id.vpTop)
            .adapter = TabFragmentsAdapter(childFragmentManager, mTopFragments, mTopTab)

        // coinTab
        mCoinTabBeans = createTabBeans()
        mFragments = createFragments()
        // The adapter, tab wiring and listener are all skipped when titles and fragments differ in
        // count; updateDappMain below still runs.
        if (CheckDataUtil.hasData(mCoinTabBeans) && mCoinTabBeans?.size == mFragments?.size) {
            tabFragmentsAdapter2 = TabFragmentsAdapter2(
                activity,
                childFragmentManager,
                mFragments!!,
                mCoinTabBeans!!
            )
            mRootView.findViewById<NoScrollViewPager>(R.id.vpCoin)
                .adapter = tabFragmentsAdapter2
            // Ties tabs to pages, so selecting a tab flips the page and swiping flips the tab.
            mRootView.findViewById<TabLayout>(R.id.tiCoin).setupWithViewPager(
                mRootView.findViewById(
                    R.id.vpCoin
                )
            )
            mRootView.findViewById<NoScrollViewPager>(R.id.vpCoin).pagingEnabled = true
            // Swaps the background and text colour of each custom tab's tabText on select and
            // unselect; activity!! assumes the fragment is attached when tabs change.
            mRootView.findViewById<TabLayout>(R.id.tiCoin).addOnTabSelectedListener(object :
                TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    val textView = tab?.customView?.findViewById<TextView>(R.id.tabText)
                    textView?.background =
                        activity!!.getDrawable(R.drawable.bg_pic_coin_tab_item_selected)
                    textView?.setTextColor(
                        activity!!.getColor(R.color.coin_tab_text_selected)
                    )
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    val textView = tab?.customView?.findViewById<TextView>(R.id.tabText)
                    textView?.background =
                        activity!!.getDrawable(R.drawable.bg_pic_coin_tab_item)
                    textView?.setTextColor(
                        activity!!.getColor(R.color.blue8986FF)
                    )
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                    // NOP
                }
            })
            // Replaces each tab's view with one from the adapter, passing its index and the
            // current pos.
            for (i in 0 until mCoinTabBeans!!.size) {
                // This return leaves initializeView itself, which would also skip updateDappMain,
                // displayMore and getRpcUrl.
                val tab = mRootView.findViewById<TabLayout>(R.id.tiCoin).getTabAt(i) ?: return
                tab.customView = tabFragmentsAdapter2?.createTabView(i, pos)
            }
            mRootView.findViewById<NoScrollViewPager>(R.id.vpCoin).currentItem = pos
        }
        updateDappMain()
        // more
        displayMore(0)
        getRpcUrl()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results that carry data are handled; 1310 is the scanner request from
        // scanQRCode.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            1310 -> {
                val bundle = data.extras ?: return
                val scanResult = bundle.getString("scanData")
                LogUtil.d(TAG, scanResult)
                val wcUri = scanResult
                if (wcUri.isNullOrEmpty()) {
                    ToastUtil.show(getString(R.string.qr_code_invalid))
                    return
                }
                // The network check runs before any routing, so offline scans only toast.
                if (!NetworkUtil.isNetworkConnected(
                        AppModule.provideContext()
                    )
                ) {
                    ToastUtil.show(getString(R.string.network_disconnect))
                    return
                }
                // A parsed chain id of 2 is passed to the host activity, which this cast requires
                // to be a MainActivity.
                val chainId = ChainHelper.parseChainId(wcUri)
                if (chainId == 2) {
                    val mainActivity = activity as MainActivity
                    mainActivity.connectWcUri(wcUri)
                    return
                }
                // Text that WCSession.from cannot parse opens in the search page. A WalletConnect
                // URI with a live session first kills that session, then waits through postDelay.
                // Without a live session, it jumps straight to WalletConnectActivity.
                val isWcUrl = WCSession.from(wcUri) != null
                if (!isWcUrl) {
                    SearchActivity.forward2Search(
                        requireActivity(),
                        wcUri
                    )
                } else if (WCClient.isConnected()) {
                    dismissProgressDialog()
                    WCClient.killSession()
                    postDelay(wcUri)
                } else {
                    val activity = requireActivity()
                    WalletConnectActivity.jump(activity, wcUri)
                }
            }
        }
    }

    /**
     * Re-evaluates tx_more for whichever top page is showing when the collect list changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateCollects(updateCollectsEvent: UpdateCollectsEvent) {
        displayMore(mRootView.findViewById<NoScrollViewPager>(R.id.vpTop).currentItem)
    }

    /**
     * EventBus registration here pairs with the unregister in onDestroyView.
     */
    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)
        // Switches to the collect page, marks it bold white, dims recently and updates tx_more for
        // page 0.
        mRootView.findViewById<View>(R.id.tx_collect).onClick {
            mRootView.findViewById<NoScrollViewPager>(R.id.vpTop).currentItem = 0
            mRootView.findViewById<TextView>(R.id.tx_collect).paint.isFakeBoldText = true
            activity?.let {
                mRootView.findViewById<TextView>(R.id.tx_collect)
                    .setTextColor(it.getColor(R.color.whiteFF))
            }
            mRootView.findViewById<TextView>(R.id.tx_recently).paint.isFakeBoldText = false
            activity?.let {
                mRootView.findViewById<TextView>(R.id.tx_recently)
                    .setTextColor(it.getColor(R.color.white70))
            }
            displayMore(0)
        }
        // Mirror of the collect click: it switches to page 1 and swaps the styles.
        mRootView.findViewById<View>(R.id.tx_recently).onClick {
            mRootView.findViewById<NoScrollViewPager>(R.id.vpTop).currentItem = 1
            mRootView.findViewById<TextView>(R.id.tx_collect).paint.isFakeBoldText = false
            activity?.let {
                mRootView.findViewById<TextView>(R.id.tx_collect)
                    .setTextColor(it.getColor(R.color.white70))
            }
            mRootView.findViewById<TextView>(R.id.tx_recently).paint.isFakeBoldText = true
            activity?.let {
                mRootView.findViewById<TextView>(R.id.tx_recently)
                    .setTextColor(it.getColor(R.color.whiteFF))
            }
            displayMore(1)
        }
        // Opens the full list that matches the showing top page: page 0 opens collected, any other
        // opens recently.
        mRootView.findViewById<View>(R.id.tx_more).onClick {
            if (mRootView.findViewById<NoScrollViewPager>(R.id.vpTop).currentItem == 0) {
                MyCollectActivity.forward2MyCollect(requireActivity())
            } else {
                RecentlyActivity.forward2Recently(requireActivity())
            }
        }
        // Opens search with no query, unlike the scan path, which passes the scanned text.
        mRootView.findViewById<View>(R.id.tx_input).onClick {
            activity?.let { activity ->
                SearchActivity.forward2Search(
                    activity
                )
            }
        }
        mRootView.findViewById<View>(R.id.image_scan).onClick {
            scanQRCode()
        }
    }

    /**
     * Same refresh as onUpdateCollects, triggered by a change to the recently-visited list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateRecently(updateRecentlyEvent: UpdateRecentlyEvent) {
        displayMore(mRootView.findViewById<NoScrollViewPager>(R.id.vpTop).currentItem)
    }

    /**
     * Unregisters before the view goes away, so handlers that read mRootView stop receiving
     * events.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
