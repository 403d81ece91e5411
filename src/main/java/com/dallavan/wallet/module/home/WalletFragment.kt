/*
 * Shows the wallet home screen as one scrolling list: a header row at index 0 followed by coin,
 * custom-token or NFT rows, all supplied by WalletViewModel. initializeView finds the views,
 * builds the list and subscribes to LiveData, and the loadingLive observer swaps new rows in while
 * keeping the existing header row when the new header matches it. User input arrives through
 * debounced title, scan and search clicks, swipe-menu buttons, numeric event codes from the row
 * binders, EventBus events and the scanner result returned under request code 131. Each path ends
 * in a view-model refresh, a dialog or another screen, and the view model's isAsset flag decides
 * whether the coin list or the NFT list is the one acted on.
 */
package com.dallavan.wallet.module.home

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.trello.rxlifecycle3.android.FragmentEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter.IRecyclerItem
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.model.response.nft.NFTBalanceItem
import com.dallavan.wallet.model.response.wallet.CoinBalanceItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItemCustom
import com.dallavan.wallet.module.nft.choosechain.ChooseNFTChainDialog
import com.dallavan.wallet.module.nft.gallery.NFTGalleryActivity
import com.dallavan.wallet.module.nft.manage.NFTHotActivity
import com.dallavan.wallet.module.nft.search.SearchNFTActivity
import com.dallavan.wallet.module.scan.ScanV2Activity
import com.dallavan.wallet.module.wallet.assetdetail.base.CoinAssetActivity
import com.dallavan.wallet.module.wallet.assetmanage.AssetManageActivity
import com.dallavan.wallet.module.wallet.receipt.ReceiveActivity
import com.dallavan.wallet.module.wallet.search.SearchAssetActivity
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.module.walletconnect.WCClient
import com.dallavan.wallet.module.walletconnect.models.session.WCSession
import com.dallavan.wallet.module.walletconnect.ui.WalletConnectActivity
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.CheckLifecycleUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.NetworkUtil
import com.dallavan.wallet.util.PasswordUtil
import com.dallavan.wallet.util.PaymentURI
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.SystemConfigUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.cache.CustomCoinCacheUtil
import com.dallavan.wallet.util.cache.CustomNetCacheUtil
import com.dallavan.wallet.util.rxpermission.RxPermissions
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.dallavan.wallet.util.wallet.coin.PersonalDisplayUtil
import com.walletconnect.WalletNFTBottomBinder
import com.walletconnect.WalletNameChangedEvent
import com.walletconnect.BalanceUpdateEvent
import com.walletconnect.AddAssetDelegate
import io.reactivex.schedulers.Schedulers
import com.walletconnect.CustomTokenAdapter
import com.walletconnect.OpenReceiveEvent
import com.walletconnect.RefreshBackupStatusEvent
import com.walletconnect.UpdateLegalUnitEvent
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener
import com.walletconnect.UpdateMarketInfoEvent
import org.greenrobot.eventbus.Subscribe
import com.walletconnect.UpdateUnreadMsgCountEvent
import com.walletconnect.ScanBusiness
import io.reactivex.android.schedulers.AndroidSchedulers
import com.walletconnect.CollectionNFTUtil
import com.walletconnect.WalletHeadBinder
import com.walletconnect.CoinBalanceAdapter
import com.walletconnect.WalletAssetEmptyBinder
import com.walletconnect.EmptySearchAdapter
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.walletconnect.ChainHelper
import com.walletconnect.BackUpSuccessEvent
import com.walletconnect.WalletNftBalanceAdapter
import org.greenrobot.eventbus.EventBus
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale

@StabilityInferred(parameters = 0)
class WalletFragment : WalletFragmentFather() {
    /**
     * Scoped to this fragment by the viewModels delegate, so every observer and handler below
     * talks to the same WalletViewModel instance.
     */
    private val viewModel by viewModels<WalletViewModel>()
    private var ivScan: ImageView? = null
    private var rlTop: RelativeLayout? = null
    private var swipeRecyclerView: SwipeRecyclerView? = null
    /**
     * Assigned in initRecyclerView; the event handlers that call adapter.refreshAll depend on
     * initializeView having run first, or they throw UninitializedPropertyAccessException.
     */
    private lateinit var adapter: MultiHolderAdapter<IRecyclerItem>
    /**
     * Set once in initRecyclerView and then read by the loadingLive observer, the header refresh,
     * the guide anchor lookup and the swipe-menu click handler.
     */
    lateinit var recyclerViewWrapper: RecyclerViewWrapper<IRecyclerItem>

    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var tvTitle: TextView? = null
    private var rlSearch: RelativeLayout? = null
    private var ivMessageDot: ImageView? = null

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment;
     * postDelay queues its retries on it and onDestroy clears them.
     */
    private val handler = Handler()
    /**
     * Last search text received through item event 107; starts empty and is passed to both search
     * screens so they open with the same text.
     */
    private var filter = ""

