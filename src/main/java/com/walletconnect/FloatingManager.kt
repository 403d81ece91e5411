/*
 * Shows, rebuilds and hides a tagged floating window with one, two or three clipped logos, picked
 * by how many floating entries exist after a possible placeholder is added. show reads items, the
 * connection count and the sessions from FloatingDataManager, and calls close if all are empty.
 * Otherwise it rebuilds the window at the point the drag-end callback last saved, or at a fixed
 * default gravity. Touch and drag callbacks swap the side handle's artwork and store the docked
 * point, and close clears that point with the items. Tapping the handle opens FloatingListActivity
 * or, with nothing left, resets data and hides the window.
 */
package com.walletconnect

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.compose.runtime.internal.StabilityInferred
import com.bumptech.glide.Glide
import com.dallavan.wallet.R
import com.dallavan.wallet.module.home.MainActivity
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.widget.floating.activity.FloatingListActivity
import com.dallavan.wallet.widget.floating.model.FloatingItem
import com.yxf.clippathlayout.PathInfo
import com.floatwindow.FloatCallbacks
import com.floatwindow.FloatWindow
import com.floatwindow.HorizontalMode

@StabilityInferred(parameters = 0)
object FloatingManager {

    /**
     * Unlike dismiss, this also forgets the saved drag point and the item list, so a later show
     * uses the default placement and runs the empty-data check afresh.
     */
    @JvmStatic
    fun close(activity: Activity?, floatingTag: String) {
        AppLogger.log(FloatingManager, "dallavan_floating------> ", activity?.javaClass?.simpleName + ": close")
        FloatWindow.dismiss(floatingTag)
        FloatingPositionStore.setPosition(null)
        FloatingDataManager.setFloatingItems(null)
    }

    /**
     * Hides only the window; the stored position and items stay in place for the next show.
     */
    @JvmStatic
    fun dismiss(activity: Activity?, floatingTag: String) {
        AppLogger.log(FloatingManager, "dallavan_floating------> ", activity?.javaClass?.simpleName + ": dismiss")
        FloatWindow.dismiss(floatingTag)
    }

    @JvmStatic
    fun isShowing(activity: Activity?, floatingTag: String): Boolean {
        AppLogger.log(FloatingManager, "dallavan_floating------> ", activity?.javaClass?.simpleName + ": isShowing")
        return FloatWindow.isShowing(floatingTag)
    }

    @JvmStatic
    fun show(activity: Activity, floatingTag: String) {
        AppLogger.log(FloatingManager, "dallavan_floating------> ", activity.javaClass.simpleName + ": open")
        val floatingItems = FloatingDataManager.getFloatingItems()
        // The window closes only when there are no items, the connection count is below 1 and the
        // session map is null or empty. For example, zero items, a count of 0 and a session map
        // with one entry still reach the placeholder path.
        if (!CheckDataUtil.hasData(floatingItems) && FloatingDataManager.getConnectionCount() < 1) {
            if (FloatingDataManager.getSessions() == null) {
                close(activity, floatingTag)
                return
            } else {
                val map = FloatingDataManager.getSessions()!!
                if (map.isEmpty()) {
                    close(activity, floatingTag)
                    return
                }
            }
        }
        // After this step the list has at least one entry: a null or empty list becomes a single
        // type-1 item.
        val items = ensurePlaceholder(floatingItems?.takeIf { it.isNotEmpty() })
        val count = items.size
        // Any window already shown under this tag is removed first, so it is rebuilt with the
        // current count and position.
        if (isShowing(activity, floatingTag)) {
            dismiss(activity, floatingTag)
        }
        AppLogger.log(FloatingManager, "dallavan_floating------> ", activity.javaClass.simpleName + ": show")
        val builder = FloatWindow.with(activity).setTag(floatingTag).setAnimator(null).setSidePattern(HorizontalMode.RESULT_HORIZONTAL).registerCallback(FloatingCallbacks::configure)
        val position = FloatingPositionStore.getPosition()
        // A saved x of 0 or 1 counts as docked left; a larger x, or no saved point, counts as
        // right. For example, x=0 gives the left handle and x=540 the right. Each bind method uses
        // this to pick the handle artwork.
        val dockedRight = position == null || position.x > 1
        if (position == null) {
            // No drag point is saved yet, so the window falls back to a fixed gravity with a y
            // offset of minus 104 dp, converted to pixels.
            builder.setGravity(8388693, 0, -ScreenUtil.dp2px(104f))
        } else {
            builder.setLocation(position.x, position.y)
        }
        // Counts above 3 use the three-item layout and show the first three entries.
        when (count) {
            1 -> builder.setLayout(R.layout.layout_first_floating) { view -> bindSingleItem(dockedRight, activity, items, floatingItems, floatingTag, view) }
            2 -> builder.setLayout(R.layout.layout_second_floating) { view -> bindDoubleItems(dockedRight, activity, items, view) }
            else -> builder.setLayout(R.layout.layout_third_floating) { view -> bindTripleItems(dockedRight, activity, items, view) }
        }
        builder.show()
    }

