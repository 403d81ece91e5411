/*
 * Drives a screen of SettingItemView entries that lead to staking, TRX resource management, the
 * btc_acc page and per-chain DApp browsers. updateSettingVisibility picks which entries are shown
 * from l85.S(), l85.Q(), l85.C() and we5.b(). It runs once in initializeView and again on every
 * SwitchWalletEvent that EventBus delivers after registerListener registers the fragment. Each
 * entry has its own nested click listener; they all share one repeat-click guard kept in ClickUtil
 * and then call back into the fragment. DApp clicks pass a coin code to openDApp, which either
 * opens DAppActivity at once or first adds an account through wp3.h and l85.a and calls
 * WalletApi2.initWallet.
 */
package com.dallavan.wallet.module.find

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BasePageFragment
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.SettingItemView
import com.dallavan.wallet.model.response.wallet.WidData
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.find.btcacc.BTCAccHomeActivity
import com.dallavan.wallet.module.find.staking.StakingActivity
import com.dallavan.wallet.module.find.staking.delegate.trx.TRXSuperNodeListActivity
import com.dallavan.wallet.module.wallet.assetdetail.trx.ResourceManageActivity
import com.dallavan.wallet.module.wallet.exchange.FindViewModel
import com.dallavan.wallet.module.walletconnect.browser.DAppActivity
import com.dallavan.wallet.util.ClickUtil
import org.greenrobot.eventbus.EventBus
import com.walletconnect.jl4
import com.walletconnect.l85
import com.dallavan.wallet.util.ToastUtil
import com.walletconnect.SwitchWalletEvent
import com.walletconnect.WalletApi2
import com.walletconnect.ApiException
import com.walletconnect.we5
import com.walletconnect.wp3
import org.greenrobot.eventbus.Subscribe
import com.walletconnect.ServiceLocator
import com.walletconnect.zh
import org.greenrobot.eventbus.ThreadMode

/**
 * Overrides the BasePageFragment hooks getContentLayoutId, initializeView, registerListener and
 * requestDatas. Every view lookup goes through mRootView, which this class does not declare, so
 * the layout must already be attached to it before these hooks run.
 */
class FindFragment : BasePageFragment() {
    /**
     * Obtained through the androidx viewModels() delegate, so it is created on first access and
     * scoped to this fragment. Only requestDatas and openCoinDAppFromClick use it here.
     */
    val viewModel: FindViewModel by viewModels()

    override fun getContentLayoutId(): Int {
        // Every id looked up below, including all setting_item_* entries and tx_title, is expected
        // in this layout. Only setItemVisibility tolerates a missing id.
        return R.layout.fragment_find
    }