    override fun getContentLayoutId(): Int = R.layout.fragment_wallet

    /**
     * Views must be looked up before adjustTopMargin and initRecyclerView, because those read
     * rlTop and swipeRecyclerView, and initRecyclerView dereferences swipeRecyclerView with !!.
     */
    override fun initializeView() {
        super.initializeView()
        swipeRefreshLayout = mRootView.findViewById(R.id.in_swipe_refresh)
        tvTitle = mRootView.findViewById(R.id.in_text_view_title)
        rlSearch = mRootView.findViewById(R.id.rl_search)
        ivMessageDot = mRootView.findViewById(R.id.in_image_view_search_close)
        ivScan = mRootView.findViewById(R.id.image_view_scan)
        rlTop = mRootView.findViewById(R.id.rl_top)
        swipeRecyclerView = mRootView.findViewById(R.id.swipe_recyclerView)
        adjustTopMargin()
        initRecyclerView()
        // Observers use the fragment itself as lifecycle owner, so they only deliver while the
        // fragment is at least started.
        viewModel.walletNameLive.observe(this) {
            tvTitle?.text = it
        }
        viewModel.walletEnabled.observe(this) {
            // The scan button is shown only while the view model reports the wallet as enabled;
            // GONE also removes it from layout.
            ivScan?.visibility = if (it) View.VISIBLE else View.GONE
        }
        swipeRefreshLayout?.setOnRefreshListener {
            viewModel.refreshHome()
        }
        viewModel.refreshing.observe(this) {
            swipeRefreshLayout?.isRefreshing = it
        }
        viewModel.loadingLive.observe(this) {
            // Only a true emission carries new rows; false emissions are ignored here.
            if (!it) return@observe
            if (!CheckLifecycleUtil.isAlive(this)) {
                return@observe
            }
            // Rebinds row 0 of the current list before the data swap, so header fields refresh
            // even when the rows below are unchanged.
            updateHeaderView()
            val oldList = recyclerViewWrapper.getItems()
            val newList = viewModel.items
            // With nothing on screen yet there is no header to compare, so the whole new list is
            // installed.
            if (oldList.isEmpty()) {
                recyclerViewWrapper.setData(newList)
                LogUtil.d("WalletFragment", "update data all,old empty")
            } else if (newList.isNotEmpty()) {
                // Both casts assume index 0 of each list is a WalletHeader; a different first row
                // would throw ClassCastException here.
                val oldHead = oldList[0] as WalletHeader
                val newHead = newList[0] as WalletHeader
                // A changed header forces a full reset; an equal header keeps the existing row 0
                // and hands newList to replaceItemsFrom with start index 1.
                if (oldHead.isNotSame(newHead)) {
                    recyclerViewWrapper.setData(newList)
                    LogUtil.d("WalletFragment", "update data all")
                } else {
                    LogUtil.d("WalletFragment", "update data not header")
                    recyclerViewWrapper.replaceItemsFrom(1, newList)
                }
            } else {
                // An empty new list clears every row, header included.
                recyclerViewWrapper.setData(newList)
                LogUtil.d("WalletFragment", "update data all,new empty")
            }
        }
        viewModel.messageCount.observe(this) {
            it ?: return@observe
            // The dot shows only when the unread total compares above zero: a total of 3 shows it,
            // while 0 or a negative total hides it.
            if (BigDecimalUtil.compareWithZero(it.total) > 0) {
                ivMessageDot?.visibility = View.VISIBLE
            } else {
                ivMessageDot?.visibility = View.GONE
            }
        }
    }

    /**
     * Passed to RecyclerViewBuilder as the footer listener; onRefresh reloads the unread count
     * plus whichever list the isAsset flag selects.
     */
    private val refreshListener: RecyclerViewListener = object : RecyclerViewListenerAdapter() {
        override fun onRefresh() {
            viewModel.fetchMessageCount()
            if (viewModel.isAsset) {
                viewModel.refreshAssetList()
            } else {
                viewModel.refreshNftList()
            }
        }
        // Left empty because initRecyclerView turns canLoadMore off.
        override fun onLoadMore() {}
    }

