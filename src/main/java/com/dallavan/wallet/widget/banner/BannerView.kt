/*
 * A FrameLayout that inflates layout_banner, holding a ViewPager2 and a DotViews row, and pages
 * through the items of iBanner. refresh sizes the dots to the item count, links page changes to
 * the dots and starts autoplay. Autoplay posts autoScrollTask on the main looper every 5 seconds,
 * and the running flag keeps a single chain of posts alive. As a lifecycle observer it stops
 * autoplay on pause and restarts it on resume, which happens only once it is added to a lifecycle.
 */
package com.dallavan.wallet.widget.banner

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.dallavan.wallet.R
import com.dallavan.wallet.databinding.LayoutBannerBinding
import com.dallavan.wallet.util.LogUtil
import com.walletconnect.AppLogger
class BannerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
    DefaultLifecycleObserver {
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)

    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    private fun getBannersSize(): Int {
        // A null iBanner counts as zero items, so the autoplay and dot checks treat it as empty.
        return iBanner?.getItems()?.size ?: 0
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        LogUtil.d(tag, "onPause")
        stopAutoPlay()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        LogUtil.d(tag, "onResume")
        startAutoPlay()
    }

    private val tag = "BannerView"


    interface IBanner<T : Any?, VB : ViewBinding> {
        fun getItems(): List<T>
        fun bind(item: T, binding: VB)
        fun onItemClick(item: T)
    }

    class ViewHolder<VB : ViewBinding>(val binding: VB) : RecyclerView.ViewHolder(binding.root)

    init {
        inflate(context, R.layout.layout_banner, this)
    }

    lateinit var binding: LayoutBannerBinding
    var iBanner: IBanner<Any, ViewBinding>? = null

    private val interval = 5000L
    private var running = false

    private var handler: Handler? = null

    init {
        // This must run after the inflate in the earlier init block, since bind looks up the pager
        // and the dots among the views that inflate added.
        binding = LayoutBannerBinding.bind(this)
        handler = Handler(Looper.getMainLooper())
    }


    fun startAutoPlay() {
        if (getBannersSize() < 2) {
            return
        }
        if (running) {
            return
        }
        // Dropping any pending post before posting a new one leaves exactly one scheduled task.
        handler?.removeCallbacks(autoScrollTask)
        running = true
        handler?.postDelayed(autoScrollTask, interval)
    }

    fun stopAutoPlay() {
        running = false
        handler?.removeCallbacks(autoScrollTask)
    }

    private val autoScrollTask = object : Runnable {
        override fun run() {
            if (binding.pager.adapter == null) {
                running = false
                return
            }

            val size = getBannersSize()
            // stopAutoPlay clears running, so a run that is already under way ends here without
            // posting itself again.
            if (!running || size <= 1) {
                running = false
                return
            }

            var next = binding.pager.currentItem + 1
            // Wraps around to the start: with 3 items, page 2 gives next 3, which becomes 0.
            if (next >= size) next = 0
            binding.pager.setCurrentItem(next, true)

            handler?.postDelayed(this, interval)
        }
    }

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            binding.dotViews.selectDot(position)
        }
    }

    fun refresh() {
        val size = getBannersSize()
        binding.dotViews.visibility = if (size < 2) View.GONE else View.VISIBLE
        // Dot width and height come from dpIntToPx(13) and dpIntToPx(21), with populate's default
        // padding.
        binding.dotViews.populate(size, AppLogger.dpIntToPx(13), AppLogger.dpIntToPx(21))
        binding.dotViews.setSelectListener { pos ->
            binding.pager.setCurrentItem(pos, true)
        }

        // Unregistering first keeps repeated refresh calls from registering the same callback
        // twice.
        binding.pager.unregisterOnPageChangeCallback(pageChangeCallback)
        if (size > 1) {
            binding.pager.registerOnPageChangeCallback(pageChangeCallback)
            startAutoPlay()
        }
    } // refresh
}
