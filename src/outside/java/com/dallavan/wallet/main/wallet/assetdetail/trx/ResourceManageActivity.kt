/*
 * Lets the user freeze or unfreeze a token balance for energy or bandwidth, for their own account
 * or for another address. requestData reads the token from the intent, adds the fragment for the
 * current business, wires the two-page tab bar, then calls loadResources. The balance and
 * delegated-resource responses fill the resource panels and go to the fragments once both have
 * arrived. The radio groups and tabs update the shared fields resourceType, receiver and
 * mBusiness, which are pushed into the fragments and read again at submit time. Confirming passes
 * a message dialog and a password dialog, then submitTransaction fetches a block, signs, sends the
 * raw hex and reloads.
 */
package com.dallavan.wallet.main.wallet.assetdetail.trx

import a5.BalanceUpdateEvent
import android.content.Context
import android.content.Intent
import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.base.component.BasePageFragment
import com.dallavan.wallet.base.component.tab.model.TabBean
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.main.wallet.assetdetail.trx.def.Business
import com.dallavan.wallet.main.wallet.assetdetail.trx.def.Receiver
import com.dallavan.wallet.main.wallet.assetdetail.trx.def.ResourceManageDialog
import com.dallavan.wallet.main.wallet.assetdetail.trx.def.ResourceType
import com.dallavan.wallet.mode.response.transaction.SendTxResponse
import com.dallavan.wallet.mode.response.trx.DelegatedResource
import com.dallavan.wallet.mode.response.trx.DelegatedResourceItem
import com.dallavan.wallet.mode.response.trx.TrxBalance
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.widget.DexNoScrollViewPager
import com.dallavan.wallet.widget.InputPwdDialog
import com.dallavan.wallet.widget.MessageDialog
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import s7.AmountUtils
import s7.AppContext
import s7.ClickUtils
import s7.DensityUtils
import s7.KeyboardUtils
import s7.ToastUtils
import u3.ApiService
import x7.Logger
import z7.HexUtils
import z7.TrxTransactionBuilder
import java.util.Locale

/**
 * Screen state lives in the fields below and is copied into fragment arguments when a fragment is
 * created. After that it is pushed into the fragment through setResource, setBalance and setData.
 */
class ResourceManageActivity : BaseActionbarActivity() {
    /**
     * Chosen by rg_resource_type and passed both to the fragments and to the transaction signer.
     */
    private var resourceType = ResourceType.ENERGY

    /**
     * When this is not SELF, submitTransaction takes the owner address from the active fragment's
     * others-address field.
     */
    private var receiver = Receiver.SELF
    /**
     * Assigned in requestData from the intent extra. Every method that reads it must run after
     * that.
     */
    private lateinit var mTokenItem: TokenItem
    /**
     * Selects which fragment is shown, the tab styling, which fragment supplies the amount, and
     * which success toast appears.
     */
    private var mBusiness = Business.FREEZE
    /**
     * Filled independently of delegatedResources by loadResources. The fragments receive data only
     * when both are non-null.
     */
    private var trxBalance: TrxBalance? = null
    private var delegatedResources: List<DelegatedResourceItem>? = null
    /**
     * Created lazily and kept, so switching back shows the existing instance and keeps its inputs.
     */
    private var freezeFragment: FreezeFragment? = null
    private var unfreezeFragment: UnfreezeFragment? = null
    override fun getTitleId(): Int {
        return R.string.show_assets_manage_resource
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_resource_manage
    }

    override fun getRightLastIconId(): Int {
        return R.drawable.ic_help
    }

    /**
     * Both are reassigned before each use because a FragmentTransaction can be committed only
     * once.
     */
    private lateinit var mFragmentManager: FragmentManager
    private lateinit var mFragmentTransaction: FragmentTransaction

    /**
     * The fast-click guard stops repeated taps from stacking several help dialogs.
     */
    override fun onRightLastIconClick(v: View) {
        if (ClickUtils.isFastClick(v)) {
            return
        }
        ResourceManageDialog.factory.newInstance().show(supportFragmentManager)
    }

    /**
     * Passing false clears any cached results, so the content is shown again only after both fresh
     * responses arrive.
     */
    override fun onRetryLoadData() {
        showProgress()
        loadResources(false)
    }