    /**
     * Same work as refreshListener.onRefresh, except the message count is fetched after the list
     * request.
     */
    override fun onRetryLoadData() {
        if (viewModel.isAsset) {
            viewModel.refreshAssetList()
        } else {
            viewModel.refreshNftList()
        }
        viewModel.fetchMessageCount()
    }

    /**
     * Unlike the refresh paths, this always loads the asset list and the wallet name, whatever
     * isAsset currently holds.
     */
    override fun requestDatas() {
        super.requestDatas()
        mSwipeRefreshLayout?.isRefreshing = true
        viewModel.refreshWalletName()
        viewModel.refreshAssetList()
        viewModel.fetchMessageCount()
    }

    override fun registerListener() {
        super.registerListener()
        // EventBus throws if the same subscriber registers twice, so the check lets
        // registerListener run more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // All three header clicks share the same 500 ms debounce, each with its own timer.
        ivScan?.setOnClickListener(debounceClick(500L) {
            scanQRCode()
        })
        rlSearch?.setOnClickListener(debounceClick(500L) {
            SearchAssetActivity.launch(requireContext(), filter, viewModel.homeSelect)
        })
        tvTitle?.setOnClickListener(debounceClick(500L) {
            AssetManageActivity.start(requireContext())
        })
    }

    // 在间隔时间内只响应一次点击
    private fun debounceClick(interval: Long, action: (View) -> Unit) = object : View.OnClickListener {
        // Per-listener timestamp, initially 0, so the first click always passes because now minus
        // 0 far exceeds any interval.
        private var lastClickTime = 0L

        override fun onClick(v: View) {
            val now = System.currentTimeMillis()
            // The window is measured from the last accepted click: with a 500 ms interval, clicks
            // at 1000 and 1300 ms run once, and a third click at 1600 ms runs because 600 is not
            // below 500.
            if (now - lastClickTime < interval) return
            lastClickTime = now
            action(v)
        }
    }

    /**
     * Returns the view of the first row after the header, or null when the list holds no items.
     */
    override fun getGuideAnchorView(): View? {
        if (recyclerViewWrapper.getItemCount() == 0) return null
        return recyclerViewWrapper.getViewAt(1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 131 is the request code scanQRCode passes to ScanV2Activity; any other code, a cancelled
        // result or a missing intent is ignored.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 131) {
            val extras = data.extras ?: return
            val scanData = extras.getString("scanData")
            if (scanData.isNullOrEmpty()) {
                ToastUtil.show(getString(R.string.invalid_qr_code))
                return
            }
            LogUtil.d("WalletFragment", "scan data received")
            // Routing order: WalletConnect URIs first, then payment URIs, and any other text falls
            // through to a coin chooser.
            if (scanData.startsWith("wc:")) {
                // v2 URIs go to MainActivity.connectWcUri below; everything else is treated as a
                // v1 session handled in this method.
                val type = if (ChainHelper.isWcV2Uri(scanData)) 2 else 1
                if (type == 1) {
                    // A v1 URI that WCSession.from cannot parse is reported as an invalid QR code
                    // before any network check.
                    WCSession.from(scanData) ?: run {
                        ToastUtil.show(getString(R.string.invalid_qr_code))
                        return
                    }
                    if (!NetworkUtil.isNetworkConnected(AppModule.provideContext())) {
                        ToastUtil.show(getString(R.string.no_network))
                        return
                    }
                    // If an earlier session is still connected, it is killed and postDelay polls
                    // until the disconnect completes; otherwise WalletConnectActivity opens at
                    // once.
                    val bol = WCClient.isConnected()
                    if (bol) {
                        dismissProgressDialog()
                        WCClient.killSession()

                        postDelay(scanData)
                        return
                    } else {
                        WalletConnectActivity.jump(requireActivity(), scanData)
                        return
                    }
                }

                (activity as MainActivity).connectWcUri(scanData)
                return
            }

            // A string that PaymentURI.validate accepts carries its own token and amount, so it
            // skips the coin chooser.
            if (PaymentURI.validate(scanData)) {
                handlePaymentUri(scanData)
            } else {
                // 选择币种
                val dialog = TransferSelectCoinDialog()
                // The raw scanned text is handed to the dialog as its chain filter.
                dialog.chainFilter = scanData
                dialog.setOnItemSelectedListener {
                    it.coin?.let {
                        // Menu position 1 is the transfer branch of handleCoinAction, and the
                        // scanned text becomes the destination it passes on.
                        handleCoinAction(it, 1, scanData)
                    }
                }
                dialog.show(childFragmentManager)

            }
        }
    }