    private fun bindSingleItem(dockedRight: Boolean, activity: Activity, items: ArrayList<FloatingItem>, floatingItems: ArrayList<FloatingItem>?, floatingTag: String, view: View) {
        val hideView = view.findViewById<View>(R.id.ll_hide)
        val backgroundResource = if (dockedRight) R.drawable.ic_side_right_hide_dapp else R.drawable.ic_side_left_hide_dapp
        hideView.setBackgroundResource(backgroundResource)
        // The click checks floatingItems as read in show, not items, so the placeholder built for
        // a null or empty list does not count as data here.
        hideView.setOnClickListener { onToggleClick(activity, floatingItems, floatingTag, it) }
        val imageView = view.findViewById<ImageView>(R.id.iv_ww_1)
        val floatingItem = items[0]
        loadLogo(activity, floatingItem, imageView, 1)
    }

    private fun onToggleClick(activity: Activity, floatingItems: ArrayList<FloatingItem>?, floatingTag: String, view: View) {
        // On any activity other than MainActivity, syncItemCount returns 0, so only floatingItems
        // decides. With no sessions and no items, a showing window is reset and hidden instead of
        // opening the list.
        if (syncItemCount(activity) > 0 || CheckDataUtil.hasData(floatingItems)) {
            FloatingListActivity.launch(activity)
        } else if (isShowing(activity, floatingTag)) {
            FloatingDataManager.reset()
            dismiss(activity, floatingTag)
        }
    }

    private fun bindDoubleItems(dockedRight: Boolean, activity: Activity, items: ArrayList<FloatingItem>, view: View) {
        val hideView = view.findViewById<View>(R.id.ll_hide)
        val backgroundResource = if (dockedRight) R.drawable.ic_side_right_hide_dapp else R.drawable.ic_side_left_hide_dapp
        hideView.setBackgroundResource(backgroundResource)
        // The tapped view is not used; in this layout the handle always opens the list.
        hideView.setOnClickListener { openListFromDouble(activity, it) }
        val imageView = view.findViewById<ImageView>(R.id.iv_ww_21)
        val floatingItem = items[0]
        // Each slot gets its own style code (21 and 22 here), which FloatingIconStyle receives to
        // shape that logo's clip path.
        loadLogo(activity, floatingItem, imageView, 21)
        val imageView2 = view.findViewById<ImageView>(R.id.iv_ww_22)
        val floatingItem2 = items[1]
        loadLogo(activity, floatingItem2, imageView2, 22)
    }

    private fun openListFromDouble(activity: Activity, view: View) {
        FloatingListActivity.launch(activity)
    }