    /**
     * Adjusts the title position, then applies the first visibility pass, so the screen starts in
     * the right state before any SwitchWalletEvent arrives.
     */
    override fun initializeView() {
        super.initializeView()

        val txTitle=mRootView.findViewById<TextView>(R.id.tx_title)
        // The cast requires tx_title's parent to be a LinearLayout. Any other parent type makes
        // this line throw ClassCastException.
        val params = txTitle.layoutParams as LinearLayout.LayoutParams
        // The top margin comes straight from jl4.d(); no other offset is added.
        params.topMargin= jl4.d()
        // Assigning layoutParams back through the setter is what makes the changed margin take
        // effect, because setLayoutParams requests a new layout. Editing the params object alone
        // would not.
        mRootView.findViewById<TextView>(R.id.tx_title).layoutParams=params

        // Must run after the content view exists, since it reads items from mRootView.
        updateSettingVisibility()
    }
    /**
     * Looks the item up on every call instead of caching it. When the id is not in the layout,
     * findViewById returns null and the call does nothing, so ids absent from a layout are skipped
     * silently.
     */
    private fun setItemVisibility(id:Int,visibility: Int ){
        val settingItemView=mRootView.findViewById<SettingItemView>(id)
        if(settingItemView!=null){
            settingItemView.visibility= visibility
        }
    }
    /**
     * Computes the visible set in three tiers. If l85.S() is false it returns and leaves every
     * item as it was. If l85.Q() is true it shows the staking and btc_acc items and toggles nine
     * DApp items together. Otherwise it switches on the coin code from l85.C(), and each branch
     * writes the state of every item it cares about, so switching wallets does not leave stale
     * entries.
     */
    fun updateSettingVisibility(){
        if(!l85.S()){
            return
        }
        // In this branch the btc_acc item is shown and resource_manage is hidden, whatever we5.b()
        // returns.
        if(l85.Q()){
            // The staking item serves two roles. It is relabelled here as staking and in the TRX
            // branch as super nodes, so title and icon must be set every time; skipping them would
            // keep the previous wallet's label.
            val settingItemView=mRootView.findViewById<SettingItemView>(R.id.setting_item_staking)
            settingItemView?.visibility= View.VISIBLE
            settingItemView.setTitle(getString(R.string.title_staking))
            settingItemView.setIcon(R.drawable.ic_tab_staking)
            setItemVisibility(R.id.setting_item_resource_manage,View.GONE)
            setItemVisibility(R.id.setting_item_btc_acc,View.VISIBLE)

            //dapp
            if (we5.b()) {
                setItemVisibility(R.id.setting_item_eth_dapp,View.GONE)
                setItemVisibility(R.id.setting_item_tron_dapp,View.GONE)
                setItemVisibility(R.id.setting_item_bsc_dapp,View.GONE)
                setItemVisibility(R.id.setting_item_heco_dapp,View.GONE)
                setItemVisibility(R.id.setting_item_csc_dapp,View.GONE)
                setItemVisibility(R.id.setting_item_polygon_dapp,View.GONE)
                setItemVisibility(R.id.setting_item_avax_dapp,View.GONE)
                setItemVisibility(R.id.setting_item_arb_dapp,View.GONE)
                setItemVisibility(R.id.setting_item_op_dapp,View.GONE)
            } else {
                setItemVisibility(R.id.setting_item_eth_dapp,View.VISIBLE)
                setItemVisibility(R.id.setting_item_tron_dapp,View.VISIBLE)
                setItemVisibility(R.id.setting_item_bsc_dapp,View.VISIBLE)
                setItemVisibility(R.id.setting_item_heco_dapp,View.VISIBLE)
                setItemVisibility(R.id.setting_item_csc_dapp,View.VISIBLE)
                setItemVisibility(R.id.setting_item_polygon_dapp,View.VISIBLE)
                setItemVisibility(R.id.setting_item_avax_dapp,View.VISIBLE)
                setItemVisibility(R.id.setting_item_arb_dapp,View.VISIBLE)
                setItemVisibility(R.id.setting_item_op_dapp,View.VISIBLE)
            }

        }else{
            // A null coin code returns with nothing changed. A code that matches no branch, for
            // example "BTC", also changes nothing, so items keep the visibility set for the
            // previous wallet.
            when(l85.C()?:return){
                "TRX"->{
                    val settingItemView=mRootView.findViewById<SettingItemView>(R.id.setting_item_staking)
                    // This branch is the only one besides the l85.Q() branch that shows the
                    // staking item and the resource_manage item. Every other branch hides both.
                    settingItemView?.visibility= View.VISIBLE
                    settingItemView.setTitle(getString(R.string.find_trx_super_node))
                    settingItemView.setIcon(R.drawable.ic_find_trx_super_node)
                    setItemVisibility(R.id.setting_item_resource_manage,View.VISIBLE)
                    setItemVisibility(R.id.setting_item_eth_dapp,View.GONE)
                    // TRX is the only per-coin branch that consults we5.b(). It gates just the
                    // Tron DApp item, and the other DApp items are hidden unconditionally.
                    if (we5.b()) {
                        setItemVisibility(R.id.setting_item_tron_dapp,View.GONE)
                    } else {
                        setItemVisibility(R.id.setting_item_tron_dapp,View.VISIBLE)
                    }

                    setItemVisibility(R.id.setting_item_bsc_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_heco_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_csc_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_polygon_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_avax_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_arb_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_op_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_btc_acc,View.GONE)
                }
                "BNB"->{
                    // From here on each branch follows one pattern: staking, resource_manage and
                    // btc_acc are hidden, and exactly one chain's DApp item is made visible. Here,
                    // BNB maps to the bsc item.
                    setItemVisibility(R.id.setting_item_staking,View.GONE)
                    setItemVisibility(R.id.setting_item_resource_manage,View.GONE)
                    setItemVisibility(R.id.setting_item_eth_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_tron_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_bsc_dapp,View.VISIBLE)
                    setItemVisibility(R.id.setting_item_heco_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_csc_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_polygon_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_avax_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_arb_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_op_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_btc_acc,View.GONE)
                }
                "ETH"->{
                    setItemVisibility(R.id.setting_item_staking,View.GONE)
                    setItemVisibility(R.id.setting_item_resource_manage,View.GONE)
                    // ETH shows only the eth DApp item.
                    setItemVisibility(R.id.setting_item_eth_dapp,View.VISIBLE)
                    setItemVisibility(R.id.setting_item_tron_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_bsc_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_heco_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_csc_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_polygon_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_avax_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_arb_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_op_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_btc_acc,View.GONE)
                }
                "ARB"->{
                    setItemVisibility(R.id.setting_item_staking,View.GONE)
                    setItemVisibility(R.id.setting_item_resource_manage,View.GONE)
                    setItemVisibility(R.id.setting_item_eth_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_tron_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_bsc_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_heco_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_csc_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_polygon_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_avax_dapp,View.GONE)
                    // ARB shows only the arb DApp item.
                    setItemVisibility(R.id.setting_item_arb_dapp,View.VISIBLE)
                    setItemVisibility(R.id.setting_item_op_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_btc_acc,View.GONE)
                }
                "OP"->{
                    setItemVisibility(R.id.setting_item_staking,View.GONE)
                    setItemVisibility(R.id.setting_item_resource_manage,View.GONE)
                    setItemVisibility(R.id.setting_item_eth_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_tron_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_bsc_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_heco_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_csc_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_polygon_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_avax_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_arb_dapp,View.GONE)
                    // OP shows only the op DApp item.
                    setItemVisibility(R.id.setting_item_op_dapp,View.VISIBLE)
                    setItemVisibility(R.id.setting_item_btc_acc,View.GONE)
                }
                "BASE"-> {
                    // BASE follows the same pattern, with its own base_dapp item as the visible
                    // one.
                    setItemVisibility(R.id.setting_item_staking, View.GONE)
                    setItemVisibility(R.id.setting_item_resource_manage, View.GONE)
                    setItemVisibility(R.id.setting_item_eth_dapp, View.GONE)
                    setItemVisibility(R.id.setting_item_tron_dapp, View.GONE)
                    setItemVisibility(R.id.setting_item_bsc_dapp, View.GONE)
                    setItemVisibility(R.id.setting_item_heco_dapp, View.GONE)
                    setItemVisibility(R.id.setting_item_csc_dapp, View.GONE)
                    setItemVisibility(R.id.setting_item_polygon_dapp, View.GONE)
                    setItemVisibility(R.id.setting_item_avax_dapp, View.GONE)
                    setItemVisibility(R.id.setting_item_btc_acc, View.GONE)
                    setItemVisibility(R.id.setting_item_arb_dapp, View.GONE)
                    // The "BASE" branch hides the OP DApp item and shows setting_item_base_dapp.
                    setItemVisibility(R.id.setting_item_op_dapp, View.GONE)
                    setItemVisibility(R.id.setting_item_base_dapp, View.VISIBLE)
                }
                "MATIC"->{
                    setItemVisibility(R.id.setting_item_staking,View.GONE)
                    setItemVisibility(R.id.setting_item_resource_manage,View.GONE)
                    setItemVisibility(R.id.setting_item_eth_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_tron_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_bsc_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_heco_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_csc_dapp,View.GONE)
                    // The MATIC code maps to the polygon item.
                    setItemVisibility(R.id.setting_item_polygon_dapp,View.VISIBLE)
                    setItemVisibility(R.id.setting_item_avax_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_arb_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_op_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_btc_acc,View.GONE)
                }
                "AVAX"->{
                    setItemVisibility(R.id.setting_item_staking,View.GONE)
                    setItemVisibility(R.id.setting_item_resource_manage,View.GONE)
                    setItemVisibility(R.id.setting_item_eth_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_tron_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_bsc_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_heco_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_csc_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_polygon_dapp,View.GONE)
                    // AVAX shows only the avax DApp item.
                    setItemVisibility(R.id.setting_item_avax_dapp,View.VISIBLE)
                    setItemVisibility(R.id.setting_item_arb_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_op_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_btc_acc,View.GONE)
                }
                "HT"->{
                    setItemVisibility(R.id.setting_item_staking,View.GONE)
                    setItemVisibility(R.id.setting_item_resource_manage,View.GONE)
                    setItemVisibility(R.id.setting_item_eth_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_tron_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_bsc_dapp,View.GONE)
                    // The HT code maps to the heco item.
                    setItemVisibility(R.id.setting_item_heco_dapp,View.VISIBLE)
                    setItemVisibility(R.id.setting_item_csc_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_polygon_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_avax_dapp,View.GONE)
                    // The "HT" branch hides the ARB and OP items as well.
                    setItemVisibility(R.id.setting_item_arb_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_op_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_btc_acc,View.GONE)
                }
                "CET"->{
                    setItemVisibility(R.id.setting_item_staking,View.GONE)
                    setItemVisibility(R.id.setting_item_resource_manage,View.GONE)
                    setItemVisibility(R.id.setting_item_eth_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_tron_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_bsc_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_heco_dapp,View.GONE)
                    // The CET code maps to the csc item.
                    setItemVisibility(R.id.setting_item_csc_dapp,View.VISIBLE)
                    setItemVisibility(R.id.setting_item_polygon_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_avax_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_arb_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_op_dapp,View.GONE)
                    setItemVisibility(R.id.setting_item_btc_acc,View.GONE)
                }
            }
        }
    }