    /**
     * Runs every 300 ms and re-posts itself for as long as WCClient reports a connection; it only
     * opens WalletConnectActivity once the old session is gone.
     */
    fun postDelay(wcUri: String?) {
        handler.postDelayed({
            // A fragment that is no longer alive stops the chain here, so no further retries are
            // queued.
            if (!CheckLifecycleUtil.isAlive(this@WalletFragment)) {
                return@postDelayed
            }
            LogUtil.d("WCClient", "Runnable, handle wcUri")
            if (!TextUtil.isEmpty(wcUri)) {
                // 旧会话仍在连接时继续等待
                if (WCClient.isConnected()) {
                    postDelay(wcUri)
                } else {
                    LogUtil.d("WCClient", "Runnable, jump to WalletConnectActivity")
                    dismissProgressDialog()
                    // Reached only when TextUtil.isEmpty returned false for wcUri, which is what
                    // the !! relies on.
                    WalletConnectActivity.jump(requireActivity(), wcUri!!)
                }
            } else {
                // A null or empty URI just closes the progress dialog.
                dismissProgressDialog()
            }
        }, 300L)
    }

    /**
     * The progress dialog stays up until addAccounts invokes its completion callback.
     */
    private fun createAccount(pwd: String) {
        showProgressDialog(false)
        viewModel.addAccounts(pwd) {
            dismissProgressDialog()
        }
    }

    /**
     * menuPosition 0 opens receive and 1 opens transfer; any other value does nothing after the
     * checks. uriString defaults to empty for callers that have no scanned address.
     */
    private fun handleCoinAction(tokenItem: TokenItem, menuPosition: Int, uriString: String = "") {
        // The fast-click guard runs before the account check, so a rapid second tap can trigger
        // neither a password prompt nor a screen.
        if (ClickUtil.isFastClick) return
        // 检测是否创建了相应的公链
        if (!CoinUtil.isAlreadyCreateAccount(tokenItem) && !tokenItem.isCustom) {
            //判断是【mnemonic】类型还是【单币种】类型
            if (StoredKeyUtil.isMnemonic()) {
                // After a correct password only the account is created; the requested receive or
                // transfer is not started, so the user must tap again.
                showPasswordDialog(tokenItem.type) { boolean, password ->
                    if (boolean) {
                        createAccount(password)
                    }
                }
            } else {
                ToastUtil.show("Single-cryptocurrency wallet of ${tokenItem.type} is not init. Please reimport.")
            }
            return
        }

        when (menuPosition) {
            0 -> {
                ReceiveActivity.start(context, tokenItem)
            }
            1 -> {
                // Custom tokens bypass BaseTransferActivity and open the compose route
                // "custom/transfer" with the token serialized and the scanned text under "to".
                if (tokenItem.isCustom) {
                    ComposeMainActivity.start(requireActivity(), "custom/transfer", Bundle().apply {
                        putSerializable("TokenItemCustom", tokenItem)
                        putString("to", uriString)
                    })
                    return
                }
                BaseTransferActivity.jump(requireActivity(), tokenItem, uriString)
            }
        }
    }

    /**
     * The first callback closes the progress dialog; the second opens a prefilled transfer only
     * while the fragment is still attached to an activity.
     */
    private fun handlePaymentUri(payment: String) {
        showProgressDialog()
        viewModel.queryPayment(payment, getString(2131887324), { dismissProgressDialog() }) { tokenItemDetail, amount, address, chainId ->
            activity?.run {
                // A chain id that does not parse as an Int falls back to 0: "56" gives 56, while
                // "" or "abc" gives 0.
                BaseTransferActivity.jumpWithDetail(this, tokenItemDetail, amount, address, chainId.toIntOrNull() ?: 0)
            }
        }
    }

    private fun showPasswordDialog(coin: String, block: (Boolean, String) -> Unit) {
        // BTC uses the input dialog with the update reminder text; every other coin type uses the
        // plain password dialog.
        if ("BTC" == coin) {
            PasswordUtil.showInputPwdDialog(requireActivity(), getString(R.string.btc_account_update_remind), true, block)
        } else {
            PasswordUtil.showDialog(requireActivity(), null, block)
        }
    }

