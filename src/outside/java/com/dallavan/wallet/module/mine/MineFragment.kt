/*
 * Builds the wallet's "mine" tab, a settings page whose rows each open another screen, web page or
 * share sheet. The base fragment's hooks split the work: initializeView sets up layout, the
 * dark-mode icon and a banner carousel fed by MineViewModel's LiveData, registerListener wires the
 * click handlers and joins the EventBus, and requestDatas starts the banner fetch. The
 * advanced-settings row is shown only for mnemonic wallets, both at startup and after each
 * SwitchWalletEvent. Banner items are bound and routed by the nested BannerCallback.
 */
package com.dallavan.wallet.module.mine

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BasePageFragment
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.compose.ComposeM3Activity
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.databinding.ViewMineBannerItemBinding
import com.dallavan.wallet.model.mine.Banner
import com.dallavan.wallet.model.response.dapp.DAppItem
import com.dallavan.wallet.module.wallet.addressbook.AddressListActivity
import com.dallavan.wallet.module.wallet.choose.ChooseWalletsActivity
import com.dallavan.wallet.module.walletconnect.browser.browser.BrowserActivity
import com.dallavan.wallet.util.CheckLifecycleUtil
import com.dallavan.wallet.util.DarkModeUtil
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.UriJumpUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.widget.banner.BannerView
import com.walletconnect.AboutRoute
import com.walletconnect.ActivityStarter
import com.walletconnect.AppLogger
import com.walletconnect.ImageLoader
import com.walletconnect.SwitchWalletEvent
import com.walletconnect.click
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineFragment : BasePageFragment() {
    /**
     * Scoped to this fragment by viewModels(), so the banner LiveData outlives view rebuilds only
     * as long as the fragment does.
     */
    private val viewModel: MineViewModel by viewModels()

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun initializeView() {
        super.initializeView()
        // The cast assumes the title bar's parent is a LinearLayout; any other parent type throws
        // ClassCastException here.
        val params = mRootView.findViewById<RelativeLayout>(R.id.layout_titlebar).layoutParams as LinearLayout.LayoutParams
        // Pushes the title bar below the status bar by that bar's height.
        params.topMargin = ScreenUtil.getSafeStatusBarHeight()
        mRootView.findViewById<RelativeLayout>(R.id.layout_titlebar).layoutParams = params

        // Only mnemonic wallets get this row; onSwitchWallet reapplies the same rule when the
        // wallet changes.
        mRootView.findViewById<View>(R.id.setting_item_advanced)?.visibility =
            if (StoredKeyUtil.isMnemonic()) View.VISIBLE else View.GONE

        // With no attached activity, the light-theme icon is used.
        val isDark = activity?.let { DarkModeUtil.isSystemInDarkTheme(it) } ?: false
        val im = mRootView.findViewById<ImageView>(R.id.iv_dark_mode)
        im.setImageResource(if (isDark)
            R.drawable.icon_drawer_faq_white else R.drawable.icon_drawer_faq_black)

        // Each emitted list rebuilds the banner from scratch; null or empty hides the banner view
        // instead of showing an empty pager.
        viewModel.getBannerList().observe(this) {
            if (it.isNullOrEmpty()) {
                mRootView.findViewById<View>(R.id.mine_banner)?.isVisible = false
            } else {
                // The adapter below reads items and binding logic through this callback, so both
                // always use the same list.
                val callback = BannerCallback(it, this@MineFragment)
                // Auto-play is stopped before the callback and adapter are swapped, so it does not
                // run against the old data.
                mRootView.findViewById<BannerView>(R.id.mine_banner).stopAutoPlay()
                mRootView.findViewById<BannerView>(R.id.mine_banner).setIBanner(callback)
                lifecycle.addObserver(mRootView.findViewById<BannerView>(R.id.mine_banner))
                mRootView.findViewById<BannerView>(R.id.mine_banner).binding.pager.adapter = object :
                    RecyclerView.Adapter<BannerView.ViewHolder<ViewMineBannerItemBinding>>() {
                    override fun getItemCount(): Int {
                        return callback.getItems().size
                    }

                    override fun onCreateViewHolder(
                        parent: ViewGroup,
                        viewType: Int
                    ): BannerView.ViewHolder<ViewMineBannerItemBinding> {
                        return BannerView.ViewHolder(ViewMineBannerItemBinding.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        ))
                    }

                    override fun onBindViewHolder(
                        holder: BannerView.ViewHolder<ViewMineBannerItemBinding>,
                        position: Int
                    ) {
                        // Guards against a position that no longer fits the current list.
                        if (position < 0 || position >= callback.getItems().size) return
                        val t = callback.getItems()[position]
                        callback.bind2(t, holder.binding)
                        // The click handler is set again on every bind, so a recycled holder
                        // always opens its current banner.
                        holder.binding.root.click {
                            callback.onItemClick(t)
                        }
                    }
                }
                // Keeps neighbouring banner pages built so swiping does not wait on inflation and
                // image loading.
                mRootView.findViewById<BannerView>(R.id.mine_banner).binding.pager.offscreenPageLimit = 2
                // Called after the adapter and page limit are set, so the refresh sees the new
                // data.
                mRootView.findViewById<BannerView>(R.id.mine_banner).refresh()
                mRootView.findViewById<View>(R.id.mine_banner)?.isVisible = true
            }
        }
    }

    override fun registerListener() {
        super.registerListener()
        // The arrayOf() argument passes no extras to the started activity.
        mRootView.findViewById<View>(R.id.setting_item_wallet_manage).click {
            ActivityStarter.start(requireActivity(), ChooseWalletsActivity::class.java, arrayOf())
        }

        // 地址簿
        mRootView.findViewById<View>(R.id.setting_item_address_book).click {
            // With no wallet stored, a toast is shown and the address book does not open.
            if (StoredKeyUtil.getMultiWalletsCount() < 1){
                AppLogger.showToast(this, getString(R.string.no_wallet_message))
                return@click
            }
            val currentWid = StoredKeyUtil.getCurrentWid()
            // The address book always opens for the currently selected wallet id.
            AddressListActivity.launchForResult(requireActivity(), wid = currentWid)
        }

        // 安全中心
        mRootView.findViewById<View>(R.id.setting_item_safe_set).click {
            // Safety settings check whether a stored key exists, not the wallet count used by the
            // address book above.
            if (!StoredKeyUtil.isMultiStoredKeyExist()){
                AppLogger.showToast(this, getString(R.string.no_wallet_message))
                return@click
            }

            // The string is a route inside the shared Compose activity, not a URL.
            ComposeMainActivity.start(requireContext(), "safe_setting")
        }

        // 博客
        mRootView.findViewById<View>(R.id.setting_item_blog).click {
            // The page address comes from MMKVUtil with a built-in fallback, so a stored value can
            // replace it without code changes.
            BaseHybridActivity.startH5Page(context,
                MMKVUtil.getString("https://wallet.coinex.com/blog", "https://wallet.example/blog"))
        }

        // 常用设置
        mRootView.findViewById<View>(R.id.setting_item_preference_set).click {
            ComposeMainActivity.start(requireContext(), "preference/main")
        }

        // 主题设置
        mRootView.findViewById<View>(R.id.iv_dark_mode).click {
            // Example: if the system is dark, themeMode is 1, which equals the default of 1, so
            // nothing is saved or applied unless 2 was stored before.
            val themeMode = if (activity?.let { DarkModeUtil.isSystemInDarkTheme(it) } == true) 1 else 2
            // Writing and applying only on change avoids resetting the mode when it already
            // matches.
            if (MMKVUtil.getInt("key_theme_mode", 1) != themeMode) {
                MMKVUtil.saveInt("key_theme_mode", themeMode)
                DarkModeUtil.setMode(themeMode)
            }
        }

        // 新手教程
        mRootView.findViewById<View>(R.id.setting_item_newer_study).click {
            // Reads its address the same way as the blog row.
            BaseHybridActivity.startH5Page(context,
                MMKVUtil.getString("https://support.wallet.coinex.com/hc/sections/7198893600911",
                    "https://support.wallet.example/hc/sections/7198893600911"))
        }

        // 帮助中心
        mRootView.findViewById<View>(R.id.setting_item_help_center).click {
            BaseHybridActivity.startH5Page(context,
                MMKVUtil.getString("https://support.wallet.coinex.com/hc/", "https://support.wallet.example/hc/"))
        }

        // 意见反馈
        mRootView.findViewById<View>(R.id.setting_item_suggestion).click {
            ComposeMainActivity.start(requireContext(), "suggestion")
        }

        // 客服
        mRootView.findViewById<View>(R.id.setting_item_customer_service).click {
            // Key and fallback are the same string here.
            BaseHybridActivity.startH5Page(context, MMKVUtil.getString("URL_CUSTOMER_SERVICE", "URL_CUSTOMER_SERVICE"))
        }

        // 关于我们
        mRootView.findViewById<View>(R.id.setting_item_about_us).click {
            // About opens in the Material 3 Compose host, unlike the other Compose rows.
            ComposeM3Activity.start(requireContext(), AboutRoute.route)
        }

        // 高级设置
        mRootView.findViewById<View>(R.id.setting_item_advanced).click {
            ComposeMainActivity.start(requireContext(), "advanced/main")
        }

        // 分享
        mRootView.findViewById<View>(R.id.setting_item_share).click {
            // The clicked view is passed but not used by onShareClick.
            onShareClick(it)
        }

        // 订阅钱包切换事件
        EventBus.getDefault().register(this)
    }

    /**
     * Results reach the observer that initializeView registers on getBannerList().
     */
    override fun requestDatas() {
        super.requestDatas()
        viewModel.fetchBannerList()
    }

    /**
     * 切换钱包时，根据当前钱包是否为助记词钱包刷新高级设置入口的展示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchWallet(switchWalletEvent: SwitchWalletEvent) {
        // Events can arrive after the fragment is gone; touching mRootView then would be unsafe to
        // rely on.
        if (!CheckLifecycleUtil.isAlive(this)) return
        // With no stored key the row is left as it was.
        if (StoredKeyUtil.isMultiStoredKeyExist()) {
            // Returns quietly if the layout has no advanced-settings row.
            val view = mRootView.findViewById<View>(R.id.setting_item_advanced) ?: return
            view.visibility = if (StoredKeyUtil.isMnemonic()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Sends one plain-text message, the share title followed by the download link, through a
     * system chooser.
     */
    private fun onShareClick(view: View) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(
            Intent.EXTRA_TEXT,
            getString(R.string.label_share_title) + getString(R.string.app_download_link)
        )
        shareIntent.type = "text/plain"
        startActivity(Intent.createChooser(shareIntent, getString(R.string.label_share_to)))
    }

    /**
     * Keeps the banner list and the fragment so it can load images with the fragment's activity
     * and start screens from its context.
     */
    private class BannerCallback(private val banners: List<Banner>, private val fragment: MineFragment) : BannerView.IBanner<Banner, ViewMineBannerItemBinding> {

        override fun bind2(
            t: Banner,
            binding: ViewMineBannerItemBinding
        ) {
            // Loads the banner picture with rounded corners, radius 12, into the item's image
            // view.
            ImageLoader.loadRoundImage(fragment.activity, t.pic, binding.banner, 12)
        }

        override fun onItemClick(t: Banner) {
            // Banners with an empty jumpLink do nothing when clicked.
            t.jumpLink.takeIf { it.isNotEmpty() }?.let { link ->
                Uri.parse(link)?.let { uri ->
                    val dappName = uri.getQueryParameter("dapp_name")
                    // Example: a link whose query has dapp_name=babylon and dapp_chain_type=btc
                    // opens in the in-app browser; any other link, even with only one of the two,
                    // goes to UriJumpUtil.
                    val chianType = uri.getQueryParameter("dapp_chain_type")
                    // 判读是否是一个dapp
                    if ("babylon" == dappName && "btc" == chianType) {
                        // 进入内部浏览器
                        val dapp1 = DAppItem().also {
                            // The whole link doubles as the item name, since the banner carries no
                            // separate title.
                            it.name = link
                            it.link = link
                            it.coin = "BTC"
                        }
                        // The chain is fixed to BTC because only the btc chain type reaches this
                        // branch.
                        BrowserActivity.forward2Browser(fragment.requireContext(), dapp1, "BTC")
                    } else {
                        // 执行默认跳转
                        UriJumpUtil.jump4Uri(fragment.context!!, link)
                    }
                }
            }
        }

        /**
         * Returns the list given at construction; the adapter's item count and bounds check both
         * depend on it.
         */
        override fun getItems(): List<Banner> {
            return banners
        }
    }

    companion object
}