    /**
     * Delivered on the main thread, which matters because updateSettingVisibility changes view
     * visibility directly. It fires only while the fragment is registered with EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchWallet(event: SwitchWalletEvent) {
        // Recomputes the whole visible set, since the switched wallet can change the l85 results
        // and the coin code.
        updateSettingVisibility()
    }

    /**
     * Registers the fragment with EventBus and wires one listener per item. Every listener gets a
     * 500 ms repeat window and a reference to this fragment for callbacks.
     */
    override fun registerListener() {
        super.registerListener()

        // Registering here is what allows onSwitchWallet to receive SwitchWalletEvent; without it,
        // visibility would be computed only once.
        EventBus.getDefault().register(this)

        // One listener serves both roles of the staking item. It repeats the l85.Q() and l85.C()
        // checks at click time to decide which screen to open.
        mRootView.findViewById<SettingItemView>(R.id.setting_item_staking)
            .setOnClickListener(StakingClickListener(500, this))
        // The resource_manage listener does not check l85.S() itself; it relies on the item being
        // visible only in the TRX branch.
        mRootView.findViewById<SettingItemView>(R.id.setting_item_resource_manage)
            .setOnClickListener(ResourceManageClickListener(500,this))
        mRootView.findViewById<SettingItemView>(R.id.setting_item_eth_dapp)
            .setOnClickListener(EthDappClickListener(500,this))
        mRootView.findViewById<SettingItemView>(R.id.setting_item_tron_dapp)
            .setOnClickListener(TronDappClickListener(500,this))
        mRootView.findViewById<SettingItemView>(R.id.setting_item_bsc_dapp)
            .setOnClickListener(BscDappClickListener(500,this))
        mRootView.findViewById<SettingItemView>(R.id.setting_item_heco_dapp)
            .setOnClickListener(HecoDappClickListener(500,this))
        mRootView.findViewById<SettingItemView>(R.id.setting_item_arb_dapp)
            .setOnClickListener(ArbDappClickListener(500,this))
        mRootView.findViewById<SettingItemView>(R.id.setting_item_op_dapp)
            .setOnClickListener(OpDappClickListener(500,this))
        // setting_item_base_dapp gets a listener; updateSettingVisibility shows it only in the
        // "BASE" branch.
        mRootView.findViewById<SettingItemView>(R.id.setting_item_base_dapp)
                .setOnClickListener(BaseDappClickListener(500,this))
        mRootView.findViewById<SettingItemView>(R.id.setting_item_csc_dapp)
            .setOnClickListener(CscDappClickListener(500,this))
        mRootView.findViewById<SettingItemView>(R.id.setting_item_polygon_dapp)
            .setOnClickListener(PolygonDappClickListener(500,this))
        mRootView.findViewById<SettingItemView>(R.id.setting_item_avax_dapp)
            .setOnClickListener(AvaxDappClickListener(500,this))
        mRootView.findViewById<SettingItemView>(R.id.setting_item_btc_acc)
            .setOnClickListener(BtcAccClickListener(500,this))
    }