    /**
     * Mnemonic wallets use the home chain selection: nothing selected opens a chain chooser, and a
     * selected chain starts receive only if it is an NFT-supported chain, otherwise nothing
     * happens. Single-coin wallets always use the current wallet token.
     */
    private fun showNftReceive() {
        if (StoredKeyUtil.isMnemonic()) {
            val nftSupportChains = SystemConfigUtil.getNFTSupportChains()
            if (CustomNetCacheUtil.isEmpty(viewModel.homeSelect)) {
                showChooseNftChainDialog(nftSupportChains)
            } else if (isNftSupportChain(viewModel.homeSelect.coinSymbol)) {
                // Starts ReceiveActivity once for every supported entry whose type matches the
                // selected coin symbol.
                for (item in nftSupportChains) {
                    if (item.type == viewModel.homeSelect.coinSymbol) {
                        ReceiveActivity.startForNft(activity, item, true)
                    }
                }
            }
        } else {
            val currentSingleWalletTokenItem = StoredKeyUtil.getCurrentSingleWalletTokenItem()
            ReceiveActivity.startForNft(activity, currentSingleWalletTokenItem, true)
        }
    }

    /**
     * Linear scan of the configured NFT chains by type; returns false for an empty list.
     */
    private fun isNftSupportChain(coin: String): Boolean {
        for (item in SystemConfigUtil.getNFTSupportChains()) {
            if (item.type == coin) {
                return true
            }
        }
        return false
    }

    private fun showChooseNftChainDialog(dataSet: List<TokenItem>) {
        val dialog = ChooseNFTChainDialog(dataSet)
        // The chooser closes before the receive screen opens for the picked chain.
        dialog.setChainSelectListener { item ->
            dialog.dismiss()
            ReceiveActivity.startForNft(activity, item, true)
        }
        dialog.show(childFragmentManager)
    }

    private fun adjustTopMargin() {
        // The cast to a nullable type lets a missing rlTop fall through harmlessly; otherwise the
        // top margin becomes the safe status-bar height.
        val params = rlTop?.layoutParams as ConstraintLayout.LayoutParams?
        params?.topMargin = ScreenUtil.getSafeStatusBarHeight()
        rlTop?.layoutParams = params
    }

    /**
     * The layout manager, swipe-menu creator and menu click listener are installed before the
     * adapter and wrapper are built.
     */
    private fun initRecyclerView() {
        initCoinRecyclerView()
        initMenuClickListener()
        // 初始化适配器
        adapter = MultiHolderAdapter<IRecyclerItem>(context)
        // Binder keys are item types; 0, 1000 and 10 are also the only types the swipe-menu
        // creator gives buttons to.
        adapter.registerBinder(100, WalletHeadBinder())
            .registerBinder(0, CoinBalanceAdapter())
            .registerBinder(1000, CustomTokenAdapter())
            .registerBinder(1, WalletAssetEmptyBinder())
            .registerBinder(2, EmptySearchAdapter())
            .registerBinder(10, WalletNftBalanceAdapter())
            .registerBinder(11, AddAssetDelegate())
            .registerBinder(12, WalletNFTBottomBinder())
            .setEventListener(createItemClickListener())
        // 包装
        recyclerViewWrapper = RecyclerViewBuilder<IRecyclerItem>(swipeRecyclerView!!)
            .setAdapter(adapter)
            .setFooterView(refreshListener)
            .build()
        // Load-more stays off, which is why refreshListener.onLoadMore is empty.
        recyclerViewWrapper.canLoadMore = false
    }

