package com.dallavan.wallet.main.setting

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BasePageFragment
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.base.widget.SettingItemView
import com.dallavan.wallet.main.setting.joincommunity.JoinCommunityActivity
import com.dallavan.wallet.main.setting.preference.PreferenceActivity
import com.dallavan.wallet.main.setting.safe.SafeSettingActivity
import com.dallavan.wallet.main.setting.suggestion.SuggestionActivity
import com.dallavan.wallet.main.wallet.addressbook.AddressListActivity
import com.dallavan.wallet.main.wallet.message.SystemMessageListActivity
import com.dallavan.wallet.main.wallet.walletmanage.MultiWalletsActivity
import com.dallavan.wallet.mode.response.message.MessageCount
import ui.ActivityNavigator
import ui.ToastUtils
import util.AmountUtils
import util.ChainInfo
import util.ClickUtils
import util.DensityUtils
import api.CoinListApi
import wallet.WalletManager

/**
 * Settings tab. It sends each row's click to its screen and shows the unread system-message count
 * as that row's subtitle.
 */
class SettingFragment : BasePageFragment(), View.OnClickListener {

    private var multiWalletsItem: SettingItemView? = null
    private var addressBookItem: SettingItemView? = null
    private var safeSettingItem: SettingItemView? = null
    private var preferenceItem: SettingItemView? = null
    private var systemMessageItem: SettingItemView? = null
    private var helpCenterItem: SettingItemView? = null
    private var supportItem: SettingItemView? = null
    private var joinCommunityItem: SettingItemView? = null
    private var suggestionItem: SettingItemView? = null
    private var aboutItem: SettingItemView? = null

    override fun getContentLayoutId(): Int {
        return R.layout.setting_fragment
    }

    override fun initializeView() {
        super.initializeView()
        multiWalletsItem = mRootView.findViewById(R.id.setting_item_multi_wallets)
        addressBookItem = mRootView.findViewById(R.id.setting_item_address_book)
        safeSettingItem = mRootView.findViewById(R.id.setting_item_safe_setting)
        preferenceItem = mRootView.findViewById(R.id.setting_item_preference)
        systemMessageItem = mRootView.findViewById(R.id.setting_item_system_message)
        helpCenterItem = mRootView.findViewById(R.id.help_center)
        joinCommunityItem = mRootView.findViewById(R.id.join_community)
        supportItem = mRootView.findViewById(R.id.support)
        suggestionItem = mRootView.findViewById(R.id.setting_item_suggestion)
        aboutItem = mRootView.findViewById(R.id.setting_item_about)

        (mRootView.findViewById<TextView>(R.id.tx_title).layoutParams as LinearLayout.LayoutParams).let {
            // Sets the title's top margin to the status bar height. The params are assigned back
            // so the new margin takes effect.
            it.topMargin = DensityUtils.getStatusBarHeight()
            mRootView.findViewById<TextView>(R.id.tx_title).layoutParams = it
        }
    }

    override fun onClick(v: View) {
        // Repeated taps are dropped, so one quick double tap cannot open a screen twice.
        if (ClickUtils.isFastClick(v)) return
        if (v.id == R.id.setting_item_multi_wallets) {
            ActivityNavigator.startActivity(requireActivity(), MultiWalletsActivity::class.java)
        } else if (v.id == R.id.setting_item_address_book) {
            // The address book opens for the current wallet, so it needs at least one wallet. With
            // none, only a toast is shown.
            if (WalletManager.getWalletCount() >= 1) {
                val walletId = WalletManager.getCurrentWalletId()
                AddressListActivity.start(activity!!, walletId = walletId)
            } else {
                ToastUtils.show(this, getString(R.string.no_wallet))
            }
        } else if (v.id == R.id.setting_item_safe_setting) {
            // The security screen also needs an existing wallet. Without one it shows the same
            // toast and goes no further.
            if (!WalletManager.hasWallet()) {
                ToastUtils.show(this, getString(R.string.no_wallet))
                return
            }
            ActivityNavigator.startActivity(requireActivity(), SafeSettingActivity::class.java)
        } else if (v.id == R.id.setting_item_preference) {
            ActivityNavigator.startActivity(requireActivity(), PreferenceActivity::class.java)
        } else if (v.id == R.id.setting_item_system_message) {
            ActivityNavigator.startActivity(requireActivity(), SystemMessageListActivity::class.java)
        } else if (v.id == R.id.setting_item_suggestion) {
            ActivityNavigator.startActivity(requireActivity(), SuggestionActivity::class.java)
        } else if (v.id == R.id.setting_item_about) {
            ActivityNavigator.startActivity(requireActivity(), AboutActivity::class.java)
        } else if (v.id == R.id.help_center) {
            val url = "https://support.app.example/hc/sections/900000245446"
            BaseHybridActivity.start(context, url)
        } else if (v.id == R.id.join_community) {
            ActivityNavigator.startActivity(requireActivity(), JoinCommunityActivity::class.java)
        } else if (v.id == R.id.support) {
            BaseHybridActivity.start(context, "https://support.app.example/")
        }
    }

    /**
     * This must run after initializeView. Each !! throws if its row was not found in the layout.
     */
    override fun registerListener() {
        super.registerListener()
        multiWalletsItem!!.setOnClickListener(this)
        addressBookItem!!.setOnClickListener(this)
        safeSettingItem!!.setOnClickListener(this)
        preferenceItem!!.setOnClickListener(this)
        systemMessageItem!!.setOnClickListener(this)
        helpCenterItem!!.setOnClickListener(this)
        joinCommunityItem!!.setOnClickListener(this)
        supportItem!!.setOnClickListener(this)
        suggestionItem!!.setOnClickListener(this)
        aboutItem!!.setOnClickListener(this)
        // The share row has no field and gets its own listener, with the same fast-click guard.
        mRootView.findViewById<SettingItemView>(R.id.setting_item_share).setOnClickListener { v ->
            if (ClickUtils.isFastClick(v)) {
                return@setOnClickListener
            }
            shareApp(v)
        }
    }

    override fun onResume() {
        super.onResume()
        // The count is refreshed each time the fragment resumes, for example when coming back from
        // the message list.
        loadMessageCount()
    }

    /**
     * This also loads when the page becomes visible without a resume. When both happen, the count
     * is requested twice.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            loadMessageCount()
        }
    }

    /**
     * A network error, a non-zero code or a count of zero or less all clear the subtitle. The safe
     * calls avoid a throw if this runs before the rows are bound.
     */
    private fun loadMessageCount() {
        ServiceLocator.createService(CoinListApi::class.java)
            .getMessageCount(ChainInfo.getDeviceId())
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<MessageCount>>(this) {
                override fun onError(responseThrowable: ApiException) {
                    systemMessageItem?.setSubTitle("")
                }

                override fun onSuccess(result: HttpResult<MessageCount>) {
                    if (result.code == 0) {
                        val messageCount = result.data
                        val count = AmountUtils.parseInt(messageCount.system)
                        // The server's string is shown as is, not the parsed number. "3" shows
                        // "3", while "0" shows nothing.
                        systemMessageItem?.setSubTitle(if (count > 0) messageCount.system else "")
                    } else {
                        systemMessageItem?.setSubTitle("")
                    }
                }
            })
    }

    private fun shareApp(v: View) {
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            // The title and URL strings are joined with no separator between them.
            putExtra(Intent.EXTRA_TEXT, getString(R.string.share_title) + getString(R.string.share_url))
            type = "text/plain"
        }
        val shareIntent = Intent.createChooser(sendIntent, getString(R.string.app_share))
        startActivity(shareIntent)
    }

    companion object
}