    /**
     * Runs the base data request first, then asks the view model to load its data.
     */
    override fun requestDatas() {
        super.requestDatas()
        viewModel.requestData()
    }

    /**
     * Entry point for every DApp item click. The view model must report the coin as enabled before
     * openDApp runs; otherwise only the failure toast is shown.
     */
    fun openCoinDAppFromClick(coin: String) {
        if (viewModel.isDAppEnabled(coin)) {
            openDApp(coin)
        } else {
            ToastUtil.show(getString(R.string.text_open_dapp_failed))
        }
    }

    /**
     * Has three outcomes. If l85.S() is false it shows a hint toast. If l85.q(coin) is null it
     * starts the add-account flow. Otherwise it opens DAppActivity for the coin right away.
     */
    fun openDApp(coin: String) {
        if (!l85.S()) {
            ToastUtil.show(getString(R.string.hint_import_first))
            return
        }
        // exist not add account
        if (l85.q(coin) == null) {
            // The callback receives a success flag and a password. Only on success does addAccount
            // continue, and on failure nothing else happens.
            wp3.h(requireActivity()) { success, password ->
                if (success) {
                    addAccount(password, coin)
                }
            }
            // Returning here is required. The DApp opens later from fetchWidAndOpenDApp only after
            // the account is added and initWallet succeeds.
            return
        }
        DAppActivity.Companion.forward2DApp(activity, coin)
    }

