/*
 * Builds the wallet settings screen: it pins the title bar below the status bar, shows the
 * advanced item only for mnemonic wallets, picks the dark-mode icon and fills an optional banner
 * from SettingViewModel. requestDatas asks the view model for the banner, and the observer set up
 * in initializeView receives it. registerListener wires each settings row to a Compose route, a
 * hybrid web page or the system share sheet, with every row guarded by the shared isRepeatClick
 * check. The fragment then joins the default EventBus, so a SwitchWalletEvent can show or hide the
 * advanced item again.
 */
package com.dallavan.wallet.module.mine

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.viewModels
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BasePageFragment
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.base.widget.SettingItemView
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.module.wallet.addressbook.AddressListActivity
import com.dallavan.wallet.module.wallet.choose.ChooseWalletsActivity
import com.walletconnect.ActivityNavigator
import com.dallavan.wallet.util.ClickUtil
import com.walletconnect.FragmentUtils
import com.walletconnect.ImageLoader
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.MMKVUtil
import com.walletconnect.SwitchWalletEvent
import com.dallavan.wallet.util.DarkModeUtil
import com.walletconnect.AppLogger
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SettingFragment : BasePageFragment() {
    /**
     * Created lazily and scoped to this fragment; it supplies bannerLiveData and loadBanner.
     */
    private val viewModel by viewModels<SettingViewModel>()
    override fun getContentLayoutId(): Int {
        return R.layout.fragment_setting
    }

    override fun initializeView() {
        super.initializeView()
        // The cast only holds while rl_title sits in a LinearLayout, and the top margin equal to
        // the status bar height keeps the title out from under it.
        val layoutParams = mRootView.findViewById<RelativeLayout>(R.id.rl_title).layoutParams as LinearLayout.LayoutParams
        layoutParams.topMargin = ScreenUtil.getStatusBarHeight()
        // Setting the params back is what makes the changed margin take effect in layout.
        mRootView.findViewById<RelativeLayout>(R.id.rl_title).layoutParams = layoutParams

        // onSwitchWallet applies the same mnemonic rule again after a wallet switch.
        val isAdvanced = StoredKeyUtil.isMnemonic()
        if (isAdvanced) {
            mRootView.findViewById<SettingItemView>(R.id.setting_item_advanced)?.visibility = View.VISIBLE
        } else {
            mRootView.findViewById<SettingItemView>(R.id.setting_item_advanced)?.visibility = View.GONE
        }

        // With no attached activity this counts as light mode.
        val isDarkMode = activity?.let {
            DarkModeUtil.isSystemInDarkTheme(it)
        } ?: false
        mRootView.findViewById<ImageView>(R.id.iv_dark_mode).setImageResource(
            if (isDarkMode) {
                2131231107
            } else {
                2131231106
            }
        )

        // The observer follows this fragment's lifecycle. A null banner hides the row. Each
        // non-null banner sets a new click listener, so a tap opens that banner's jumpLink.
        viewModel.bannerLiveData.observe(this) { banner ->
            if (banner != null) {
                mRootView.findViewById<RelativeLayout>(R.id.rl_banner)?.visibility = View.VISIBLE
                ImageLoader.load(activity, banner.pic, mRootView.findViewById<ImageView>(R.id.iv_image), 12)
                mRootView.findViewById<ImageView>(R.id.iv_image).setOnClickListener {
                    if (!isRepeatClick(it)) {
                        BaseHybridActivity.startH5Page(context, banner.jumpLink)
                    }
                }
            } else {
                mRootView.findViewById<RelativeLayout>(R.id.rl_banner)?.visibility = View.GONE
            }
        }
    }

    /**
     * Runs on the main thread and is skipped while the fragment is not active. When no multi
     * stored key exists, the advanced item keeps its current visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchWallet(event: SwitchWalletEvent) {
        if (!FragmentUtils.isActive(this)) return
        if (StoredKeyUtil.isMultiStoredKeyExist()) {
            if (StoredKeyUtil.isMnemonic()){
                mRootView.findViewById<SettingItemView>(R.id.setting_item_advanced)?.visibility = View.VISIBLE
            } else {
                mRootView.findViewById<SettingItemView>(R.id.setting_item_advanced)?.visibility = View.GONE
            }
        }
    }

    /**
     * Every handler below checks isRepeatClick first. Registering with EventBus at the end lets
     * onSwitchWallet receive events only once the views are wired.
     */
    override fun registerListener() {
        super.registerListener()
        mRootView.findViewById<SettingItemView>(R.id.setting_item_wallet_manage).setOnClickListener {
            if (!isRepeatClick(it)) {
                ActivityNavigator.start(requireActivity(), ChooseWalletsActivity::class.java)
            }
        }
        mRootView.findViewById<SettingItemView>(R.id.setting_item_address_book)
            .setOnClickListener {
                if (!isRepeatClick(it)) {
                    // The address book needs at least one wallet and opens for the current wid;
                    // otherwise a no-wallet toast is shown.
                    if (StoredKeyUtil.getMultiWalletsCount() >= 1) {
                        val address = StoredKeyUtil.getCurrentWid()
                        AddressListActivity.launch(requireActivity(), wid = address)
                    } else {
                        AppLogger.showToast(this@SettingFragment, getString(R.string.no_wallet))
                    }
                }
            }
        mRootView.findViewById<SettingItemView>(R.id.setting_item_safe_set).setOnClickListener {
            if (!isRepeatClick(it)) {
                // Safe settings need a stored key, while the preference, suggestion, about and
                // advanced routes open without one.
                if (StoredKeyUtil.isMultiStoredKeyExist()) {
                    ComposeMainActivity.start(requireContext(), "safe_setting")
                } else {
                    AppLogger.showToast(this@SettingFragment, getString(R.string.no_wallet))
                }

            }
        }
        mRootView.findViewById<SettingItemView>(R.id.setting_item_blog).setOnClickListener {
            if (!isRepeatClick(it)) {
                // The blog, beginner, help center and customer service rows each get a URL from
                // MMKVUtil.getString2, using a key and a fallback, and open it in the hybrid web
                // page.
                val url = MMKVUtil.getString2("https://wallet.coinex.com/blog", "https://wallet.example/blog")
                BaseHybridActivity.startH5Page(context, url)
            }
        }

        mRootView.findViewById<SettingItemView>(R.id.setting_item_preference_set).setOnClickListener {
            if (!isRepeatClick(it)) {
                ComposeMainActivity.start(requireContext(), "preference/main")
            }
        }

        mRootView.findViewById<ImageView>(R.id.iv_dark_mode).setOnClickListener {
            if (isRepeatClick(it)) return@setOnClickListener
            // The tap switches to the other theme: light from dark, dark from light.
            val themeMode = if (activity?.let {
                    DarkModeUtil.isSystemInDarkTheme(it)
                } ?: false) {
                    AppCompatDelegate.MODE_NIGHT_NO
                } else {
                    AppCompatDelegate.MODE_NIGHT_YES
                }
            // A missing stored value reads as MODE_NIGHT_NO. So in dark mode with nothing stored,
            // nothing is written or applied.
            val currentThemeMode = MMKVUtil.getInt2("key_theme_mode", AppCompatDelegate.MODE_NIGHT_NO)
            // Example: the system is light and nothing is stored, so themeMode is MODE_NIGHT_YES
            // while currentThemeMode is MODE_NIGHT_NO. They differ, so YES is saved and applied.
            if (currentThemeMode != themeMode) {
                MMKVUtil.saveInt("key_theme_mode", themeMode)
                DarkModeUtil.setMode(themeMode)
            }

        }

        mRootView.findViewById<SettingItemView>(R.id.setting_item_newer_study).setOnClickListener {
            if (!isRepeatClick(it)) {
                val url = MMKVUtil.getString2("https://support.wallet.coinex.com/hc/sections/7198893600911", "https://support.wallet.example/hc/sections/7198893600911")
                BaseHybridActivity.startH5Page(context, url)
            }
        }

        mRootView.findViewById<SettingItemView>(R.id.setting_item_help_center).setOnClickListener {
            if (!isRepeatClick(it)) {
                val url = MMKVUtil.getString2("https://support.wallet.coinex.com/hc/", "https://support.wallet.example/hc/")
                BaseHybridActivity.startH5Page(context, url)
            }
        }
        mRootView.findViewById<SettingItemView>(R.id.setting_item_suggestion).setOnClickListener {
            if (!isRepeatClick(it)) {
                ComposeMainActivity.start(requireContext(), "suggestion")
            }
        }

        mRootView.findViewById<SettingItemView>(R.id.setting_item_customer_service)
            .setOnClickListener {
                if (!isRepeatClick(it)) {
                    val url = MMKVUtil.getString2("URL_CUSTOMER_SERVICE", "URL_CUSTOMER_SERVICE")
                    BaseHybridActivity.startH5Page(context, url)
                }
            }

        mRootView.findViewById<SettingItemView>(R.id.setting_item_about_us).setOnClickListener {
            if (!isRepeatClick(it)) {
                ComposeMainActivity.start(requireContext(), "about")
            }
        }
        mRootView.findViewById<SettingItemView>(R.id.setting_item_advanced)
            .setOnClickListener {
                if (!isRepeatClick(it)) {
                    ComposeMainActivity.start(requireContext(), "advanced/main")
                }
            }
        // The share row is a TextView, not a SettingItemView, and goes through the same
        // repeat-click guard.
        mRootView.findViewById<TextView>(R.id.setting_item_share).setOnClickListener { v: View ->
            if (isRepeatClick(v)) return@setOnClickListener
            share(v)
        }
        EventBus.getDefault().register(this)
    }

    /**
     * The banner result does not come back from here; it arrives through bannerLiveData, which
     * initializeView observes.
     */
    override fun requestDatas() {
        super.requestDatas()
        viewModel.loadBanner()
    }

    /**
     * Sends plain text made of the share text followed directly by the link, with no separator. A
     * chooser titled share_to lets the user pick the target app.
     */
    fun share(view: View?) {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.setting_share_text) + getString(R.string.setting_share_link))
        intent.type = "text/plain"
        startActivity(Intent.createChooser(intent, getString(R.string.share_to)))
    }

    // A second click on the same view within 500 ms is ignored; the click is recorded either way.
    private fun isRepeatClick(view: View): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        // lastClickTime of 0 means no click has been recorded yet. ClickUtil is shared, so a tap
        // on a different view breaks the chain.
        val isRepeat = ClickUtil.lastClickTime != 0L &&
            currentTimeMillis - ClickUtil.lastClickTime < 500L &&
            ClickUtil.lastClickViewId == view.id
        // Ignored taps are recorded too, so fast tapping stays blocked. With taps on one view at
        // 1000, 1400 and 1800 ms, both later taps fall 400 ms after the one before and are
        // ignored.
        ClickUtil.lastClickTime = currentTimeMillis
        ClickUtil.lastClickViewId = view.id
        return isRepeat
    }
}