    private fun bindTripleItems(dockedRight: Boolean, activity: Activity, items: ArrayList<FloatingItem>, view: View) {
        val hideView = view.findViewById<View>(R.id.ll_hide)
        val backgroundResource = if (dockedRight) R.drawable.ic_side_right_hide_dapp else R.drawable.ic_side_left_hide_dapp
        hideView.setBackgroundResource(backgroundResource)
        hideView.setOnClickListener { openListFromTriple(activity, it) }
        val imageView = view.findViewById<ImageView>(R.id.iv_ww_31)
        val floatingItem = items[0]
        loadLogo(activity, floatingItem, imageView, 31)
        val imageView2 = view.findViewById<ImageView>(R.id.iv_ww_32)
        val floatingItem2 = items[1]
        loadLogo(activity, floatingItem2, imageView2, 32)
        val imageView3 = view.findViewById<ImageView>(R.id.iv_ww_33)
        // items[2] exists because show picks this layout only for counts of three or more.
        val floatingItem3 = items[2]
        loadLogo(activity, floatingItem3, imageView3, 33)
    }

    private fun openListFromTriple(activity: Activity, view: View) {
        FloatingListActivity.launch(activity)
    }

    // Adds a type-1 entry when connections exist but none with WalletConnect data is listed
    fun ensurePlaceholder(alist: ArrayList<FloatingItem>?): ArrayList<FloatingItem> {
        // A null list becomes a single type-1 entry whatever the connection count is. This is how
        // show reaches the one-logo layout when only connections or sessions exist.
        if (alist == null) {
            val arrayList = ArrayList<FloatingItem>()
            arrayList.add(FloatingItem(type = 1))
            return arrayList
        }
        if (FloatingDataManager.getConnectionCount() > 0) {
            val find = alist.firstOrNull { it.type == 1 && it.dataWalletConnect != null }
            if (find == null) {
                // This appends to the list that was passed in. For example, two type-0 items and
                // one connection give three entries and the three-logo layout.
                alist.add(FloatingItem(type = 1))
            }
        }
        return alist
    }

    fun syncItemCount(activity: Activity): Int {
        var n: Int = 0
        if (activity is MainActivity) {
            // The size is written back only when it differs, which keeps the count used by show
            // and ensurePlaceholder in step with the live session list.
            val size = activity.getConnectionsViewModel().getSessionList().size
            if (size != FloatingDataManager.getConnectionCount()) {
                FloatingDataManager.setConnectionCount(size)
            }
            n = size
        }
        return n
    }

    fun loadLogo(activity: Activity, floatingItem: FloatingItem, imageView: ImageView, style: Int) {
        // Type 0 entries load their own logo; every other type shows the bundled wallet drawable.
        Glide.with(activity).load(if (floatingItem.type == 0) floatingItem.logo else R.drawable.bdcc_waallet).into(imageView)
        PathInfo.Builder(FloatingIconStyle(style), imageView).setAntiAlias(true).create().apply()
    }

    private object FloatingCallbacks {
        fun configure(registerCallback: FloatCallbacks.Builder) {
            // Any touch switches the handle to the middle artwork, and dragEnd then sets it back
            // to left or right.
            registerCallback.touchEvent { view: View, _: MotionEvent ->
                view.findViewById<View>(R.id.ll_hide).setBackgroundResource(R.drawable.ic_side_middle_hide_dapp)
            }
            registerCallback.dragEnd { rootView: View ->
                val v = rootView.findViewById<View>(R.id.ll_hide)
                val location = intArrayOf(0, 0)
                rootView.getLocationOnScreen(location)
                // This uses the same x > 1 rule as show, so the stored point and the next show
                // agree on the docked side.
                val dockedRight = location[0] > 1
                val resource = if (dockedRight) R.drawable.ic_side_right_hide_dapp else R.drawable.ic_side_left_hide_dapp
                v.setBackgroundResource(resource)
                // show passes this point to setLocation the next time it runs, until close clears
                // it.
                FloatingPositionStore.setPosition(android.graphics.Point(location[0], location[1]))
            }
        }
    }
}