    /**
     * Calls WalletApi2.initWallet with zh.c(true), bound through ServiceLocator.forProvider(this),
     * and opens the DApp only when the response code is 0. It expects a progress dialog to be
     * showing, because both the success and error paths dismiss it.
     */
    fun fetchWidAndOpenDApp(coin: String) {
        ServiceLocator.createService(WalletApi2::class.java)
            .initWallet(zh.c(true))
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<WidData.Wid>>(this) {
                override fun onSuccess(httpResult: HttpResult<WidData.Wid>) {
                    dismissProgressDialog()
                    // Zero is the only accepted code. Any other code shows the server message and
                    // does not navigate.
                    if (httpResult.code == 0) {
                        DAppActivity.Companion.forward2DApp(activity, coin)
                    } else {
                        ToastUtil.show(httpResult.getMessage())
                    }
                }

                // Network or API failures end here: the dialog is closed and the exception message
                // is shown, with no retry.
                override fun onError(responseThrowable: ApiException) {
                    dismissProgressDialog()
                    ToastUtil.show(responseThrowable.message)
                }
            })
    }

    /**
     * Asks l85.a to add the coin's account with the password. A non-empty result counts as
     * success: it shows a progress dialog, closed later by fetchWidAndOpenDApp, and continues to
     * the wid request. A null or empty result shows a failure toast.
     */
    fun addAccount(password: String, coin: String) {
        val phrase = l85.a(password, coin)
        if (!TextUtils.isEmpty(phrase)) {
            // The dialog is opened here and closed only by fetchWidAndOpenDApp's callbacks, so the
            // two calls must stay paired.
            showProgressDialog(false)
            fetchWidAndOpenDApp(coin)
        } else {
            ToastUtil.show("Add account failed")
        }
    }

    /**
     * Every DApp listener below is a nested class, not inner, so it reaches the fragment through
     * the constructor argument. They differ only in the coin code they pass on.
     */
    class EthDappClickListener(
        private val FAST_CLICK_DELAY_TIME: Long,
        private val fragment: FindFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // The guard works like this: a click is dropped when the last recorded click was on
            // the same view id and less than FAST_CLICK_DELAY_TIME ms ago. With 500 ms, clicks at
            // 1000 and 1400 on one item make the second one dropped, since 1500 > 1400.
            val cur = System.currentTimeMillis()
            var fastClick: Boolean
            // A recorded time of 0 means no click has been seen yet, so the very first click is
            // never treated as a repeat.
            fastClick = (ClickUtil.lastClickTime != 0L
                    && ClickUtil.lastClickTime + FAST_CLICK_DELAY_TIME > cur && ClickUtil.lastClickViewId == v.id)
            // The time is updated even for dropped clicks. So in the 500 ms example, a third tap
            // at 1800 is also dropped, because 1400 + 500 > 1800, and steady tapping stays
            // blocked.
            ClickUtil.lastClickTime = cur // reset the time
            ClickUtil.lastClickViewId = v.id // reset the viewId
            if (fastClick) {
                return
            }else{
                // "ETH" is the code for the eth DApp item. It must match the "ETH" branch in
                // updateSettingVisibility and whatever the view model accepts in isDAppEnabled.
                fragment.openCoinDAppFromClick("ETH")
            }
        }
    }

    class TronDappClickListener(
        private val FAST_CLICK_DELAY_TIME: Long,
        private val fragment: FindFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val cur = System.currentTimeMillis()
            var fastClick: Boolean
            fastClick = (ClickUtil.lastClickTime != 0L
                    && ClickUtil.lastClickTime + FAST_CLICK_DELAY_TIME > cur && ClickUtil.lastClickViewId == v.id)
            ClickUtil.lastClickTime = cur // reset the time
            ClickUtil.lastClickViewId = v.id // reset the viewId
            if (fastClick) {
                return
            }else{
                // Tron uses the "TRX" code, the same one that selects the TRX branch and the
                // super-node staking screen.
                fragment.openCoinDAppFromClick("TRX")
            }
        }
    }

    class BscDappClickListener(
        private val FAST_CLICK_DELAY_TIME: Long,
        private val fragment: FindFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val cur = System.currentTimeMillis()
            var fastClick: Boolean
            fastClick = (ClickUtil.lastClickTime != 0L
                    && ClickUtil.lastClickTime + FAST_CLICK_DELAY_TIME > cur && ClickUtil.lastClickViewId == v.id)
            ClickUtil.lastClickTime = cur // reset the time
            ClickUtil.lastClickViewId = v.id // reset the viewId
            if (fastClick) {
                return
            }else{
                // The bsc item passes "BNB", matching the branch that shows it.
                fragment.openCoinDAppFromClick("BNB")
            }
        }
    }
    class HecoDappClickListener(
        private val FAST_CLICK_DELAY_TIME: Long,
        private val fragment: FindFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val cur = System.currentTimeMillis()
            var fastClick: Boolean
            fastClick = (ClickUtil.lastClickTime != 0L
                    && ClickUtil.lastClickTime + FAST_CLICK_DELAY_TIME > cur && ClickUtil.lastClickViewId == v.id)
            ClickUtil.lastClickTime = cur // reset the time
            ClickUtil.lastClickViewId = v.id // reset the viewId
            if (fastClick) {
                return
            }else{
                // The heco item passes "HT".
                fragment.openCoinDAppFromClick("HT")
            }
        }
    }
    class ArbDappClickListener(
            private val FAST_CLICK_DELAY_TIME: Long,
            private val fragment: FindFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val cur = System.currentTimeMillis()
            var fastClick: Boolean
            fastClick = (ClickUtil.lastClickTime != 0L
                    && ClickUtil.lastClickTime + FAST_CLICK_DELAY_TIME > cur && ClickUtil.lastClickViewId == v.id)
            ClickUtil.lastClickTime = cur // reset the time
            ClickUtil.lastClickViewId = v.id // reset the viewId
            if (fastClick) {
                return
            }else{
                // The arb item passes "ARB".
                fragment.openCoinDAppFromClick("ARB")
            }
        }
    }
    class OpDappClickListener(
            private val FAST_CLICK_DELAY_TIME: Long,
            private val fragment: FindFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val cur = System.currentTimeMillis()
            var fastClick: Boolean
            fastClick = (ClickUtil.lastClickTime != 0L
                    && ClickUtil.lastClickTime + FAST_CLICK_DELAY_TIME > cur && ClickUtil.lastClickViewId == v.id)
            ClickUtil.lastClickTime = cur // reset the time
            ClickUtil.lastClickViewId = v.id // reset the viewId
            if (fastClick) {
                return
            }else{
                // The op item passes "OP".
                fragment.openCoinDAppFromClick("OP")
            }
        }
    }

    class BaseDappClickListener(
        private val FAST_CLICK_DELAY_TIME: Long,
        private val fragment: FindFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val cur = System.currentTimeMillis()
            var fastClick: Boolean
            fastClick = (ClickUtil.lastClickTime != 0L
                    && ClickUtil.lastClickTime + FAST_CLICK_DELAY_TIME > cur && ClickUtil.lastClickViewId == v.id)
            ClickUtil.lastClickTime = cur // reset the time
            ClickUtil.lastClickViewId = v.id // reset the viewId
            if (fastClick) {
                return
            }else{
                // The base item passes "BASE", the one branch that shows setting_item_base_dapp.
                fragment.openCoinDAppFromClick("BASE")
            }
        }
    }

    class CscDappClickListener(
        private val FAST_CLICK_DELAY_TIME: Long,
        private val fragment: FindFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val cur = System.currentTimeMillis()
            var fastClick: Boolean
            fastClick = (ClickUtil.lastClickTime != 0L
                    && ClickUtil.lastClickTime + FAST_CLICK_DELAY_TIME > cur && ClickUtil.lastClickViewId == v.id)
            ClickUtil.lastClickTime = cur // reset the time
            ClickUtil.lastClickViewId = v.id // reset the viewId
            if (fastClick) {
                return
            }else{
                // The csc item passes "CET".
                fragment.openCoinDAppFromClick("CET")
            }
        }
    }
    class PolygonDappClickListener(
        private val FAST_CLICK_DELAY_TIME: Long,
        private val fragment: FindFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val cur = System.currentTimeMillis()
            var fastClick: Boolean
            fastClick = (ClickUtil.lastClickTime != 0L
                    && ClickUtil.lastClickTime + FAST_CLICK_DELAY_TIME > cur && ClickUtil.lastClickViewId == v.id)
            ClickUtil.lastClickTime = cur // reset the time
            ClickUtil.lastClickViewId = v.id // reset the viewId
            if (fastClick) {
                return
            }else{
                // The polygon item passes "MATIC".
                fragment.openCoinDAppFromClick("MATIC")
            }
        }
    }
    class AvaxDappClickListener(
        private val FAST_CLICK_DELAY_TIME: Long,
        private val fragment: FindFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val cur = System.currentTimeMillis()
            var fastClick: Boolean
            fastClick = (ClickUtil.lastClickTime != 0L
                    && ClickUtil.lastClickTime + FAST_CLICK_DELAY_TIME > cur && ClickUtil.lastClickViewId == v.id)
            ClickUtil.lastClickTime = cur // reset the time
            ClickUtil.lastClickViewId = v.id // reset the viewId
            if (fastClick) {
                return
            }else{
                // The avax item passes "AVAX".
                fragment.openCoinDAppFromClick("AVAX")
            }
        }
    }
    /**
     * Opens one of two screens, mirroring how updateSettingVisibility labels the same item.
     */
    class StakingClickListener(
        private val FAST_CLICK_DELAY_TIME: Long,
        private val fragment: FindFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val cur = System.currentTimeMillis()
            // Same repeat-click test as the other listeners; the stored time and id are shared
            // through ClickUtil, so a click on a different item is never treated as a repeat of this
            // one.
            var fastClick = (ClickUtil.lastClickTime != 0L
                    && ClickUtil.lastClickTime + FAST_CLICK_DELAY_TIME > cur
                    && ClickUtil.lastClickViewId == v.id)
            ClickUtil.lastClickTime = cur // reset the time
            ClickUtil.lastClickViewId = v.id // reset the viewId
            if (fastClick) {
                return
            } else {
                // If l85.S() is false, the click does nothing and no toast is shown, unlike the
                // DApp and btc_acc paths.
                if (!l85.S()) {
                    return
                }
                // When l85.Q() is true, StakingActivity opens, matching the "staking" title set in
                // that branch.
                if (l85.Q()) {
                    StakingActivity.start(
                        fragment.requireContext()
                    )
                }else{
                    // Only "TRX" is handled, so coin is always "TRX" when the extra is added. Any
                    // other code, including null, makes the click do nothing.
                    when(val coin = l85.C()){
                        "TRX" ->{
                            val intent = Intent(
                                fragment.context,
                                TRXSuperNodeListActivity::class.java
                            )
                            // The super-node list receives the coin code under the "coin" key.
                            intent.putExtra("coin", coin)
                            fragment.startActivity(intent)
                        }
                    }

                }
            }
        }
    }
    class ResourceManageClickListener(
        private val FAST_CLICK_DELAY_TIME: Long,
        private val fragment: FindFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val cur = System.currentTimeMillis()
            var fastClick: Boolean
            fastClick = (ClickUtil.lastClickTime != 0L
                    && ClickUtil.lastClickTime + FAST_CLICK_DELAY_TIME > cur && ClickUtil.lastClickViewId == v.id)
            ClickUtil.lastClickTime = cur // reset the time
            ClickUtil.lastClickViewId = v.id // reset the viewId
            if (fastClick) {
                return
            } else {
                // Builds a TokenItem with type and symbol both set to "TRX", because this screen
                // is only offered in the TRX branch. No other fields are filled.
                val tokenItem = TokenItem()
                tokenItem.type = "TRX"
                tokenItem.symbol = "TRX"
                ResourceManageActivity.start(fragment.context, tokenItem)
            }
        }
    }
    /**
     * Shares the same repeat-click guard, then opens the btc_acc home screen.
     */
    class BtcAccClickListener(
            private val FAST_CLICK_DELAY_TIME: Long,
            private val fragment: FindFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val cur = System.currentTimeMillis()
            var fastClick: Boolean
            fastClick = (ClickUtil.lastClickTime != 0L
                    && ClickUtil.lastClickTime + FAST_CLICK_DELAY_TIME > cur && ClickUtil.lastClickViewId == v.id)
            ClickUtil.lastClickTime = cur // reset the time
            ClickUtil.lastClickViewId = v.id // reset the viewId
            if (fastClick) {
                return
            } else {
                // If l85.S() is true, the screen opens; otherwise the same import hint as openDApp
                // is shown.
                if (l85.S()) {
                    BTCAccHomeActivity.start(fragment.activity)
                }else{
                    ToastUtil.show(fragment.getString(R.string.hint_import_first))
                }

            }
        }
    }
    companion object
}
