/*
 * Shows one coin's asset detail screen: a title, plus a ViewPager2 of fragments paired with a
 * TabLayout. For BTC items it asks the view model for balances, and each balanceData result
 * decides the layout. If two or more of the three balance fields are positive, a summary tab
 * precedes the three address-type tabs; otherwise only those three appear. Other coins get a
 * single page with the tab area hidden. initTabs rebuilds the adapter, tab listener and mediator
 * each time, and the fragment factories need the item that handleIntent reads from the intent.
 */
package com.dallavan.wallet.module.wallet.assetdetail.base

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.databinding.ActivityCoinAssetDetailBinding
import com.dallavan.wallet.databinding.ViewTabDefaultBinding
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.marketinfo.MarketInfoActivity
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.HttpCallback
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.StoredKeyAccountCheckUtil
import com.dallavan.wallet.util.SystemConfigUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil

class CoinAssetActivity : BaseBindingActivity<ActivityCoinAssetDetailBinding>() {
  val viewModel by viewModels<CoinAssetViewModel>()

  companion object Launcher {
    // The screen is started only from the callback passed to
    // StoredKeyAccountCheckUtil.checkAndAddAccount, and the item travels under the "tokenItem" key
    // that handleIntent reads.
    fun start(context: Context, tokenItem: TokenItem) {
      StoredKeyAccountCheckUtil.checkAndAddAccount(context, tokenItem) {
        val intent = Intent(context, CoinAssetActivity::class.java)
        intent.putExtra("tokenItem", tokenItem)
        context.startActivity(intent)
      }
    }
  }

  var tokenItem: TokenItem? = null

  private var tabMediator: TabLayoutMediator? = null
  private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null

  override fun handleIntent(intent: Intent?): Boolean {
    // A missing extra yields null, so this returns false.
    tokenItem = intent?.getSerializableExtra("tokenItem") as TokenItem?
    return tokenItem != null
  }

  override fun initializeView() {
    // Without an item, nothing is set up, not even the base class initialization.
    if (tokenItem == null) {
      return
    }

    // Alpha 0 makes the frame layout's foreground drawable fully transparent.
    binding.frameLayout.foreground.alpha = 0
    super.initializeView()
    adjustActionBarPadding()
  }

  /**
   * The bar's height is set to the action-bar height, while its top padding reserves the
   * status-bar height inside it.
   */
  private fun adjustActionBarPadding() {
    val statusBarHeight = ScreenUtil.getSafeStatusBarHeight()
    val actionBarHeight = ScreenUtil.getSafeActionBarHeight()

    binding.constraintLayout.layoutParams = binding.constraintLayout.layoutParams.apply {
      height = actionBarHeight
    }
    binding.constraintLayout.setPadding(0, statusBarHeight, 0, 0)
  }

  /**
   * Takes the same branch as requestData but does not set the title again.
   */
  override fun onRetryLoadData() {
    if (CoinUtil.isBTC(tokenItem)) {
      loadBalance()
    } else {
      initTabs(false)
    }
  }

  override fun getRightTitleId(): Int {
    // Returning 0 means there is no right title in the isChina case, and onRightTitleClick ignores
    // clicks under the same condition.
    return if (SystemConfigUtil.isChina()) 0 else R.string.market
  }

  override fun onRightTitleClick(v: View?) {
    if (SystemConfigUtil.isChina()) {
      return
    }

    MarketInfoActivity.start(this, tokenItem)
  }

  override fun registerListener() {
    super.registerListener()
    if (CoinUtil.isBTC(tokenItem)) {
      // True calls showError and false calls showContent; a null value changes nothing.
      viewModel.loading.observe(this) {
        if (it != null) {
          if (it) {
            showError()
          } else {
            showContent()
          }
        }
      }

      viewModel.balanceData.observe(this) {
        LogUtil.d("CoinAssetActivity", "it = ${it.get("balance")?.asString}")
        // A missing field counts as "0", so the positive-balance filter drops it.
        val balance1 = it.get("balance")?.asString ?: "0"
        val balance2 = it.get("balance_49")?.asString ?: "0"
        val balance3 = it.get("balance_84")?.asString ?: "0"

        // Only balances above zero count. For example, "0.5", "0" and "0.1" leave two entries, so
        // hasNested becomes true.
        val list = listOf(balance1, balance2, balance3).filter {
          BigDecimalUtil.compareWithZero(it) > 0
        }

        val hasNested = list.size >= 2
        // This is the current page count, which is 0 before any adapter is set.
        val adapter = binding.viewPager.adapter?.itemCount ?: 0
        LogUtil.d("CoinAssetActivity", "adapter = $adapter")

        // Rebuild the tabs when the summary tab has to be shown or hidden
        if (CoinUtil.isBTC(tokenItem)) {
          // The tabs are rebuilt only when the page count does not match: 4 with the summary tab,
          // 3 without. The first result always rebuilds, because the count starts at 0. A later
          // result with the same shape leaves the pages and the selected tab alone.
          if (hasNested && adapter != 4 || (!hasNested && adapter != 3)) {
            initTabs(hasNested)
          }
        }
      }
    }
  }

  override fun requestData() {
    super.requestData()

    val item = tokenItem ?: return

    val name = if (CoinUtil.isToken(item)) {
      item.name
    } else {
      AppModule.getFullName(item.type)
    }

    mTxTitle.text = TextUtil.ellipsisMiddle(name)

    if (CoinUtil.isBTC(tokenItem)) {
      loadBalance()
    } else {
      initTabs(false)
    }
  }

