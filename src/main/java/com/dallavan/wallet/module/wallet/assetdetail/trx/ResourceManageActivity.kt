/*
 * Shows the staking and resource balances for one token and lets the user submit a freeze or thaw
 * transaction for energy or net, for self or for others. requestData reads the token from the
 * intent, adds the fragment for the current businessType, builds a two-page tab pager whose page
 * changes call switchBusinessTab, and starts fetchData. fetchData runs the delegated-resource and
 * balance requests side by side, and hands data to the fragments only once both fields are
 * non-null. The radio groups and the tab switch keep businessType, resourceType and receiver in
 * activity fields and push them into whichever fragments exist. Submitting goes from a confirm
 * dialog to a password dialog to submitFreezeTx, which signs the transaction, sends it and then
 * refetches on success.
 */
package com.dallavan.wallet.module.wallet.assetdetail.trx

import android.content.Context
import android.content.Intent
import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.component.BasePageFragment
import com.dallavan.wallet.base.component.tab.model.TabBean
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.textview.AutofitTextViewWithCustomFont
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.databinding.ActivityTrxResourceManageBinding
import com.dallavan.wallet.model.response.ServerTime
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.trx.DelegatedResource
import com.dallavan.wallet.model.response.trx.DelegatedResourceItem
import com.dallavan.wallet.model.response.trx.TrxBalance
import com.dallavan.wallet.model.response.trx.TrxBlock
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.assetdetail.trx.def.ResourceManageDialog
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.KeyBoardUtils
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.PasswordUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.widget.MessageDialog
import io.reactivex.functions.BiFunction
import com.walletconnect.BusinessType
import com.walletconnect.AppLogger
import com.walletconnect.BalanceUpdateEvent
import com.walletconnect.CardanoApi
import com.walletconnect.ResourceType
import com.walletconnect.Receiver
import io.reactivex.Observable
import kotlin.Pair
import org.greenrobot.eventbus.EventBus
import com.walletconnect.ApiException
import com.walletconnect.NodeApi
import com.walletconnect.WalletApi2
import com.walletconnect.NetworkBoundResource
import com.walletconnect.ServiceLocator
import wallet.core.jni.proto.Tron
import java.lang.reflect.Type
import java.util.Locale

/**
 * Hosts one FreezeFragment and one UnfreezeFragment in R.id.container, showing one and hiding the
 * other, while the activity keeps the selection state, the confirm button and the network calls.
 */