    private fun initCoinRecyclerView() {
        // An IndexOutOfBoundsException thrown during child layout is printed and skipped instead
        // of ending the layout pass with a crash.
        val linearLayoutManager = object : LinearLayoutManager(context) {
            override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
                try {
                    super.onLayoutChildren(recycler, state)
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                }
            }
        }
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        swipeRecyclerView?.layoutManager = linearLayoutManager
        // A null item animator means row changes redraw without animation.
        swipeRecyclerView?.itemAnimator = null
        // 左侧菜单：隐藏；右侧菜单：收款、转账（转账仅币种列表）
        swipeRecyclerView?.setSwipeMenuCreator { leftMenu, rightMenu, position ->
            if (position == 0) return@setSwipeMenuCreator
            // Positions are looked up in viewModel.items, not in the wrapper's list; position 0,
            // the header, returns early on the line above.
            val item = viewModel.items[position]
            val itemType = item?.itemType ?: -1
            // Rows of any type other than coin (0), custom token (1000) or NFT (10) get no
            // buttons.
            if (itemType != 0 && itemType != 1000 && itemType != 10) return@setSwipeMenuCreator
            val width = ScreenUtil.dp2px(62f)
            // Every eligible row gets one left button and one right button; the resource ids come
            // straight from the code.
            leftMenu.addMenuItem(
                SwipeMenuItem(context).setBackgroundColor(resources.getColor(2131100231)).setImage(2131230969)
                    .setText(getString(2131886492)).setTextColor(resources.getColor(2131100470)).setTextSize(12).setWidth(width).setHeight(-1)
            )
            rightMenu.addMenuItem(
                SwipeMenuItem(context).setBackgroundColor(resources.getColor(2131100230)).setImage(2131230970)
                    .setText(getString(2131887240)).setTextColor(resources.getColor(2131099779)).setTextSize(12).setWidth(width).setHeight(-1)
            )
            // A second right button is added only in the coin tab, giving the right menu indexes 0
            // and 1 there.
            if (viewModel.isAsset) {
                rightMenu.addMenuItem(
                    SwipeMenuItem(context).setBackgroundColor(resources.getColor(2131100229)).setImage(2131230971)
                        .setText(getString(2131887546)).setTextColor(resources.getColor(2131099682)).setTextSize(12).setWidth(width).setHeight(-1)
                )
            }
        }
    }

    private fun initMenuClickListener() {
        // Taps on buttons from the creator above arrive here with the menu's direction and the
        // index of the button inside that menu.
        swipeRecyclerView?.setOnItemMenuClickListener { menuBridge, position ->
            if (recyclerViewWrapper != null && recyclerViewWrapper.getItems() != null && recyclerViewWrapper.getItemCount() > position) {
                menuBridge.closeMenu()
                val direction = menuBridge.direction
                val menuPosition = menuBridge.position
                if (viewModel.isAsset) {
                    // A CoinBalanceItem with no coin ends the handler; a TokenItemCustom row is
                    // itself the token; any other row yields null.
                    val coin: TokenItem? = if (recyclerViewWrapper.getItems()[position] is CoinBalanceItem) {
                        (recyclerViewWrapper.getItems()[position] as CoinBalanceItem).coin
                            ?: return@setOnItemMenuClickListener
                    } else if (recyclerViewWrapper.getItems()[position] is TokenItemCustom) {
                        recyclerViewWrapper.getItems()[position] as TokenItemCustom
                    } else {
                        null
                    }
                    // For direction -1 the button index goes straight to handleCoinAction as
                    // menuPosition, so 0 means receive and 1 means transfer.
                    if (direction == -1) {
                        coin?.let {
                            handleCoinAction(it, menuPosition)
                        }
                    } else if (direction == 1) {
                        if (coin == null) return@setOnItemMenuClickListener
                        if (coin.isCustom) {
                            // Custom coins are hidden by unchecking them and saving them back to
                            // the custom-coin cache; other coins are removed through
                            // PersonalDisplayUtil.
                            coin.checked = false
                            CustomCoinCacheUtil.saveCustomCoin(CustomCoinCacheUtil.tranTokenCustom(coin))
                        } else {
                            PersonalDisplayUtil.removePersonalTokenItem(coin)
                        }
                        // Locale.ROOT keeps the upper-casing the same on every device language,
                        // for example avoiding the Turkish dotted capital I.
                        val symbol = coin.symbol.uppercase(Locale.ROOT)
                        ToastUtil.show(getString(2131886379, symbol))
                        viewModel.refreshAssetList()
                    }
                } else {
                    // In the NFT tab only NFTBalanceItem rows react; any other row ignores the
                    // tap.
                    if (recyclerViewWrapper.getItems()[position] !is NFTBalanceItem) return@setOnItemMenuClickListener
                    // Destructuring keeps only the second component of the NFTBalanceItem, the
                    // token used by both actions below.
                    val (_, item) = recyclerViewWrapper.getItems()[position] as NFTBalanceItem
                    if (direction == -1) {
                        ReceiveActivity.start(context, item)
                    } else if (direction == 1) {
                        CollectionNFTUtil.removeCollectionNFT(item)
                        val symbol = item.symbol.uppercase(Locale.ROOT)
                        ToastUtil.show(getString(2131886379, symbol))
                        viewModel.refreshNftList()
                    }
                }
            }
        }
    }

    /**
     * Binders report events as (type, child view, message); type selects the action and
     * message.obj carries its payload.
     */
    private fun createItemClickListener(): MultiHolderAdapter.ItemEventListener {
        return MultiHolderAdapter.ItemEventListener { _, type, childView, message ->
            when (type) {
                0 -> {
                    // The unsafe cast throws if the binder sends anything that is not a TokenItem.
                    val coin: TokenItem? = message.obj as TokenItem
                    if (ClickUtil.isFastClick(childView)) return@ItemEventListener
                    // Unlike handleCoinAction, this check has no custom-token exemption.
                    if (!CoinUtil.isAlreadyCreateAccount(coin)) {
                        if (!StoredKeyUtil.isMnemonic()) {
                            ToastUtil.show("Single-cryptocurrency wallet of ${coin?.type} is not init. Please reimport.")
                            return@ItemEventListener
                        }
                        coin?.type?.let {
                            showPasswordDialog(it) { success, pwd ->
                                if (success) {
                                    createAccount(pwd)
                                }
                            }
                        }
                        return@ItemEventListener
                    }
                    coin?.let {
                        CoinAssetActivity.start(requireActivity(), it)
                    }
                }
                // This guarded branch is checked before the plain 10 below, so custom-token
                // payloads open the compose detail route and every other type-10 payload reaches
                // the NFT gallery.
                10 if message.obj is TokenItemCustom -> {
                    val custom = message.obj as TokenItemCustom
                    ComposeMainActivity.start(requireActivity(), "custom/detail", Bundle().apply {
                        putSerializable("TokenItemCustom", custom)
                    })
                }
                2 -> {
                    SearchAssetActivity.launch(requireContext(), filter, viewModel.homeSelect)
                }
                3 -> {
                    SearchNFTActivity.start(requireContext(), filter)
                }
                // The fast-click check comes after the cast, so a wrong payload type throws even
                // on a repeated tap.
                10 -> {
                    val item = message.obj as NFTBalanceItem
                    if (ClickUtil.isFastClick(childView)) return@ItemEventListener
                    val coin = item.coin
                    activity?.let {
                        NFTGalleryActivity.jump(it, coin)
                    }
                }
                // A custom-token payload with type 11 matches no branch and falls through to the
                // empty else.
                11 if message.obj !is TokenItemCustom -> {
                    showNftReceive()
                }
                101 -> {
                    recyclerViewWrapper.refreshAdapter()
                }
                // 102 and 103 open coin choosers that feed handleCoinAction as transfer (1) or
                // receive (0), with no scanned address.
                102 -> {
                    val dialog = TransferSelectCoinDialog()
                    dialog.setOnItemSelectedListener {
                        it.coin?.let { coin ->
                            handleCoinAction(coin, 1)
                        }
                    }
                    dialog.show(childFragmentManager)
                }
                103 -> {
                    val dialog = ReceiveSelectCoinDialog()
                    dialog.setItemClickListener {
                        it.coin?.let { coin ->
                            handleCoinAction(coin, 0)
                        }
                    }
                    dialog.show(childFragmentManager)
                }
                104 -> {
                    // 切换到币种列表
                    if (!viewModel.isAsset) {
                        viewModel.isAsset = true
                        viewModel.releaseJob()
                        viewModel.refreshAssetList()
                    }
                }
                105 -> {
                    // 切换到 NFT 列表
                    if (viewModel.isAsset) {
                        viewModel.isAsset = false
                        viewModel.releaseJob()
                        viewModel.refreshNftList()
                    }
                }
                // Opens the sort dialog that matches the current tab.
                106 -> {
                    (if (viewModel.isAsset) SortSelectDialog() else SortSelectNFTDialog()).show(childFragmentManager)
                }
                // The same text twice is ignored: sending "eth" and then "eth" again applies the
                // filter once, but clearFilterSearch is reset to false both times.
                107 -> {
                    viewModel.clearFilterSearch = false
                    if (message.obj as String == filter) return@ItemEventListener
                    filter = message.obj as String
                    LogUtil.d("WalletFragment", "filter = $filter")
                    viewModel.applySearchFilter(filter)
                }
                // Opens the manage screen for the current tab: asset management in the coin tab,
                // NFTHotActivity otherwise.
                108 -> {
                    if (viewModel.isAsset) {
                        AssetManageActivity.start(requireContext())
                        return@ItemEventListener
                    }
                    NFTHotActivity.start(requireContext())
                }
                // The chosen chain is saved as the home selection before refreshCurrentTab reloads
                // the list.
                109 -> {
                    val dialog = SelectChainDialog.newInstance(0, viewModel.homeSelect)
                    dialog.setOnChainSelectedListener {
                        CustomNetCacheUtil.saveHomeSelect(it)
                        viewModel.refreshCurrentTab()
                    }
                    dialog.show(childFragmentManager)
                }
                // Prompts for the password directly and creates accounts on success, with no
                // per-coin check.
                110 -> {
                    PasswordUtil.showDialog(requireActivity()) { success, pwd ->
                        if (success) {
                            createAccount(pwd)
                        }
                    }
                }
                // Records the current time as the backup-prompt time for the active stored key,
                // then rebinds every row so the list reflects it.
                111 -> {
                    StoredKeyUtil.saveBackupShowTime(StoredKeyUtil.getCurrentStoredKeyId(), System.currentTimeMillis())
                    adapter.refreshAll()
                }
                else -> {}
            }
        }
    }

    override fun onDestroy() {
        // Clears pending postDelay retries so none run after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Called when the view goes away, while the view model itself can outlive it.
        viewModel.releaseJob()
    }

    // Rebinds the header row, the first item of the list.
    private fun updateHeaderView() {
        // Does nothing while the list is empty.
        if (recyclerViewWrapper.getItemCount() > 0) {
            recyclerViewWrapper.getAdapter().notifyItemChanged(0)
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebinds the header when the screen returns to the foreground.
        updateHeaderView()
    }

    /*扫描二维码 start*/
    @SuppressLint("CheckResult")
    private fun scanQRCode() {
        // bindUntilEvent(DESTROY) disposes the permission stream when the fragment is destroyed,
        // and the result is handled on the main thread.
        val rxPermissions = RxPermissions(this)
        rxPermissions.request(Manifest.permission.CAMERA)
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                if (!result) {
                    ToastUtil.show(getString(R.string.no_call_card_permission))
                } else {
                    try {
                        val intent = Intent(activity, ScanV2Activity::class.java)
                        intent.putExtra("business", ScanBusiness.HOME_SCAN)
                        // Request code 131 is the value onActivityResult checks for the scanned
                        // text.
                        startActivityForResult(intent, 131)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

    }
    /*扫描二维码 end*/

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateBalance(updateBalanceEvent: BalanceUpdateEvent?) {
        // Every EventBus handler in this class first returns if CheckLifecycleUtil reports the
        // fragment as not alive.
        if (!CheckLifecycleUtil.isAlive(this)) {
            return
        }
        // Balance changes only refresh the coin list; the NFT tab ignores them.
        if (viewModel.isAsset) {
            viewModel.refreshAssetList()
        }
    }

    /*刷新未读消息数量 start*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateUnreadMsg(updateUnreadMsgCountEvent: UpdateUnreadMsgCountEvent?) {
        if (!CheckLifecycleUtil.isAlive(this)) {
            return
        }
        // Refetches the unread count that drives the message dot.
        viewModel.fetchMessageCount()
    }
    /*刷新未读消息数量 end*/

    /*行情价格变动通知 start*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateMarketInfo(event: UpdateMarketInfoEvent?) {
        if (!CheckLifecycleUtil.isAlive(this)) {
            return
        }
        // Rebinds the rows with data already held, without a new request.
        recyclerViewWrapper.refreshAdapter()
    }
    /*行情价格变动通知 end*/

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openReceive(walletNameChangedEvent: OpenReceiveEvent?) {
        // Opens the same receive chooser as item event 103.
        if (!CheckLifecycleUtil.isAlive(this)) {
            return
        }
        val dialog = ReceiveSelectCoinDialog()
        dialog.setItemClickListener {
            it.coin?.let {
                handleCoinAction(it, 0)
            }
        }
        dialog.show(childFragmentManager)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBackupSuccess(backUpSuccessEvent: BackUpSuccessEvent) {
        if (!CheckLifecycleUtil.isAlive(this)) {
            return
        }
        // Backup success and backup-status events both end in a full rebind of every row.
        adapter.refreshAll()
    }

    /*刷新备份状态UI start*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshBackupStatus(refreshBackupStatusEvent: RefreshBackupStatusEvent) {
        if (!CheckLifecycleUtil.isAlive(this)) {
            return
        }
        // Same rebind as onBackupSuccess, so any backup indicator drawn by the binders is redrawn.
        adapter.refreshAll()
    }
    /*刷新备份状态UI end*/

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateWalletName(walletNameChangedEvent: WalletNameChangedEvent?) {
        if (!CheckLifecycleUtil.isAlive(this)) {
            return
        }
        // The new name reaches the title through the walletNameLive observer in initializeView.
        this.viewModel.refreshWalletName()
    }

    /*刷新选择法币 start*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateLegalUnit(updateLegalUnitEvent: UpdateLegalUnitEvent?) {
        if (!CheckLifecycleUtil.isAlive(this)) {
            return
        }
        // The asset list is refetched only in the coin tab and only for a non-null event.
        if (this.viewModel.isAsset && updateLegalUnitEvent != null) {
            this.viewModel.refreshAssetList()
        }
    }
    /*刷新选择法币 end*/

    companion object
}