    /**
     * With reset false, both cached results are nulled, so the fragments are fed once, after both
     * responses. With reset true (after a transaction), the old values stay, so the first response
     * to arrive already passes the null check. The fragments are then fed once with one fresh and
     * one old value, and again when the second arrives.
     */
    private fun loadResources(reset: Boolean) {
        if (!reset) {
            trxBalance = null
            delegatedResources = null
        }
        val apiService = ServiceLocator.createService(ApiService::class.java)
        // The lower-cased token type selects the balance endpoint and is also used by sendTx.
        val type = mTokenItem.type.lowercase(Locale.getDefault())
        val balanceObservable = apiService.getBalance(type)
        val resourceObservable = apiService.delegatedResources
        // merge delivers each response as a separate onSuccess call in arrival order, not as a
        // pair, so the handler must accumulate.
        val observable =
            Observable.merge(balanceObservable, resourceObservable)
        observable.compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>>(this) {
                override fun onError(responseThrowable: ApiException?) {
                    showNetError()
                    ToastUtils.show(responseThrowable?.message)
                }

                override fun onSuccess(result: HttpResult<*>) {
                    // A non-zero code from either response switches to the error view, even if the
                    // other response succeeded.
                    if (result.code == 0) {
                        // Each emission carries one payload type, so the type check decides which
                        // field to fill. The panels update as soon as the balance arrives.
                        if (result.data is TrxBalance) {
                            trxBalance = result.data as TrxBalance
                            updateResourceAmounts()
                        }
                        if (result.data is DelegatedResource) {
                            val tmp = result.data as DelegatedResource
                            delegatedResources = tmp.delegated_resource
                        }
                        // This only passes once both fields are set, so the content view appears
                        // after the second response.
                        if (trxBalance != null && delegatedResources != null) {
                            freezeFragment?.setBalance(trxBalance!!)
                            unfreezeFragment?.setData(trxBalance!!, delegatedResources!!)
                            showContent()
                        }
                    } else {
                        showNetError()
                        ToastUtils.show(result.message)
                    }
                }
            })
    }

    /**
     * commitAllowingStateLoss lets the commit go through even after the activity state was saved,
     * at the cost of the change being lost on restore.
     */
    private fun hideFragment(hideFragment: BasePageFragment) {
        mFragmentManager = supportFragmentManager
        mFragmentTransaction = mFragmentManager.beginTransaction()
        mFragmentTransaction.hide(hideFragment).commitAllowingStateLoss()
    }

    private fun showFragment(showFragment: BasePageFragment) {
        mFragmentManager = supportFragmentManager
        mFragmentTransaction = mFragmentManager.beginTransaction()
        mFragmentTransaction.show(showFragment).commitAllowingStateLoss()
    }

    /**
     * Base left margin for the tab indicator, added to every computed position below.
     */
    private var indicatorOffset = 0

    override fun requestData() {
        super.requestData()
        showProgress()
        // start() stores the token under TOKEN_ITEM ("tokenItem"). Without that extra the cast
        // fails, because the value is null.
        mTokenItem = intent.getSerializableExtra("tokenItem") as TokenItem
        mFragmentManager = supportFragmentManager
        mFragmentTransaction = mFragmentManager.beginTransaction()
        // Only the fragment for the current business is added here. The other one is built later
        // by switchFragment.
        if (mBusiness == Business.FREEZE) {
            if (freezeFragment != null) {
                mFragmentTransaction.show(freezeFragment!!)
            } else {
                freezeFragment = FreezeFragment()
                freezeFragment?.operateCallback = object : FreezeFragment.OperateCallback {
                    override fun onValidityChanged(isValid: Boolean) {
                        if (mBusiness == Business.FREEZE) {
                            findViewById<TextView>(R.id.tx_confirm).isEnabled = isValid
                        }
                    }
                }
                val bundle = Bundle().apply {
                    putSerializable("resourceType", resourceType)
                    putSerializable("receiver", receiver)
                    // trxBalance may still be null here because loadResources runs at the end of
                    // this method. The fragment gets the balance later through setBalance.
                    putSerializable("balance", trxBalance)
                    putSerializable(TOKEN_ITEM, mTokenItem)
                }
                freezeFragment?.arguments = bundle
                mFragmentTransaction.add(
                    R.id.fragment_container,
                    freezeFragment!!,
                    FREEZE_FRAGMENT_KEY
                )
            }
        } else if (mBusiness == Business.THAW) {
            if (unfreezeFragment != null) {
                mFragmentTransaction.show(unfreezeFragment!!)
            } else {
                unfreezeFragment = UnfreezeFragment()
                unfreezeFragment?.operateCallback = object : UnfreezeFragment.OnOperateCallback {
                    override fun onValidityChanged(isValid: Boolean) {
                        if (mBusiness == Business.THAW) {
                            findViewById<TextView>(R.id.tx_confirm).isEnabled = isValid
                        }
                    }
                }
                val bundle = Bundle().apply {
                    putSerializable("resourceType", resourceType)
                    putSerializable("receiver", receiver)
                    putSerializable("balance", trxBalance)
                    // The list is wrapped in an ArrayList so it can be stored as Serializable. A
                    // null list becomes an empty one.
                    putSerializable(
                        "resources",
                        ArrayList(delegatedResources ?: ArrayList())
                    )
                    putSerializable(TOKEN_ITEM, mTokenItem)
                }
                unfreezeFragment?.arguments = bundle
                mFragmentTransaction.add(
                    R.id.fragment_container,
                    unfreezeFragment!!,
                    FREEZE_FRAGMENT_KEY
                )
            }
        }
        mFragmentTransaction.commitAllowingStateLoss()

        indicatorOffset = 0
        val viewPager = findViewById<DexNoScrollViewPager>(R.id.vp_with_tab)
        // The pager uses an empty adapter. Its pages only drive the tab bar and the indicator,
        // while the forms live in fragment_container.
        viewPager.offscreenPageLimit = 1
        val titles = resources.getStringArray(R.array.resource_manage_tabs)
        tabBeans = mutableListOf()
        for (title in titles) {
            tabBeans?.add(TabBean(title))
        }
        val pagerAdapter = EmptyPagerAdapter(this)
        viewPager.adapter = pagerAdapter
        // setupWithViewPager creates the tabs from the adapter. initCustomTabs must then run
        // before setOnTabClickListener, which needs each tab's custom view.
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(viewPager)
        initCustomTabs(R.layout.item_tab_layout)
        setOnTabClickListener()
        addTabSelectListener()
        viewPager.currentItem = 0
        // One tab step in pixels. The indicator slides by this amount per page.
        val indicatorMaxWidth = DensityUtils.dp(90f).toFloat()
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                Logger.debug(
                    TAG,
                    "position=$position",
                    "positionOffset=$positionOffset",
                    "positionOffsetPixels=$positionOffsetPixels"
                )
                val indicator = findViewById<ImageView>(R.id.image_indicator)
                val layoutParams = indicator.layoutParams as ConstraintLayout.LayoutParams
                // Resting on a page sets the margin directly. While dragging, it is offset +
                // position*step + step*fraction. For example, with a 180 px step, position 0 and
                // fraction 0.5 give 0 + 0 + 90 = 90 px.
                if (position == 0 && positionOffset == 0f) {
                    layoutParams.leftMargin = indicatorOffset
                } else if (position == 1 && positionOffset == 0f) {
                    layoutParams.leftMargin = indicatorOffset + indicatorMaxWidth.toInt()
                } else {
                    layoutParams.leftMargin =
                        (indicatorOffset + position * indicatorMaxWidth + indicatorMaxWidth * positionOffset).toInt()
                }
                indicator.layoutParams = layoutParams
            }

            override fun onPageSelected(position: Int) {
                // Page 0 maps to the freeze header and any other page to thaw, reusing the header
                // click path.
                onBusinessTabClick(findViewById(if (position == 0) R.id.tx_freeze else R.id.tx_thaw))
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
        updateTabStyles()
        updateCoinUnits()
        // Called with false, so the fragment just added receives data only when both responses are
        // in.
        loadResources(false)
    }

    private fun reloadAfterSuccess() {
        // Passing true keeps the current values on screen while the refreshed ones load.
        loadResources(true)
    }

    private fun showPasswordDialog(view: View) {
        val verifyPwdDialog = InputPwdDialog()
        // submitTransaction runs only when verification succeeds. A failed check does nothing
        // here.
        verifyPwdDialog.setOnVerifyListener(object : InputPwdDialog.OnVerifyListener {
            override fun onVerify(isSuccess: Boolean, pwd: String) {
                if (isSuccess) {
                    submitTransaction(pwd)
                }
            }
        })
        verifyPwdDialog.show(supportFragmentManager)
    }

    /**
     * Reads the amount and optional owner from whichever fragment matches mBusiness. It then
     * chains a block fetch, local signing and broadcast, and reports through a progress dialog and
     * toasts.
     */
    private fun submitTransaction(pwd: String) {
        val amount: String?
        val owner: String?
        amount = if (mBusiness == Business.FREEZE) {
            freezeFragment?.getAmountText()
        } else {
            unfreezeFragment?.getAmountText()
        }
        owner = if (receiver != Receiver.SELF) {
            if (mBusiness == Business.FREEZE) {
                freezeFragment?.getOthersAddressText()
            } else {
                unfreezeFragment?.getOthersAddressText()
            }
        } else {
            // owner is null for SELF. This null is what the signer receives for an own-account
            // operation.
            null
        }
        showProgressDialog(false)
        val apiService = ServiceLocator.createService(ApiService::class.java)
        // An error raised at any step, such as a missing block or missing coin config, ends the
        // chain in onError.
        apiService.getTrxBlock().flatMap {
            if (it.code == 0) {
                val builderResult = it.data
                builderResult ?: return@flatMap Observable.error(Throwable("TrxBlock is null"))
                val coinConfig = AppContext.getCoinConfig(mTokenItem.type)
                // Without the coin's decimals the amount cannot be scaled, so the chain stops with
                // an error.
                val decimals = coinConfig?.decimals
                    ?: return@flatMap Observable.error(Throwable("CoinConfigInfo is null"))
                // The display amount is scaled to whole base units. For example, amount "1.5" with
                // 6 decimals gives 1.5 × 1000000 = 1500000, with 0 as the scale argument.
                val base = AmountUtils.pow("10", decimals)
                val calculateAmount =
                    AmountUtils.multiply(
                        amount,
                        base.toPlainString(),
                        0
                    )

                // Signs using the password together with the fetched block, the scaled amount, the
                // owner, the resource type and the business. The emitted value carries the encoded
                // transaction and its id.
                TrxTransactionBuilder.sign(
                    pwd,
                    builderResult,
                    calculateAmount,
                    owner,
                    this@ResourceManageActivity.resourceType,
                    mBusiness
                )
            } else {
                Observable.error(Throwable(it.message))
            }
        }.flatMap {
            // Only the hex of the encoded transaction is sent, as the "tx_raw" property. The id
            // hex is only logged.
            val txRaw = HexUtils.toHex(it.encoded.toByteArray(), false)
            val txId = HexUtils.toHex(it.id.toByteArray(), false)
            Logger.debug(TAG, "txRaw = $txRaw")
            Logger.debug(
                TAG,
                "txId = $txId"
            )
            val json = JsonObject().apply {
                addProperty("tx_raw", txRaw)
            }
            val apiSvc = ServiceLocator.createService(ApiService::class.java)
            val type = mTokenItem.type.lowercase(Locale.getDefault())
            apiSvc.sendTx(type, json)
        }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<SendTxResponse>>(this) {
                override fun onError(responseThrowable: ApiException) {
                    dismissProgressDialog()
                    ToastUtils.show(responseThrowable.message)
                }

                override fun onSuccess(sendTxResHttpResult: HttpResult<SendTxResponse>) {
                    dismissProgressDialog()
                    if (sendTxResHttpResult.code == 0) {
                        // Posted on the default EventBus so other subscribers can refresh
                        // balances.
                        EventBus.getDefault().post(BalanceUpdateEvent())
                        if (mBusiness == Business.FREEZE) {
                            ToastUtils.show(getString(R.string.trx_tab_freeze_balance_success))
                            // Only the freeze form clears its inputs after success.
                            freezeFragment?.clearInputs()
                        } else {
                            ToastUtils.show(getString(R.string.trx_tab_unfreeze_balance_success))
                        }
                        reloadAfterSuccess()
                    } else {
                        // Server code 220 shows a fixed localized unfreeze-failure string. Every
                        // other code shows the server message.
                        ToastUtils.show(
                            if (sendTxResHttpResult.code == 220)
                                getString(R.string.trx_tab_unfreeze_balance_fail)
                            else sendTxResHttpResult.message
                        )
                    }
                }
            })
    }

    /**
     * The activity handles these clicks in onClick. The radio groups forward the checked id to the
     * change handlers.
     */
    override fun registerListener() {
        super.registerListener()
        findViewById<ImageView>(R.id.image_spread_energy).setOnClickListener(this)
        findViewById<ImageView>(R.id.image_spread_net).setOnClickListener(this)
        findViewById<TextView>(R.id.tx_freeze).setOnClickListener(this)
        findViewById<TextView>(R.id.tx_thaw).setOnClickListener(this)
        findViewById<TextView>(R.id.tx_confirm).setOnClickListener(this)
        findViewById<RadioGroup>(R.id.rg_resource_type).setOnCheckedChangeListener { group, checkedId ->
            onResourceTypeChecked(
                group,
                checkedId
            )
        }
        findViewById<RadioGroup>(R.id.rg_receiver).setOnCheckedChangeListener { group, checkedId ->
            onReceiverChecked(
                group,
                checkedId
            )
        }
    }

    private fun onResourceTypeChecked(group: RadioGroup, checkedId: Int) {
        onResourceTypeChanged(checkedId)
    }

    private fun onResourceTypeChanged(checkedId: Int) {
        // Any checked id other than rb_energy means NET. The new value is pushed to both
        // fragments, whichever of them exist.
        resourceType =
            if (checkedId == R.id.rb_energy) ResourceType.ENERGY else ResourceType.NET
        freezeFragment?.setResource(resourceType, receiver)
        unfreezeFragment?.setResource(resourceType, receiver)
    }

    private fun onReceiverChecked(group: RadioGroup, checkedId: Int) {
        onReceiverChanged(checkedId)
    }

    private fun onReceiverChanged(checkedId: Int) {
        // Any checked id other than rb_self means OTHERS. The pair is pushed to both fragments so
        // the hidden one stays in step.
        receiver = if (checkedId == R.id.rb_self) Receiver.SELF else Receiver.OTHERS
        freezeFragment?.setResource(resourceType, receiver)
        unfreezeFragment?.setResource(resourceType, receiver)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.tx_freeze, R.id.tx_thaw -> {
                onBusinessTabClick(v)
            }
            R.id.tx_confirm -> {
                // The fast-click guard stops two confirmation dialogs opening from a double tap.
                if (ClickUtils.isFastClick(v)) {
                    return
                }
                // The dialog wording follows mBusiness. Confirming opens the password dialog,
                // which leads to submitTransaction.
                val title =
                    if (mBusiness == Business.FREEZE) getString(R.string.freeze_remind) else getString(
                        R.string.unfreeze_remind
                    )
                val confirmTitle =
                    if (mBusiness == Business.FREEZE) getString(R.string.carry_on) else getString(R.string.base_alert_dialog_positive)
                MessageDialog(
                    getString(R.string.sign), title, confirmTitle
                ).setOnConfirmListener {
                    showPasswordDialog(it)
                }.show(supportFragmentManager)
            }
            R.id.image_spread_energy -> {
                // Toggles the energy breakdown panel. icon_accord marks the panel as now open and
                // the down arrow marks it closed.
                val isEnergyShow =
                    findViewById<ConstraintLayout>(R.id.cl_energy_freeze_container).visibility == View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_energy_freeze_container).visibility =
                    if (isEnergyShow) View.GONE else View.VISIBLE
                findViewById<ImageView>(R.id.image_spread_energy)
                    .setImageResource(if (!isEnergyShow) R.drawable.icon_accord else R.drawable.icon_arrow_down_green)
            }
            R.id.image_spread_net -> {
                val isNetShow =
                    findViewById<ConstraintLayout>(R.id.cl_net_freeze_container).visibility == View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_net_freeze_container).visibility =
                    if (isNetShow) View.GONE else View.VISIBLE
                findViewById<ImageView>(R.id.image_spread_net).setImageResource(if (!isNetShow) R.drawable.icon_accord else R.drawable.icon_arrow_down_green)
            }
        }

    }

    /**
     * Clicking the tab that is already active returns early, so the fragment is not rebuilt. A
     * view matching neither header leaves mBusiness unchanged but still restyles and switches.
     */
    private fun onBusinessTabClick(view: View?) {
        if (view == findViewById<View>(R.id.tx_freeze)) {
            if (mBusiness == Business.FREEZE) {
                return
            } else {
                mBusiness = Business.FREEZE
            }
        } else if (view == findViewById<View>(R.id.tx_thaw)) {
            if (mBusiness == Business.THAW) {
                return
            } else {
                mBusiness = Business.THAW
            }
        }
        updateTabStyles()
        switchFragment()
    }

    /**
     * Hides the other fragment if it is visible. An existing target is shown and given the current
     * resource and receiver. Otherwise a new one is built with the current state in its arguments
     * and added.
     */
    private fun switchFragment() {
        val showFragment: BasePageFragment
        val tag: String
        if (mBusiness == Business.FREEZE) {
            if (unfreezeFragment?.isVisible == true) {
                hideFragment(unfreezeFragment!!)
            }
            if (freezeFragment != null) {
                showFragment(freezeFragment!!)
                // setResource carries over radio changes made while this fragment was hidden.
                freezeFragment?.setResource(resourceType, receiver)
                return
            } else {
                freezeFragment = FreezeFragment()
                freezeFragment?.operateCallback = object : FreezeFragment.OperateCallback {
                    override fun onValidityChanged(isValid: Boolean) {
                        if (mBusiness == Business.FREEZE) {
                            findViewById<TextView>(R.id.tx_confirm).isEnabled = isValid
                        }
                    }
                }
                val bundle = Bundle().apply {
                    putSerializable("resourceType", resourceType)
                    putSerializable("receiver", receiver)
                    // This is a snapshot of trxBalance at creation time and may be null. Later
                    // balances arrive via setBalance.
                    putSerializable("balance", trxBalance)
                    putSerializable(TOKEN_ITEM, mTokenItem)
                }
                freezeFragment?.arguments = bundle
                showFragment = freezeFragment!!
                tag = FREEZE_FRAGMENT_KEY
            }
        } else {
            if (freezeFragment?.isVisible == true) {
                hideFragment(freezeFragment!!)
            }
            if (unfreezeFragment != null) {
                showFragment(unfreezeFragment!!)
                unfreezeFragment?.setResource(resourceType, receiver)
                return
            } else {
                unfreezeFragment = UnfreezeFragment()
                unfreezeFragment?.operateCallback = object : UnfreezeFragment.OnOperateCallback {
                    override fun onValidityChanged(isValid: Boolean) {
                        if (mBusiness == Business.THAW) {
                            findViewById<TextView>(R.id.tx_confirm).isEnabled = isValid
                        }
                    }
                }
                val bundle = Bundle().apply {
                    putSerializable("resourceType", resourceType)
                    putSerializable("receiver", receiver)
                    putSerializable(TOKEN_ITEM, mTokenItem)
                    putSerializable("balance", trxBalance)
                    putSerializable(
                        "resources",
                        ArrayList(delegatedResources ?: ArrayList())
                    )
                }
                unfreezeFragment?.arguments = bundle
                showFragment = unfreezeFragment!!
                tag = UNFREEZE_FRAGMENT_KEY
            }
        }
        // A fresh transaction is needed because the one from hideFragment has already been
        // committed.
        mFragmentTransaction = supportFragmentManager.beginTransaction()
        mFragmentTransaction.add(R.id.fragment_container, showFragment, tag).commitAllowingStateLoss()
    }

    private var tabBeans: MutableList<TabBean>? = null

    private fun addTabSelectListener() {
        val onTabSelectedListener = createTabListener()
        onTabSelectedListener?.let {
            findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(it)
        }
    }

    /**
     * For each tab with a TabBean at the same index, inflates layoutResId as its custom view, sets
     * its title, its optional icon and an Int tag, and selects tab 0. The listener is then invoked
     * directly so the title colors match the initial selection.
     */
    private fun initCustomTabs(layoutResId: Int) {
        // The tab strip is passed only as the parent for layout params. attachToRoot is false, so
        // the view is not added here.
        var tabStrip = findViewById<TabLayout>(R.id.tab_layout).getChildAt(0) as LinearLayout
        val tabCount = findViewById<TabLayout>(R.id.tab_layout).tabCount
        var i = 0
        if (tabCount > 0) {
            do {

                var tabData = tabBeans?.get(i)
                if (tabData != null) {
                    val tab = findViewById<TabLayout>(R.id.tab_layout).getTabAt(i)
                    if (tab != null) {
                        if (i == 0) {
                            tab.select()
                        }
                        // createTabListener and onCustomTabClick cast this tag to Int, so it must
                        // be set before they run.
                        tab.tag = i
                        val tabView = LayoutInflater.from(this)
                            .inflate(layoutResId, tabStrip, false)

                        val tabTitle = tabView.findViewById<TextView>(R.id.tx_tab_title)
                        if (null != tabTitle) {
                            tabTitle.text = tabData.title
                            tabTitle.setTextColor(findViewById<TabLayout>(R.id.tab_layout).tabTextColors)
                        }
                        val imgTabIcon = tabView.findViewById<ImageView>(R.id.img_tab_icon)
                        // A non-positive icon value means no icon, leaving the layout's default
                        // image.
                        if (null != imgTabIcon && tabData.icon > 0) {
                            imgTabIcon.setImageResource(tabData.icon)
                        }
                        tab.customView = tabView
                        val onTabSelectedListener = createTabListener()
                        onTabSelectedListener?.let {
                            // A listener created here is not registered. It is only called once to
                            // color this tab for its current state.
                            if (tab.isSelected) {
                                it.onTabSelected(tab)
                            } else {
                                it.onTabUnselected(tab)
                            }
                        }
                    }
                }
                i++
            } while (i < tabCount)
        }
    }

    /**
     * Returns the view's bounds in screen coordinates, to match MotionEvent raw coordinates. A
     * null view yields an empty rect at 0,0.
     */
    private fun getViewRect(view: View?): RectF {
        val location = IntArray(2)
        view?.getLocationOnScreen(location)
        return RectF(
            location[0].toFloat(),
            location[1].toFloat(),
            (location[0] + (view?.width ?: 0)).toFloat(),
            (location[1] + (view?.height ?: 0)).toFloat()
        )
    }

    /**
     * In freeze mode, a touch outside the others-address field clears its focus, unless the amount
     * field holds focus. The event is always passed on to super.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (mBusiness == Business.FREEZE) {
            freezeFragment?.getOthersAddressView()?.let {
                val others = getViewRect(it)
                if (!others.contains(ev.rawX, ev.rawY)) {
                    // This is true only when the amount view exists and lacks focus. A null amount
                    // view skips the clearing.
                    if (freezeFragment?.getAmountView()?.hasFocus() == false) {
                        it.clearFocus()
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Base listener with a no-op reselect, so subclasses only handle select and unselect.
     */
    private abstract inner class TabSelectListener : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab) {

        }
    }

    private fun onCustomTabClick(tab: TabLayout.Tab, view: View) {
        val index = view.tag as Int
        // Hides the soft keyboard before switching tabs, so it does not stay over the new form.
        KeyboardUtils.hide(this)
        onTabClick(tab, index)
    }

    private fun onTabClick(tab: TabLayout.Tab, index: Int) {
        Logger.info("ResourceManageActivity", "${index + 1}")
        tab.select()
    }

    /**
     * Only tabs that already have a custom view get the click listener. The tag is reset to the
     * tab index, which onCustomTabClick reads.
     */
    private fun setOnTabClickListener() {
        val tabCount = findViewById<TabLayout>(R.id.tab_layout).tabCount
        if (tabCount > 0) {
            var i = 0
            do {
                val tab = findViewById<TabLayout>(R.id.tab_layout).getTabAt(i)
                if (tab != null) {
                    try {
                        tab.customView?.apply {
                            tag = i
                            setOnClickListener {
                                onCustomTabClick(tab, it)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                i++
            } while (i < tabCount)
        }
    }

    /**
     * Each call returns a new listener. Selected titles turn color_5ad5b2 and unselected ones
     * color_111111.
     */
    private fun createTabListener(): TabSelectListener? {
        return object : TabSelectListener() {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val customView = tab.customView
                // The Int cast relies on initCustomTabs having set tab.tag.
                val tag = tab.tag as Int
                Logger.debug("ResourceManageActivity", "tag=$tag")
                customView?.findViewById<TextView>(R.id.tx_tab_title)
                    ?.setTextColor(getColor(R.color.color_5ad5b2))
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                Logger.debug("ResourceManageActivity", "tag=" + tab.tag)
                val txTabTitle = tab.customView?.findViewById<TextView>(R.id.tx_tab_title)
                txTabTitle?.setTextColor(getColor(R.color.color_111111))
            }
        }
    }

    /**
     * Returns at once when no balance has loaded. Missing display fields show as "0".
     */
    private fun updateResourceAmounts() {
        val balance = trxBalance ?: return
        findViewById<TextViewWithCustomFont>(R.id.tx_self_energy_freeze_amount).text =
            balance.frozen_energy_balance_show ?: "0"
        findViewById<TextViewWithCustomFont>(R.id.tx_others_energy_freeze_amount).text =
            balance.delegated_frozen_balance_for_energy_show ?: "0"
        findViewById<TextViewWithCustomFont>(R.id.tx_energy_freeze_amount_total).text =
            balance.frozen_energy_all_balance_show ?: "0"

        findViewById<TextViewWithCustomFont>(R.id.tx_self_net_freeze_amount).text =
            balance.frozen_net_balance_show ?: "0"
        findViewById<TextViewWithCustomFont>(R.id.tx_others_net_freeze_amount).text =
            balance.delegated_frozen_balance_for_bandwidth_show ?: "0"
        findViewById<TextViewWithCustomFont>(R.id.tx_net_freeze_amount_total).text =
            balance.frozen_net_all_balance_show ?: "0"

        val energyUsed = balance.energy_used ?: "0"
        val energyLimit = balance.energy_limit ?: "0"
        // Available equals limit minus used, clamped at zero. For example, limit 1000 and used 250
        // show "750" and "/1000", while used 1200 shows "0".
        var availableEnergy = AmountUtils.subtract(energyLimit, energyUsed, 0)
        if (AmountUtils.signum(availableEnergy) < 0) {
            availableEnergy = "0"
        }
        findViewById<TextView>(R.id.tx_energy_used).text = availableEnergy
        findViewById<TextView>(R.id.tx_energy_limit).text = "/$energyLimit"


        val netUsed = balance.net_used ?: "0"
        val netLimit = balance.net_limit ?: "0"
        var availableNet = AmountUtils.subtract(netLimit, netUsed, 0)
        if (AmountUtils.signum(availableNet) < 0) {
            availableNet = "0"
        }
        findViewById<TextView>(R.id.tx_net_used).text = availableNet
        findViewById<TextView>(R.id.tx_net_limit).text = "/$netLimit"


        // A zero limit gives ratio "0", which avoids dividing by zero. Otherwise available/limit
        // is taken to 8 places and multiplied by 100 with a 0 argument, so 750/1000 becomes 75.
        val energyRatio = if (AmountUtils.signum(
                energyLimit
            ) == 0
        ) "0" else AmountUtils.multiply(
            AmountUtils.divide(
                availableEnergy,
                energyLimit, 8
            ), "100", 0
        )

        // Values above 100 are capped before toInt(), which parses the ratio string into the bar's
        // progress.
        val energyPercent = if (AmountUtils.compare(energyRatio, "100") > 0) 100 else energyRatio.toInt()
        findViewById<ProgressBar>(R.id.progress_bar_energy).progress = energyPercent


        val netRatio = if (AmountUtils.signum(
                netLimit
            ) == 0
        ) "0" else AmountUtils.multiply(
            AmountUtils.divide(
                availableNet,
                netLimit, 8
            ), "100", 0
        )

        val netPercent = if (AmountUtils.compare(netRatio, "100") > 0) 100 else netRatio.toInt()
        findViewById<ProgressBar>(R.id.progress_bar_net).progress = netPercent
    }

    /**
     * Every amount label uses the token type string as its unit.
     */
    private fun updateCoinUnits() {
        val unit = mTokenItem.type
        findViewById<TextView>(R.id.tx_coin_unit_self).text = unit
        findViewById<TextView>(R.id.tx_coin_unit_others).text = unit
        findViewById<TextView>(R.id.tx_coin_unit_energy_freeze_total).text = unit
        findViewById<TextView>(R.id.tx_net_coin_unit_self).text = unit
        findViewById<TextView>(R.id.tx_net_coin_unit_others).text = unit
        findViewById<TextView>(R.id.tx_coin_unit_net_freeze_total).text = unit
    }

    /**
     * The active header gets the selected background, the accent color and a 90dp width, while the
     * other gets 80dp with no background. bringToFront draws the active one on top where they
     * overlap. The receiver label and confirm text follow the business.
     */
    private fun updateTabStyles() {
        Logger.debug("ResourceManageActivity", "displayView")
        when (mBusiness) {
            Business.FREEZE -> {
                findViewById<TextView>(R.id.tx_freeze).run {
                    setBackgroundResource(R.drawable.bg_trx_tab_left_selected)
                    setTextColor(getColor(R.color.color_5ad5b2))
                    val params =
                        layoutParams
                    params.width = DensityUtils.dp(90f)
                    layoutParams = params
                }
                findViewById<TextView>(R.id.tx_thaw).run {
                    setBackgroundResource(0)
                    setTextColor(getColor(R.color.color_111111))
                    val params = layoutParams
                    params.width = DensityUtils.dp(80f)
                    layoutParams = params
                }
                findViewById<TextView>(R.id.tx_freeze).bringToFront()
                findViewById<TextView>(R.id.tx_receiver_title).text =
                    getString(R.string.trx_receiver_freeze)
                findViewById<TextView>(R.id.tx_confirm).text = getString(R.string.freeze)
            }
            Business.THAW -> {
                findViewById<TextView>(R.id.tx_freeze).run {
                    setBackgroundResource(0)
                    setTextColor(getColor(R.color.color_111111))
                    val params = layoutParams
                    params.width = DensityUtils.dp(80f)
                    layoutParams = params
                }
                findViewById<TextView>(R.id.tx_thaw).run {
                    setBackgroundResource(R.drawable.bg_trx_tab_left_selected)
                    setTextColor(getColor(R.color.color_5ad5b2))
                    val params =
                        layoutParams
                    params.width = DensityUtils.dp(90f)
                    layoutParams = params
                }
                findViewById<TextView>(R.id.tx_thaw).bringToFront()
                findViewById<TextView>(R.id.tx_receiver_title).text = getString(R.string.to)
                findViewById<TextView>(R.id.tx_confirm).text = getString(R.string.thaw)
            }
        }
    }

    /**
     * start() stores the token under TOKEN_ITEM, which requestData reads back. A null context
     * skips startActivity through the safe call.
     */
    companion object Launcher {
        private const val TAG = "ResourceManageActivity"
        /**
         * These are fragment tags used when fragments are added to fragment_container.
         */
        private const val FREEZE_FRAGMENT_KEY = "FreezeFragment"
        private const val UNFREEZE_FRAGMENT_KEY = "UnfreezeFragment"
        private const val TOKEN_ITEM = "tokenItem"
        fun start(context: Context?, tokenItem: TokenItem) {
            val intent = Intent(context, ResourceManageActivity::class.java)
            intent.putExtra(TOKEN_ITEM, tokenItem)
            context?.startActivity(intent)
        }
    }
}
