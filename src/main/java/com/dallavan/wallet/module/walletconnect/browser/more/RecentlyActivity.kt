/*
 * Shows recently opened DApps in a swipe-menu list where each row can be collected or uncollected
 * and removed, and tapping a row opens it in BrowserActivity. requestData loads the list from
 * DAppUtil.getRecently, attaches a RecentlyAdapter to that same list instance, then refreshes it
 * from the server through getDApps. The swipe menu creator and click handler index mDApps, which
 * requestData assigns. Each swipe action is written back through DAppUtil, posts an EventBus event
 * and ends in displayPageContent, which chooses between the empty and content views.
 */
package com.dallavan.wallet.module.walletconnect.browser.more

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.databinding.ActivityDappRecentlyBinding
import com.dallavan.wallet.model.response.dapp.DAppItem
import com.dallavan.wallet.module.walletconnect.browser.DAppUtil
import com.dallavan.wallet.module.walletconnect.browser.browser.BrowserActivity
import com.dallavan.wallet.module.walletconnect.browser.event.UpdateCollectsEvent
import com.dallavan.wallet.module.walletconnect.browser.event.UpdateRecentlyEvent
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.widget.floating.activity.BaseFloatingActivity
import org.greenrobot.eventbus.EventBus
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.walletconnect.WalletApi2

class RecentlyActivity : BaseFloatingActivity<ActivityDappRecentlyBinding>() {
    private lateinit var mRecentlyAdapter: RecentlyAdapter
    /**
     * Assigned in requestData and shared with mRecentlyAdapter. It is mutated in place rather than
     * reassigned, so the adapter keeps seeing the same list.
     */
    private lateinit var mDApps: MutableList<DAppItem>
    /**
     * Stays 0 throughout this activity, so the adapter hides each row's icon and badge.
     */
    private var type = 0

    override fun initializeView() {
        super.initializeView()
        mTxRightTitle.setTextColor(getColor(R.color.global_font_color_011F34))
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.swipeRecyclerView.layoutManager = layoutManager
        // Both swipe menu buttons use this size, converted from dp to pixels once.
        val width: Int = ScreenUtil.dp2px(71f)
        val height: Int = ScreenUtil.dp2px(80f)

        // 设置菜单创建器。
        binding.swipeRecyclerView.setSwipeMenuCreator { leftMenu, rightMenu, position ->
            val dAppItem: DAppItem = mDApps[position]
            // Checked each time a row's menu is built, so the first button's label follows that
            // row's current collected state.
            val collected = DAppUtil.isCollect(dAppItem)
            val collect: SwipeMenuItem = SwipeMenuItem(this)
                .setBackgroundColor(getColor(R.color.global_accent_color)) // 背景色。
                .setText(getString(if (!collected) R.string.text_collect else R.string.text_dapp_cancel_collect)) // 文字。
                .setTextColor(getColor(R.color.global_background_color_fff)) // 文字颜色。
                .setTextSize(14) // 文字大小。
                .setWidth(width) // 宽度。
                .setHeight(height) // 高。
            rightMenu.addMenuItem(collect)
            val delete: SwipeMenuItem = SwipeMenuItem(this)
                .setBackgroundColor(getColor(R.color.global_red_color)) // 背景色。
                .setText(getString(R.string.text_dapp_delete)) // 文字。
                .setTextColor(getColor(R.color.global_red_color_FF1F00)) // 文字颜色。
                .setTextSize(14) // 文字大小。
                .setWidth(width) // 宽度。
                .setHeight(height) // 高。
            rightMenu.addMenuItem(delete)
        }

        // 设置菜单项点击监听。
        binding.swipeRecyclerView.setOnItemMenuClickListener { menuBridge: SwipeMenuBridge, adapterPosition: Int ->
            menuBridge.closeMenu()
            // -1: 右侧菜单
            if (menuBridge.direction == -1) {
                // The index within the right menu follows the order in which the creator added
                // items: 0 is the collect toggle and 1 is delete.
                val menuPosition: Int = menuBridge.position
                val dAppItem: DAppItem = mDApps[adapterPosition]
                when (menuPosition) {
                    0 -> {
                        val toastResource: Int
                        if (DAppUtil.isCollect(dAppItem)) {
                            DAppUtil.unCollect(dAppItem)
                            toastResource = R.string.text_dapp_cancel_collect_success
                        } else {
                            DAppUtil.collect(dAppItem, dAppItem.coin)
                            toastResource = R.string.text_collect_success
                        }
                        ToastUtil.show(getString(toastResource))
                        // Only this row is redrawn here; the event is posted for subscribers of
                        // UpdateCollectsEvent.
                        EventBus.getDefault().post(UpdateCollectsEvent())
                        mRecentlyAdapter.notifyItemChanged(adapterPosition)
                    }

                    1 -> {
                        // The list is shrunk before saving so the persisted recent list matches
                        // the adapter, and notifyItemRemoved runs after the data change, as
                        // RecyclerView expects.
                        mDApps.removeAt(adapterPosition)
                        DAppUtil.saveRecently(mDApps)
                        EventBus.getDefault().post(UpdateRecentlyEvent())
                        mRecentlyAdapter.notifyItemRemoved(adapterPosition)
                    }
                }
                // Runs after either action, so deleting the last row switches the page to the
                // empty view.
                displayPageContent()
            }
        }
    }