class ResourceManageActivity :
    BaseBindingActivity<ActivityTrxResourceManageBinding>()
{
    /**
     * Set in requestData from the "tokenItem" extra; any method that reads it before requestData
     * runs throws UninitializedPropertyAccessException.
     */
    private lateinit var tokenItem: TokenItem

    /**
     * Null until the balance request succeeds, and set back to null by a non-refresh fetchData so
     * that stale values are not pushed to the fragments.
     */
    private var balance: TrxBalance? = null

    /**
     * Same lifecycle as balance: null until the delegated-resource request succeeds, and cleared
     * by a non-refresh fetch.
     */
    private var delegatedResources: List<DelegatedResourceItem>? = null

    private lateinit var fragmentManager: FragmentManager

    /**
     * Reassigned before every commit, because a FragmentTransaction can be committed only once.
     */
    private lateinit var fragmentTransaction: FragmentTransaction

    /**
     * Created lazily, either in requestData or on the first switch to FREEZE, and then reused by
     * show and hide.
     */
    private var freezeFragment: FreezeFragment? = null

    /**
     * Created lazily, either in requestData or on the first switch to THAW; its arguments take a
     * copy of the delegated resources.
     */
    private var unfreezeFragment: UnfreezeFragment? = null

    override fun getRightLastIconId() = R.drawable.ic_question

    override fun getTitleId() = R.string.resource_manage

    /**
     * Selects the fragment shown, the tab styling, the confirm-dialog strings and the operation
     * passed to SignUtil.sign4TRXFreeze.
     */
    private var businessType = BusinessType.FREEZE

    /**
     * Changed only by applyResourceType, then sent to both fragments and to the signer.
     */
    private var resourceType = ResourceType.ENERGY

    /**
     * SELF makes submitFreezeTx sign with a null receiver address, and any other value reads the
     * address from the active fragment.
     */
    private var receiver = Receiver.SELF

    override fun registerListener() {
        super.registerListener()
        binding.switchResourceUsage.setOnClickListener(this)
        binding.switchResourceStock.setOnClickListener(this)
        binding.txFreeze.setOnClickListener(this)
        binding.txThaw.setOnClickListener(this)
        binding.txConfirm.setOnClickListener(this)
        // Both radio groups rewrite the activity state and push it to the fragments at once, so a
        // hidden fragment is already in step when it is shown again.
        binding.rgResourceType.setOnCheckedChangeListener { _, checkedId ->
            applyResourceType(checkedId)
        }
        binding.rgReceiver.setOnCheckedChangeListener { _, checkedId ->
            applyReceiver(checkedId)
        }
    }

    /**
     * Any id other than radio_energy maps to NET, including -1, which RadioGroup reports when the
     * check is cleared.
     */
    private fun applyResourceType(checkedId: Int) {
        resourceType = if (checkedId == R.id.radio_energy) {
            ResourceType.ENERGY
        } else {
            ResourceType.NET
        }
        // Both fragments are updated even when one is hidden; the null-safe calls skip any
        // fragment not created yet.
        freezeFragment?.setResourceAndReceiver(resourceType, receiver)
        unfreezeFragment?.switchResource(resourceType, receiver)
    }

    /**
     * Any id other than radio_self maps to OTHERS; both fragments then get the new pair, as in
     * applyResourceType.
     */
    private fun applyReceiver(checkedId: Int) {
        receiver = if (checkedId == R.id.radio_self) {
            Receiver.SELF
        } else {
            Receiver.OTHERS
        }
        freezeFragment?.setResourceAndReceiver(resourceType, receiver)
        unfreezeFragment?.switchResource(resourceType, receiver)
    }

    override fun requestData() {
        super.requestData()
        showProgress()
        // The cast throws if the extra is missing, so start() is the shown way to open this
        // screen.
        tokenItem = intent.getSerializableExtra("tokenItem") as TokenItem
        fragmentManager = supportFragmentManager
        fragmentTransaction = fragmentManager.beginTransaction()
        // With the field default, the first call adds the FreezeFragment; the THAW branch applies
        // only if businessType was switched before requestData runs again.
        if (businessType == BusinessType.FREEZE) {
            if (freezeFragment != null) {
                fragmentTransaction.show(freezeFragment!!)
            } else {
                freezeFragment = FreezeFragment()
                freezeFragment?.setOperateCallback(object : FreezeFragment.OperateCallback {
                    override fun onSubmitStateChanged(canSubmit: Boolean) {
                        // The fragment's ready state enables the confirm button only while FREEZE
                        // is active and the button text differs from the submit string.
                        if (businessType == BusinessType.FREEZE && isNotConfirmLabel(binding.txConfirm)) {
                            binding.txConfirm.isEnabled = canSubmit
                        }
                    }
                })
                val bundle = Bundle()
                bundle.putSerializable("resourceType", resourceType)
                bundle.putSerializable("receiver", receiver)
                // balance may still be null here because fetchData starts after this; the fragment
                // gets real values later through setBalance.
                bundle.putSerializable("balance", balance)
                bundle.putSerializable("tokenItem", tokenItem)
                freezeFragment?.arguments = bundle
                fragmentTransaction.add(R.id.container, freezeFragment!!, "FreezeFragment")
            }
        } else if (businessType == BusinessType.THAW) {
            if (unfreezeFragment != null) {
                fragmentTransaction.show(unfreezeFragment!!)
            } else {
                unfreezeFragment = UnfreezeFragment().apply {
                    setOnOperateCallback(object : UnfreezeFragment.OperateCallback {
                        override fun onCanSubmitChanged(canSubmit: Boolean) {
                            if (businessType == BusinessType.THAW && isNotConfirmLabel(binding.txConfirm)) {
                                binding.txConfirm.isEnabled = canSubmit
                            }
                        }
                    })
                }
                val bundle = Bundle()
                bundle.putSerializable("resourceType", resourceType)
                bundle.putSerializable("receiver", receiver)
                bundle.putSerializable("balance", balance)
                // The list is copied into an ArrayList so the Bundle receives a Serializable, and
                // an empty list is used when resources are not loaded yet.
                bundle.putSerializable("resources", ArrayList(delegatedResources ?: emptyList()))
                bundle.putSerializable("tokenItem", tokenItem)
                unfreezeFragment?.arguments = bundle
                fragmentTransaction.add(R.id.container, unfreezeFragment!!, "FreezeFragment")
            }
        }
        // commitAllowingStateLoss lets the add go through even after the state has been saved, at
        // the cost of the add being lost on restore.
        fragmentTransaction.commitAllowingStateLoss()

        mTabMarginLeftOffset = 0
        binding.viewPager.offscreenPageLimit = 1
        // One TabBean is made per string in the array, and the tab helpers below index tabs by the
        // TabLayout position.
        val tabNames = resources.getStringArray(R.array.resource_manage_tabs)
        tabs = mutableListOf()
        for (tabName in tabNames) {
            val tabBean = TabBean(tabName)
            tabs?.add(tabBean)
        }
        val pagerAdapter = EmptyPagerAdapter(this)
        binding.viewPager.adapter = pagerAdapter
        // setupWithViewPager creates one tab per adapter page, so the pager adapter decides how
        // many tabs exist and initCustomTabs then matches them to beans by index.
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        // Must run before setOnTabClickListener, which attaches its click handlers only to tabs
        // that already have a custom view.
        initCustomTabs(R.layout.trx_resource_tab_item)
        setOnTabClickListener() //单击tab切换
        addTabSelectListener()
        binding.viewPager.currentItem = 0

        // Matches the 115dp width that updateBusinessView gives the selected tab, so the indicator
        // moves one tab width per page.
        var tabItemWidth = ScreenUtil.dp2px(115f)

        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Moves viewIndicator by setting its left margin from the scroll position. Example: at
            // position 0 with offset 0.5 the margin is 0 + 0 + 115dp × 0.5, truncated to whole
            // pixels.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                LogUtil.d("ResourceManageActivity", "position=$position,positionOffset=$positionOffset,positionOffsetPixels=$positionOffsetPixels")
                val marginLayoutParams = binding.viewIndicator.layoutParams as ConstraintLayout.LayoutParams
                var leftMargin = 0
                // The two resting positions are set exactly, so float rounding cannot leave the
                // indicator a pixel off a tab edge.
                if (position == 0 && positionOffset == 0f) {
                    leftMargin = mTabMarginLeftOffset
                } else if (position == 1 && positionOffset == 0f) {
                    leftMargin = mTabMarginLeftOffset + tabItemWidth
                } else {
                    leftMargin = (mTabMarginLeftOffset + position * tabItemWidth + tabItemWidth * positionOffset).toInt()
                }
                marginLayoutParams.leftMargin=leftMargin
                binding.viewIndicator.layoutParams = marginLayoutParams
            }

            // Page 0 maps to the freeze view and any other page to the thaw view, so swiping and
            // tab taps both reach switchBusinessTab.
            override fun onPageSelected(position: Int) {
                var view: AutofitTextViewWithCustomFont? = null
                if (position == 0) {
                    view = binding.txFreeze
                } else {
                    view = binding.txThaw
                }
                switchBusinessTab(view)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        });




        // Applies the tab styling and labels for the starting businessType before any data
        // arrives.
        updateBusinessView()
        bindTokenNames()
        fetchData(false)
    }
    /**
     * Base left offset for the indicator. It is set to 0 in requestData and added to every margin
     * in onPageScrolled.
     */
    private var mTabMarginLeftOffset: Int = 0
    /**
     * 用来保存能用得到的tab页信息
     */
    protected var tabs: MutableList<TabBean>? = null

    /**
     * 初始化头顶的tab标题栏
     */
    fun initCustomTabs(layoutId: Int) {
        // Takes the TabLayout's first child as the tab strip and uses it only as the inflate
        // parent, so each custom view gets matching layout params.
        val linearLayout = binding.tabLayout.getChildAt(0) as LinearLayout
        for (i in 0 until binding.tabLayout.tabCount) {
            // A tab with no matching TabBean, or no Tab object, is skipped and keeps its default
            // view.
            val tabBean = tabs?.get(i) ?: continue
            val tab = binding.tabLayout.getTabAt(i) ?: continue
            if (i == 0) {
                tab.select()
            }
            // The Int tag is read back by TabSelectListener.onTabSelected; a tab without it would
            // fail that cast.
            tab.tag = i

            val view = LayoutInflater.from(this).inflate(layoutId, linearLayout, false)
            val tabTitle = view.findViewById<TextView>(R.id.title)
            if (null != tabTitle) {
                tabTitle.text = tabBean.title
                tabTitle.setTextColor(binding.tabLayout.tabTextColors)
            }
            val tabIcon = view.findViewById<ImageView>(R.id.image)
            if (null != tabIcon && tabBean.icon > 0) {
                tabIcon.setImageResource(tabBean.icon)
            }
            tab.customView = view
            // A separate listener sets the starting colours here, because addTabSelectListener
            // registers the lasting one only after this loop.
            val selectListener = createTabSelectListener()
            if (tab.isSelected) {
                selectListener.onTabSelected(tab)
            } else {
                selectListener.onTabUnselected(tab)
            }
        }
    }

    /**
     * 给每个tab设置监听
     */
    fun setOnTabClickListener() {
        // Clicks go to the custom views, so tabs without one get no handler; any exception is
        // printed and the loop goes on.
        for (i in 0 until binding.tabLayout.tabCount) {
            val tab = binding.tabLayout.getTabAt(i)
            try {
                tab?.let {
                    val tabView = it.customView
                    if (tabView != null) {
                        tabView.tag = i
                        tabView.setOnClickListener { v ->
                            val position = v.tag as Int
                            // Hides the keyboard first so an open field in the fragment does not
                            // stay over the new page.
                            KeyBoardUtils.hideSoftKeyboard(this@ResourceManageActivity)
                            onTabClick(it, position)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * tab.select() lets the TabLayout, linked by setupWithViewPager, move the pager;
     * onPageSelected then switches the business type.
     */
    private fun onTabClick(tab: TabLayout.Tab, position: Int) {
        //点击Tab
        val i = position + 1
        LogUtil.e("ResourceManageActivity", i.toString())
        tab.select()
    }

    fun addTabSelectListener() {
        val selectListener = createTabSelectListener()
        binding.tabLayout.addOnTabSelectedListener(selectListener)
    }

    /**
     * 创建一个tab选择监听
     */
    fun createTabSelectListener(): BaseTabSelectListener {
        return TabSelectListener()
    }

    /**
     * Reselecting does nothing; subclasses handle only selection and unselection.
     */
    abstract inner class BaseTabSelectListener : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab) {}
    }
    /**
     * Colours the title of the selected tab black and the other tabs white; the icon is left
     * unchanged.
     */
    inner class TabSelectListener : BaseTabSelectListener() {
        override fun onTabSelected(tab: TabLayout.Tab) {
            val tabView = tab.customView
            // Needs the Int tag set in initCustomTabs, or the cast throws.
            val position = tab.tag as Int
            LogUtil.d("ResourceManageActivity","tag=$position")

            if (tabView != null) {
                val tabTitle = tabView.findViewById<TextView>(R.id.title)
                if (null != tabTitle) {
                    tabTitle.setTextColor(getColor(R.color.color_black))
                }
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            val tabView = tab.customView
            LogUtil.d("ResourceManageActivity","tag=${tab.tag}")
            if (tabView != null) {
                val tabTitle = tabView.findViewById<TextView>(R.id.title)
                if (null != tabTitle) {
                    tabTitle.setTextColor(getColor(R.color.color_white))
                }
            }
        }
    }
    /**
     * Sends two independent requests, and whichever finishes second pushes both values to the
     * fragments and shows the content. A non-refresh fetch clears both first, so nothing stale is
     * pushed. A refresh keeps the old values, so the first reply to arrive pushes fresh data next
     * to stale data until the second one lands.
     */
    private fun fetchData(isRefresh: Boolean) {
        if (!isRefresh) {
            balance = null
            delegatedResources = null
        }
        ServiceLocator.createService(NodeApi::class.java)
            .delegatedResources()
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<DelegatedResource>>(this) {
                override fun onSuccess(httpResult: HttpResult<DelegatedResource>) {
                    // Code 0 means success; any other code shows the server message both as the
                    // error state and as a toast.
                    if (httpResult.code == 0) {
                        delegatedResources = httpResult.data.delegated_resource
                        if (balance != null && delegatedResources != null) {
                            freezeFragment?.setBalance(balance!!)
                            unfreezeFragment?.updateData(balance!!, delegatedResources!!)
                            showContent()
                        }
                    } else {
                        showError(httpResult.message)
                        ToastUtil.show(httpResult.message)
                    }
                }

                override fun onError(responseThrowable: ApiException?) {
                    showError(responseThrowable?.message)
                    ToastUtil.show(responseThrowable?.message)
                }
            })


        // NetworkBoundResource is given the call and the Gson type of the response, and
        // asObservable turns it into the stream subscribed below.
        object: NetworkBoundResource<HttpResult<TrxBalance>>() {
            override fun createCall(): Observable<HttpResult<TrxBalance>> {
                // Lowercasing with Locale.ROOT keeps the path segment the same under every device
                // locale, for example Turkish dotted and dotless i.
                return ServiceLocator.createService(CardanoApi::class.java).getTrxBalance(tokenItem.type.lowercase(Locale.ROOT))
            }

            override fun getType(): Type {
                return object : TypeToken<HttpResult<TrxBalance>>() {}.type
            }
        }.asObservable()
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<TrxBalance>>(this) {
                override fun onSuccess(httpResult: HttpResult<TrxBalance>) {
                    if (httpResult.code == 0) {
                        balance = httpResult.data
                        // The balance panels are redrawn as soon as the balance arrives, even
                        // while the delegated resources are still pending.
                        reloadBalanceViews()
                        if (balance != null && delegatedResources != null) {
                            freezeFragment?.setBalance(balance!!)
                            unfreezeFragment?.updateData(balance!!, delegatedResources!!)
                            showContent()
                        }
                    } else {
                        showError(httpResult.message)
                        AppLogger.showToast(this, httpResult.message)
                    }
                }

                override fun onError(responseThrowable: ApiException) {
                    showError(responseThrowable.message)
                    AppLogger.showToast(this, responseThrowable.message)
                }

            })

    }

    /**
     * All six unit labels show the raw token type as the unit.
     */
    private fun bindTokenNames() {
        val tokenName = tokenItem.type
        binding.txNetAllUnit.text = tokenName
        binding.txEnergySelfUnit.text = tokenName
        binding.txEnergyAllUnit.text = tokenName
        binding.txNetSelfUnit.text = tokenName
        binding.txNetOthersUnit.text = tokenName
        binding.txEnergyOthersUnit.text = tokenName
    }

    override fun initializeView() {
        super.initializeView()
        initWarnText()
    }

    /**
     * Builds the warning text with the stake-v2 phrase inserted, highlights that phrase, and makes
     * the whole text open the compose "staking/main" route.
     */
    private fun initWarnText() {
        val value = getString(R.string.warn_text, getString(R.string.to_stake_v2))
        val stakeV2 = getString(R.string.to_stake_v2)
        val spannableString = AppLogger.highlightText(value, stakeV2, getColor(R.color.color_FF226FE3))
        binding.txWarn.text = spannableString
        binding.txWarn.setOnClickListener { view ->
            // ignores a repeated click on the same view within 500 ms
            val currentTimeMillis = System.currentTimeMillis()
            // Example: a click at 1000 ms and a second click at 1300 ms on the same view is
            // ignored, since 300 < 500. The timestamp is updated even on ignored clicks, so clicks
            // spaced 400 ms apart keep being ignored.
            val isClickAllowed = !(ClickUtil.lastClickTime != 0L && currentTimeMillis - ClickUtil.lastClickTime < 500L && ClickUtil.lastClickViewId == view.id)
            ClickUtil.lastClickTime = currentTimeMillis
            ClickUtil.lastClickViewId = view.id
            if (isClickAllowed) {
                ComposeMainActivity.start(this, "staking/main")
            }
        }
    }

    /**
     * The selected tab gets the background, black text and 115dp width, and the other gets no
     * background, white text and 102.5dp. bringToFront draws the selected one above its sibling.
     */
    private fun updateBusinessView() {
        LogUtil.d("ResourceManageActivity", "displayView")
        if (businessType == BusinessType.FREEZE) {
            binding.txFreeze.setBackgroundResource(R.drawable.bg_resource_tab)
            binding.txFreeze.setTextColor(getColor(R.color.color_black))
            var rootParameter = binding.txFreeze.layoutParams
            rootParameter.width = ScreenUtil.dp2px(115f)
            binding.txFreeze.layoutParams = rootParameter

            binding.txThaw.setBackgroundResource(0)
            binding.txThaw.setTextColor(getColor(R.color.color_white))
            rootParameter=binding.txThaw.layoutParams
            rootParameter.width = ScreenUtil.dp2px(102.5f)
            binding.txThaw.layoutParams = rootParameter

            binding.txFreeze.bringToFront()
            binding.txBalanceTitle.text = getString(R.string.freeze_balance)
            binding.txConfirm.text = getString(R.string.submit)
            // The text was just set to the submit string, so isNotConfirmLabel is false here and
            // the button always starts disabled in FREEZE.
            if (!isNotConfirmLabel(binding.txConfirm)) {
                binding.txConfirm.isEnabled = false
            }
        } else if (businessType == BusinessType.THAW) {

            val rootParameter = binding.txFreeze.layoutParams
            binding.txFreeze.setBackgroundResource(0)
            binding.txFreeze.setTextColor(getColor(R.color.color_white))
            rootParameter.width = ScreenUtil.dp2px(102.5f)
            binding.txFreeze.layoutParams = rootParameter

            val rootParameter2 = binding.txThaw.layoutParams
            binding.txThaw.setBackgroundResource(R.drawable.bg_resource_tab)
            binding.txThaw.setTextColor(getColor(R.color.color_black))
            rootParameter2.width = ScreenUtil.dp2px(115f)
            binding.txThaw.layoutParams = rootParameter2

            binding.txThaw.bringToFront()

            binding.txBalanceTitle.text = getString(R.string.thaw_balance)
            // THAW changes only the label and leaves the button's enabled state as it was.
            binding.txConfirm.text = getString(R.string.in_confirm)
        }
    }

    /**
     * True when the button text differs from the submit string. Both fragment callbacks and the
     * FREEZE setup use it to decide whether to touch isEnabled.
     */
    private fun isNotConfirmLabel(view: TextView) = view.text != getString(R.string.submit)

    /**
     * Returns early when the tapped type is already active, so repeat taps do not restyle the tabs
     * or commit transactions. A view that is neither tab falls through and refreshes with the
     * unchanged type.
     */
    private fun switchBusinessTab(v: View) {
        if (v === binding.txFreeze) {
            if (businessType == BusinessType.FREEZE) return
            businessType = BusinessType.FREEZE
        } else if (v === binding.txThaw) {
            if (businessType == BusinessType.THAW) return
            businessType = BusinessType.THAW
        }
        updateBusinessView()
        showBusinessFragment()
    }

    /**
     * Hides the other fragment if it is visible, then either shows the existing fragment and
     * resends resourceType and receiver, or creates it with fresh arguments and adds it.
     */
    private fun showBusinessFragment() {
        if (businessType == BusinessType.FREEZE) {
            if (unfreezeFragment != null && unfreezeFragment!!.isVisible()) {
                hideFragment(unfreezeFragment!!)
            }

            val oldFragment = freezeFragment
            if (null != oldFragment) {
                showFragment(oldFragment)
                oldFragment.setResourceAndReceiver(resourceType, receiver)
            } else {
                freezeFragment = FreezeFragment()
                freezeFragment?.setOperateCallback(object : FreezeFragment.OperateCallback {
                    override fun onSubmitStateChanged(canSubmit: Boolean) {
                        if (businessType == BusinessType.FREEZE && isNotConfirmLabel(binding.txConfirm)) {
                            binding.txConfirm.isEnabled = canSubmit
                        }
                    }
                })
                val bundle = Bundle()
                bundle.putSerializable("resourceType", resourceType)
                bundle.putSerializable("receiver", receiver)
                bundle.putSerializable("balance", balance)
                bundle.putSerializable("tokenItem", tokenItem)
                freezeFragment!!.arguments = bundle
                // A new transaction is needed because the one from requestData was already
                // committed.
                fragmentTransaction = fragmentManager.beginTransaction()
                fragmentTransaction.add(R.id.container, freezeFragment!!, "FreezeFragment")
                fragmentTransaction.commitAllowingStateLoss()
            }
        } else {
            if (freezeFragment != null && freezeFragment!!.isVisible()) {
                hideFragment(freezeFragment!!)
            }

            val oldFragment = unfreezeFragment
            if (null != oldFragment) {
                showFragment(oldFragment)
                oldFragment.switchResource(resourceType, receiver)
            } else {
                unfreezeFragment = UnfreezeFragment()
                unfreezeFragment?.setOnOperateCallback(object : UnfreezeFragment.OperateCallback {
                    override fun onCanSubmitChanged(canSubmit: Boolean) {
                        if (businessType == BusinessType.THAW && isNotConfirmLabel(binding.txConfirm)) {
                            binding.txConfirm.isEnabled = canSubmit
                        }
                    }
                })
                val bundle = Bundle()
                bundle.putSerializable("resourceType", resourceType)
                bundle.putSerializable("receiver", receiver)
                bundle.putSerializable("tokenItem", tokenItem)
                bundle.putSerializable("balance", balance)
                // Same ArrayList copy as in requestData, so a fragment created before the
                // resources load starts with an empty list.
                bundle.putSerializable(
                    "resources", ArrayList(
                        delegatedResources ?: mutableListOf<DelegatedResourceItem>()
                    )
                )
                unfreezeFragment!!.arguments = bundle
                fragmentTransaction = fragmentManager.beginTransaction()
                fragmentTransaction.add(R.id.container, unfreezeFragment!!, "UnfreezeFragment")
                fragmentTransaction.commitAllowingStateLoss()
            }
        }
    }

    /**
     * Uses its own single-use transaction, committed at once, so a show is never batched with an
     * unrelated change.
     */
    private fun showFragment(pageFragment: BasePageFragment) {
        fragmentManager = supportFragmentManager
        fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.show(pageFragment)
        fragmentTransaction.commitAllowingStateLoss()
    }

    private fun hideFragment(pageFragment: BasePageFragment) {
        fragmentManager = supportFragmentManager
        fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.hide(pageFragment)
        fragmentTransaction.commitAllowingStateLoss()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        v ?: return
        when (v.id) {
            R.id.tx_freeze, R.id.tx_thaw -> {
                switchBusinessTab(v)
            }

            R.id.switch_resource_usage -> {
                // The icon is chosen after the toggle: ic_open_popup when the layout is now
                // visible, ic_close when it is gone.
                binding.layoutResourceUsage.setVisibility(if (binding.layoutResourceUsage.getVisibility() == View.VISIBLE) View.GONE else View.VISIBLE)
                binding.switchResourceUsage.setImageResource(if (binding.layoutResourceUsage.getVisibility() == View.VISIBLE) R.drawable.ic_open_popup else R.drawable.ic_close)
            }

            R.id.switch_resource_stock -> {
                binding.layoutResourceStock.setVisibility(if (binding.layoutResourceStock.getVisibility() == View.VISIBLE) View.GONE else View.VISIBLE)
                binding.switchResourceStock.setImageResource(if (binding.layoutResourceStock.getVisibility() == View.VISIBLE) R.drawable.ic_open_popup else R.drawable.ic_close)
            }
            R.id.tx_confirm -> {
                // Fast repeat taps are dropped before any dialog opens, so stacked confirm dialogs
                // are not created.
                if (ClickUtil.isFastClick(v)) {
                    return
                }
                // Both the dialog title and its confirm label follow businessType.
                val title = getString(if (businessType == BusinessType.FREEZE) R.string.confirm_stake else R.string.confirm_unfreeze)
                val confirm = getString(if (businessType == BusinessType.FREEZE) R.string.confirm else R.string.unfreeze)
                MessageDialog(getString(R.string.cancel), title, confirm)
                    .setClickListener {
                        // The transaction is built only when the password dialog reports success,
                        // and the password goes straight to signing.
                        PasswordUtil.showDialog(this) { isOk, pwd ->
                            if (isOk) {
                                submitFreezeTx(pwd)
                            }
                        }
                    }
                    .show(supportFragmentManager)
            }
        }
    }

    /**
     * Gathers the receiver address and amount from the active fragment and converts the amount to
     * base units. It then zips the latest block with server time, signs, sends the raw transaction
     * and reports the result.
     */
    private fun submitFreezeTx(pwd: String) {
        // The address is null for SELF. For OTHERS it comes from the fragment that matches
        // businessType, and it is also null if that fragment does not exist.
        val receiverAddress = if (receiver != Receiver.SELF) {
            if (businessType == BusinessType.FREEZE) {
                freezeFragment?.getOthersAddressText()
            } else {
                unfreezeFragment?.getTargetAddress()
            }
        } else {
            null
        }
        val amount = if (businessType == BusinessType.FREEZE) {
            freezeFragment?.getAmountText()
        } else {
            unfreezeFragment?.getInputAmount()
        }
        val coinConfigInfo = AppModule.provideCoinConfigInfo(tokenItem.type)
        val decimals = coinConfigInfo?.decimals
        // Without the token's decimals the amount cannot be scaled, so the method stops with a
        // toast before any progress dialog or request.
        if (decimals == null) {
            AppLogger.showToast(this, "CoinConfigInfo is null")
            return
        }

        showProgressDialog(false)

        val trxApi = ServiceLocator.createService(CardanoApi::class.java)
        val timeApi: WalletApi2 = ServiceLocator.createService(WalletApi2::class.java)

        // Both requests must return code 0. If the block request failed, its message is thrown;
        // otherwise the server-time message is thrown. The exception ends the chain as an error.
        Observable.zip(trxApi.getTrxBlock(), timeApi.getServerTime(), BiFunction {
                trxBlockHttpResult: HttpResult<TrxBlock>,
                serverTimeHttpResult: HttpResult<ServerTime> ->
            if (trxBlockHttpResult.code == 0 && serverTimeHttpResult.code == 0) {
                Pair(trxBlockHttpResult.data, serverTimeHttpResult.data)
            } else if (trxBlockHttpResult.code != 0) {
                throw IllegalArgumentException(trxBlockHttpResult.message)
            } else {
                throw IllegalArgumentException(serverTimeHttpResult.message)
            }
        }).flatMap { blockAndTimeResponse: Pair<TrxBlock, ServerTime> ->
            val block = blockAndTimeResponse.first
            val timestamp = blockAndTimeResponse.second.now_time
            // multiple is 10 to the power of decimals. Example: with decimals 6, an amount of 1.5
            // becomes 1500000 after multiplying with scale 0.
            val multiple = BigDecimalUtil.pow("10", decimals).toPlainString()
            val value = BigDecimalUtil.mul(amount, multiple, 0)
            // The block, the server time as timestamp, the base-unit value, the receiver address,
            // resourceType and businessType all go into the signed transaction.
            SignUtil.sign4TRXFreeze(pwd, block, value, receiverAddress, resourceType, businessType, timestamp)
        }.flatMap { output: Tron.SigningOutput ->
            val txRaw = Numeric.toHexString(output.encoded.toByteArray(), false)
            val txId = Numeric.toHexString(output.id.toByteArray(), false)
            LogUtil.d("ResourceManageActivity", "txRaw = $txRaw")
            LogUtil.d("ResourceManageActivity", "txId = $txId")
            val body = JsonObject()
            body.addProperty("tx_raw", txRaw)
            ServiceLocator.createService(CardanoApi::class.java)
                .sendTransaction(tokenItem.type.lowercase(Locale.ROOT), body)
        }.compose(ServiceLocator.forProvider(this))
            .subscribe(object :
                ServiceLocator.HttpObserver<HttpResult<SendTxResponse>>(this) {
                override fun onSuccess(result: HttpResult<SendTxResponse>) {
                    dismissProgressDialog()
                    if (result.code == 0) {
                        // Notifies EventBus subscribers that balances changed; this screen
                        // refetches on its own through reloadData.
                        EventBus.getDefault().post(BalanceUpdateEvent())
                        val message = if (businessType == BusinessType.FREEZE) {
                            // Only a freeze clears the fragment inputs and shows the txconfirm
                            // message; a thaw shows submit_success.
                            freezeFragment?.clearInputs()
                            getString(R.string.txconfirm)
                        } else {
                            getString(R.string.submit_success)
                        }

                        if ((resourceType != ResourceType.ENERGY || receiver != Receiver.SELF) &&
                            (resourceType != ResourceType.ENERGY || receiver != Receiver.OTHERS) &&
                            (resourceType != ResourceType.NET || receiver != Receiver.SELF) &&
                            (resourceType != ResourceType.NET || receiver != Receiver.OTHERS)) {
                        }
                        ToastUtil.show(message)

                        // A refresh fetch keeps the current balance and resources on screen while
                        // the new ones load.
                        reloadData()
                    } else {
                        ToastUtil.show(
                            if (result.code == 220) {
                                getString(R.string.unfreeze_later)
                            } else {
                                result.message
                            }
                        )
                    }
                }

                override fun onError(responseThrowable: ApiException) {
                    dismissProgressDialog()
                    ToastUtil.show(responseThrowable.message)
                }

            })
    }

    private fun reloadData() {
        fetchData(true)
    }

    /**
     * Does nothing until a balance has arrived. Any missing field shows "0".
     */
    private fun reloadBalanceViews() {
        val balance = balance ?: return

        val energyStock = balance.frozen_energy_balance_show ?: "0"
        binding.txSelfEnergy.text = energyStock
        binding.txOthersEnergy.text = balance.delegated_frozen_balance_for_energy_show ?: "0"
        binding.txEnergyAll.text = balance.frozen_energy_all_balance_show ?: "0"

        val netStock = balance.frozen_net_balance_show ?: "0"
        binding.txSelfNet.text = netStock
        binding.txOthersNet.text = balance.delegated_frozen_balance_for_bandwidth_show ?: "0"
        binding.txNetAll.text = balance.frozen_net_all_balance_show ?: "0"

        val energyUsed = balance.energy_used ?: "0"
        val energyLimit = balance.energy_limit ?: "0"
        // Remaining = limit − used, set to "0" when negative. Example: limit 1000 and used 1200
        // give −200, which is shown as "0".
        val energyUnused = BigDecimalUtil.sub(energyLimit, energyUsed, 0).let {
            if (BigDecimalUtil.compareWithZero(it) >= 0) it else "0"
        }
        binding.txEnergyRemain.text = energyUnused
        binding.txEnergyLimit.text = "/$energyLimit"

        val netUsed = balance.net_used ?: "0"
        val netLimit = balance.net_limit ?: "0"
        val netUnused = BigDecimalUtil.sub(netLimit, netUsed, 0).let {
            if (BigDecimalUtil.compareWithZero(it) >= 0) it else "0"
        }
        binding.txNetRemain.text = netUnused
        binding.txNetLimit.text = "/$netLimit"

        var energyProgressS = "0"
        // A zero limit leaves the progress at "0" and skips the division. Example: remaining 250
        // of limit 1000 gives 0.25 × 100 = 25.
        if (BigDecimalUtil.compareWithZero(energyLimit) != 0) {
            energyProgressS = BigDecimalUtil.mul(BigDecimalUtil.div(energyUnused, energyLimit, 8), "100", 0)
        }
        // Progress is capped at 100, and the string must be a whole number for toInt, which the
        // scale-0 multiply provides.
        energyProgressS = if (BigDecimalUtil.compare(energyProgressS, "100") > 0) "100" else energyProgressS
        binding.progressEnergy.progress = energyProgressS.toInt()

        var netProgressS = "0"
        if (BigDecimalUtil.compareWithZero(netLimit) != 0) {
            netProgressS = BigDecimalUtil.mul(BigDecimalUtil.div(netUnused, netLimit, 8), "100", 0)
        }
        netProgressS = if (BigDecimalUtil.compare(netProgressS, "100") > 0) "100" else netProgressS
        binding.progressNet.progress = netProgressS.toInt()
    }

    /**
     * Returns the view's bounds in screen pixels. A null view gives an empty rect at 0,0.
     */
    private fun getViewScreenRect(view: View?): RectF {
        // getLocationOnScreen(int[] location)
        // 获取控件在屏幕中的位置，返回的数组分别为控件左顶点的 x、y 的值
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
     * In FREEZE, a touch outside the others-address field clears that field's focus unless the
     * amount field holds focus. The event is always passed on to super, and a missing fragment or
     * field passes it through untouched.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (businessType == BusinessType.FREEZE) {
            val othersEditText = freezeFragment?.getOthersAddressEditText() ?: return super.dispatchTouchEvent(ev)
            if (!getViewScreenRect(othersEditText).contains(ev.rawX, ev.rawY)) {
                val amountEditText = freezeFragment?.getAmountEditText() ?: return super.dispatchTouchEvent(ev)
                if (!amountEditText.hasFocus()) {
                    othersEditText.clearFocus()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onRightLastIconClick(v: View) {
        if (ClickUtil.isFastClick(v)) {
            return
        }
        // The fast-click check keeps repeat taps from stacking more help dialogs.
        ResourceManageDialog.newInstance().show(supportFragmentManager)
    }

    /**
     * A full reload clears the cached balance and resources, like the first load.
     */
    override fun onRetryLoadData() {
        showProgress()
        fetchData(false)
    }

    companion object {
        /**
         * The only entry point shown. It puts the token under the "tokenItem" key that requestData
         * reads, and does nothing if context is null.
         */
        fun start(context: Context?, tokenItem: TokenItem) {
            val starter = Intent(context, ResourceManageActivity::class.java)
            starter.putExtra("tokenItem", tokenItem)
            context?.startActivity(starter)
        }
    }
}