  fun createGradient(orientation: GradientDrawable.Orientation): GradientDrawable {
    return GradientDrawable(
      orientation,
      intArrayOf(getColor(R.color.secondary), getColor(R.color.color_66d99), getColor(R.color.secondary2))
    )
  }

  /**
   * The tabs array, getItemCount and createFragment must agree. With the summary tab, positions 0
   * to 3 are summary, legacy, native and nested; without it, positions 0 to 2 are legacy, native
   * and nested.
   */
  private fun initTabs(hasNestedSegWit: Boolean) {
    val isBTC = CoinUtil.isBTC(tokenItem)
    val tabs = if (isBTC) {
      if (hasNestedSegWit) {
        arrayOf(getString(R.string.overview), getString(R.string.legacy), getString(R.string.native_segwit), getString(R.string.segwit))
      } else {
        arrayOf(getString(R.string.legacy), getString(R.string.native_segwit), getString(R.string.segwit))
      }
    } else {
      arrayOf("")
    }

    binding.linearLayout.visibility = if (isBTC) View.VISIBLE else View.GONE
    // Each call installs a new adapter, which replaces every page.
    binding.viewPager.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {

      override fun getItemCount(): Int {
        return if (isBTC) {
          if (hasNestedSegWit) 4 else 3
        } else {
          1
        }
      }

      override fun createFragment(position: Int): Fragment {
        if (isBTC) {
          return when (position) {
            0 -> {
              if (hasNestedSegWit) {
                BTCSummaryFragment.newInstance(tokenItem!!)
              } else {
                CoinAssetFragment.newInstance(tokenItem!!, "legacy")
              }
            }

            1 -> {
              if (hasNestedSegWit) {
                CoinAssetFragment.newInstance(tokenItem!!, "legacy")
              } else {
                CoinAssetFragment.newInstance(tokenItem!!, "native")
              }
            }

            2 -> {
              if (hasNestedSegWit) {
                CoinAssetFragment.newInstance(tokenItem!!, "native")
              } else {
                CoinAssetFragment.newInstance(tokenItem!!, "nested")
              }
            }

            3 -> {
              CoinAssetFragment.newInstance(tokenItem!!, "nested")
            }

            else -> {
              // This branch is reached only for positions outside the counts above.
              CoinAssetFragment.newInstance(tokenItem!!, "legacy")
            }
          }
        } else {
          // A non-BTC coin's single page is created without an address type.
          return CoinAssetFragment.newInstance(tokenItem!!)
        }
      }
    }

    // The previous listener and mediator are removed on every rebuild, so only one of each stays
    // on the tab layout.
    tabMediator?.detach()
    tabSelectedListener?.let { binding.tabLayout.removeOnTabSelectedListener(it) }
    val listener = object : TabLayout.OnTabSelectedListener {
      override fun onTabSelected(tab: TabLayout.Tab?) {
        // Restyles the custom tab label: black text when the tab is selected, gray when it is not.
        tab ?: return
        tab.customView?.let { view ->
          styleTab(view.findViewById(R.id.label), true)
        }
      }

      override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab ?: return
        tab.customView?.let { view ->
          styleTab(view.findViewById(R.id.label), false)
        }
      }

      override fun onTabReselected(p0: TabLayout.Tab?) {
      }

    }
    tabSelectedListener = listener
    binding.tabLayout.addOnTabSelectedListener(listener)
    // For each position, the mediator inflates a custom tab view labelled from the tabs array, and
    // attach fills the TabLayout with those tabs.
    tabMediator = TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
      val viewTabDefaultBinding = ViewTabDefaultBinding.inflate(LayoutInflater.from(this), null, false)
      viewTabDefaultBinding.label.text = tabs[position]
      tab.customView = viewTabDefaultBinding.root
    }.also { it.attach() }

    // Keeps one neighbouring page on each side alive.
    binding.viewPager.offscreenPageLimit = 1
    binding.viewPager.setCurrentItem(0, false)
    // Selecting the first tab explicitly lets the listener style its label after a rebuild.
    binding.tabLayout.selectTab(binding.tabLayout.getTabAt(0), true)

    binding.secondView.background = createGradient(GradientDrawable.Orientation.LEFT_RIGHT)
    binding.firstView.background = createGradient(GradientDrawable.Orientation.RIGHT_LEFT)
  }

  /**
   * The typeface is normal in both states, so only the colour shows which tab is selected.
   */
  private fun styleTab(tvTab: TextView?, isSelected: Boolean) {
    tvTab?.apply {
      typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
      setTextColor(
        ContextCompat.getColor(
          this@CoinAssetActivity,
          if (isSelected) R.color.text_black else R.color.text_gray_b3
        )
      )
    }
  }

  fun loadBalance() {
    // The result arrives through the viewModel.loading and balanceData observers registered in
    // registerListener, so the callback passed here is empty.
    showProgress()
    viewModel.requestBalance(tokenItem!!, object : HttpCallback {}, null)
  }


  fun selectTab(position: Int) {
    // Positions out of range, including any position when there is no adapter, are ignored. For
    // example, 3 does nothing in the three-tab layout.
    if (position < 0 || position >= (binding.viewPager.adapter?.itemCount ?: 0)) {
      return
    }

    binding.viewPager.setCurrentItem(position, true)
  }
}
