/*
 * Shows the recently opened DApps for one coin in a floating screen, with a swipe menu on each row
 * to collect, uncollect or delete. requestData reads the coin from the launch intent, loads the
 * stored recent list through DAppUtil, binds it to RecentlyAdapter and then requests fresh records
 * by id from ApiService. Swipe actions and the network result both write through DAppUtil, post
 * events on EventBus and redraw the adapter. displayPageContent then picks the empty or content
 * view from mDApps, and the stored lists are saved in onPause.
 */
package com.dallavan.wallet.walletconnect.browser.more

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiService
import com.dallavan.wallet.R
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.mode.response.dapp.DAppItem
import com.dallavan.wallet.walletconnect.browser.DAppUtil
import com.dallavan.wallet.walletconnect.browser.browser.BrowserActivity
import com.dallavan.wallet.walletconnect.browser.event.UpdateCollectsEvent
import com.dallavan.wallet.walletconnect.browser.event.UpdateRecentlyEvent
import com.dallavan.wallet.widget.floating.activity.BaseFloatingActivity
import kotlinx.android.synthetic.main.activity_recently.*
import org.greenrobot.eventbus.EventBus
import swipemenu.SwipeMenuItem
import utils.DensityUtils
import utils.ToastUtils

class RecentlyActivity : BaseFloatingActivity() {
    private lateinit var mRecentlyAdapter: RecentlyAdapter
    /**
     * Assigned only in requestData. The swipe menu creator and the menu click listener both index
     * it by row position, so they rely on requestData having bound the adapter before any row
     * exists.
     */
    private lateinit var mDApps: List<DAppItem>
    private lateinit var mCoin: String
    /**
     * Passed unchanged to RecentlyAdapter; nothing in this class changes it from 0.
     */
    private var type = 0
    override fun getTitleId() = R.string.recently_activity

    override fun getContentLayoutId() = R.layout.activity_recently

    override fun initializeView() {
        super.initializeView()
        mTxRightTitle.setTextColor(getColor(R.color.colorSeparateLine))
        val manager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_recently.setLayoutManager(manager)
        // Converted to pixels once and shared by both swipe items, so the two buttons are the same
        // size.
        val width = DensityUtils.dp2px(71f)
        val height = DensityUtils.dp2px(80f)
        // Runs for each row, so the first button's label follows that row's current collect state
        // for mCoin.
        rv_recently.setSwipeMenuCreator { _, menu, position ->
            val dApp = mDApps[position]
            val isCollect = DAppUtil.isCollect(dApp, mCoin)
            val buyItem = SwipeMenuItem(this).setBackgroundColor(getColor(R.color.colorView))
                .setText(getString(if (isCollect) R.string.uncollect else R.string.collect))
                .setTextColor(getColor(R.color.colorStatusBar))
                .setTextSize(14)
                .setWidth(width)
                .setHeight(height)
            menu.addMenuItem(buyItem)
            val editItem = SwipeMenuItem(this).setBackgroundColor(getColor(R.color.colorStatus))
                .setText(getString(R.string.delete))
                .setTextColor(getColor(R.color.colorStatusBar))
                .setTextSize(14)
                .setWidth(width)
                .setHeight(height)
            // Items are added in this order, so in the click listener menu index 0 is collect or
            // uncollect and index 1 is delete.
            menu.addMenuItem(editItem)
        }

        // 添加菜单点击监听
        rv_recently.setOnItemMenuClickListener { bridge, position ->
            bridge.a()
            // only menus opened from the right side are handled
            if (bridge.b() == -1) {
                val menuPosition = bridge.c()
                val dApp = mDApps[position]
                when (menuPosition) {
                    0 -> {
                        val msgId: Int
                        if (DAppUtil.isCollect(dApp, mCoin)) {
                            DAppUtil.unCollect(dApp, mCoin)
                            msgId = R.string.uncollect_success
                        } else {
                            DAppUtil.collect(dApp, mCoin)
                            msgId = R.string.collect_success
                        }
                        ToastUtils.showToast(getString(msgId))
                        EventBus.c().m(UpdateCollectsEvent())
                        // Only this row is redrawn, which lets its swipe label flip.
                        // UpdateCollectsEvent lets other listeners reload their collect lists.
                        mRecentlyAdapter.notifyItemChanged(position)
                    }
                    1 -> {
                        DAppUtil.removeRecently(mCoin, dApp)
                        EventBus.c().m(UpdateRecentlyEvent())
                        mRecentlyAdapter.notifyItemRemoved(position)
                    }
                    else -> {
                    }
                }
                // Checks mDApps again after either action so that the empty view appears once no
                // row is left.
                displayPageContent()
            }
        }
    }

    private fun displayPageContent() {
        if (mDApps.isEmpty()) {
            showEmpty()
        } else {
            showContent()
        }
    }

    override fun isOpenFloating() = true

    override fun requestData() {
        super.requestData()
        // Reads the key written by forward2Recently. A missing extra gives an empty coin instead
        // of null.
        mCoin = intent.getStringExtra("coin") ?: ""
        mDApps = DAppUtil.getRecently(mCoin)
        mRecentlyAdapter = RecentlyAdapter(this, mDApps, type)

        rv_recently.setAdapter(mRecentlyAdapter)
        mRecentlyAdapter.setOnOperateClickListener(object : RecentlyAdapter.OnOperateClickListener {
            override fun onItemClick(position: Int, item: DAppItem) {
                BrowserActivity.forward2Browser(this@RecentlyActivity, item, mCoin)
            }

            override fun onDeleteClick(position: Int, item: DAppItem) {
                rv_recently.h(position)
            }
        })
        // The progress view stays until getDApps ends it, either through displayPageContent or
        // through showNetError.
        showProgress()
        getDApps()
    }

    private fun getDApps() {
        val ids = mDApps.map {
            it._id
        }.toTypedArray()
        // For ids "a1" and "b2" the keyword is "a1,b2". An empty recent list gives "", which skips
        // the request and goes straight to the empty view.
        val keyword = ids.joinToString(",")
        if (keyword.isEmpty()) {
            displayPageContent()
            return
        }
        // The coin is lowercased only for this request; the stored lists are keyed by mCoin as
        // given.
        ServiceLocator.createService(ApiService::class.java).getDAppsByIds(mCoin.toLowerCase(), keyword).compose(
            ServiceLocator.forProvider(this)).subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<DAppItem>>>(this) {
            override fun onSuccess(result: HttpResult<List<DAppItem>>) {
                // Only code 0 counts as success. Null data is saved as an empty list, and any
                // other code shows the error view with the server's message.
                if (result.code == 0) {
                    val dapps = result.data ?: ArrayList()
                    DAppUtil.saveRecently(mCoin, dapps)
                    mRecentlyAdapter.refresh()
                    displayPageContent()
                } else {
                    showNetError()
                    ToastUtils.showToast(result.message)
                }
            }

            override fun onError(error: ApiException?) {
                showNetError()
                ToastUtils.showToast(error?.message)
            }
        })
    }

    override fun onPause() {
        // Saves the recent and collected lists whenever the screen leaves the foreground, so
        // changes made through swipe actions are kept.
        DAppUtil.saveRecently()
        DAppUtil.saveCollect()
        super.onPause()
    }

    companion object {
        private const val TAG = "RecentlyActivity"
        fun forward2Recently(context: Context, coin: String) {
            val intent = Intent(context, RecentlyActivity::class.java)
            intent.putExtra("coin", coin)
            context.startActivity(intent)
        }
    }
}
