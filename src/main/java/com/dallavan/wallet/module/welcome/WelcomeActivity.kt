/*
 * Shows the welcome pager, driven by MyViewPagerAdapter, under a slider indicator. It listens on
 * the default EventBus for two events. WalletHomeEvent closes the screen. StartActivityEvent,
 * posted by the adapter's create and import listeners, turns off swiping on the NoScrollViewPager
 * so the page stays fixed while the next screen opens.
 */
package com.dallavan.wallet.module.welcome

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.databinding.ActivityWelcomeBinding
import com.dallavan.wallet.util.ScreenUtil
import com.walletconnect.StartActivityEvent
import com.walletconnect.WalletHomeEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WelcomeActivity : BaseBindingActivity<ActivityWelcomeBinding>() {

    companion object Launcher {
        fun launch(context: Context) {
            val intent = Intent(context, WelcomeActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * MAIN thread mode makes finish and the pager change run on the UI thread, whatever thread
     * posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCreateOrImportSuccessEvent(event: WalletHomeEvent) {
        // 监听创建成功事件，destroy页面
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStartActivityEvent(event: StartActivityEvent) {
        binding.viewPager.setScroll(false)
    }

    override fun initializeView() {
        super.initializeView()

        binding.viewPager.adapter = MyViewPagerAdapter(this@WelcomeActivity)
        binding.indicatorView.apply {
            // The first arguments are the divider color and a 6dp width, and the second arguments
            // are the primary color and an 18dp width. The dots are 6dp apart.
            setSliderColor(getColor(R.color.color_divider), getColor(R.color.colorPrimary))
            setSliderWidth(ScreenUtil.dp2pxF(6f), ScreenUtil.dp2pxF(18f))
            setSliderGap(ScreenUtil.dp2pxF(6f))
            setSlideMode(4)
            setIndicatorStyle(4)
            setupWithViewPager(binding.viewPager)
        }
    }

    override fun registerListener() {
        super.registerListener()
        // The two @Subscribe handlers receive events only after this registration, so events
        // posted earlier are not delivered to them.
        EventBus.getDefault().register(this)

        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // Selecting position 3 hides the indicator, and selecting any other page shows it
                // again.
                binding.indicatorView?.visibility = if (position == 3) View.GONE else View.VISIBLE
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }
}