    override fun getTitleId(): Int {
        return R.string.text_dapp_recently_modified
    }

    override fun isOpenFloating(): Boolean {
        return true
    }

    override fun requestData() {
        super.requestData()
        mDApps = DAppUtil.getRecently()
        mRecentlyAdapter = RecentlyAdapter(this, mDApps, type)
        binding.swipeRecyclerView.adapter = mRecentlyAdapter
        mRecentlyAdapter.setOnOperateClickListener(object :
            RecentlyAdapter.OnOperateClickListener {
            override fun onItemClick(position: Int, dAppItem: DAppItem) {
                BrowserActivity.forward2Browser(this@RecentlyActivity, dAppItem, dAppItem.coin)
            }

            override fun onDeleteClick(position: Int, dAppItem: DAppItem) {
                // Opens the row's swipe menu from code, using the position the adapter reported at
                // tap time.
                binding.swipeRecyclerView.smoothOpenRightMenu(position)
            }
        })
        // Runs after the adapter is attached, so a server result can be shown through refresh.
        getDApps()
    }

    override fun onPause() {
        DAppUtil.saveRecently()
        DAppUtil.saveCollect()
        super.onPause()
    }

    private fun getDApps() {
        // The stored ids are joined with commas, so ids a and b give a,b. An empty list gives an
        // empty string, which skips the request and only chooses the empty view.
        val ids = mDApps.map {
            it._id
        }.toTypedArray()
        val idJoined: String = ids.joinToString(",")
        if (idJoined.isEmpty()) {
            displayPageContent()
            return
        }
        ServiceLocator.createService(WalletApi2::class.java)
            .getDappList(idJoined)

            .compose(ServiceLocator.forProvider(this))
            .subscribe(object :
                ServiceLocator.HttpObserver<HttpResult<List<DAppItem>>>(this) {
                // On a failed request the list stays as loaded from DAppUtil.getRecently, and only
                // the error message is shown.
                override fun onError(responseThrowable: ApiException?) {
                    ToastUtil.show(responseThrowable?.message)
                }

                override fun onSuccess(result: HttpResult<List<DAppItem>>) {
                    // Only code 0 counts as success; any other code shows the server message and
                    // leaves the list untouched.
                    if (result.code == 0) {
                        // Null data becomes an empty list. The contents are copied into mDApps
                        // with clear and addAll so the adapter's reference stays valid before
                        // refresh rebinds every row.
                        val dApps = result.data?.toMutableList() ?: mutableListOf()
                        mDApps.clear()
                        mDApps.addAll(dApps)
                        DAppUtil.saveRecently(dApps)
                        mRecentlyAdapter.refresh()
                        displayPageContent()
                    } else {
                        ToastUtil.show(result.message)
                    }
                }
            })
    }

    private fun displayPageContent() {
        if (mDApps.isEmpty()) {
            showEmpty()
        } else {
            showContent()
        }
    }

    companion object {
        private const val TAG = "RecentlyActivity"

        /**
         * Starts the activity with no extras, because it reads its data from DAppUtil and the
         * server itself.
         */
        fun forward2Recently(context: Context) {
            val intent = Intent(context, RecentlyActivity::class.java)
            context.startActivity(intent)
        }
    }
}
