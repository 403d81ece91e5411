/*
 * Shows the user's collected DApps for one coin and lets them delete entries from a swipe menu and
 * reorder them by long-press drag. The stored collection from DAppUtil supplies the ids. getDApps
 * fetches full items for those ids, fills mDApps and saves the server's list back as the
 * collection. The field type switches between two modes. In type 0 a deletion is saved and
 * UpdateCollectsEvent is posted at once. In type 1 dragging is enabled and edits only set
 * hasChanged, until the right title is tapped to save them or back is pressed, which asks before
 * leaving without saving.
 */
package com.dallavan.wallet.walletconnect.browser.more

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import api.ApiService
import com.dallavan.wallet.R
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.mode.response.dapp.DAppItem
import com.dallavan.wallet.walletconnect.browser.DAppUtil
import com.dallavan.wallet.walletconnect.browser.DeepCopyUtil
import com.dallavan.wallet.walletconnect.browser.browser.BrowserActivity
import com.dallavan.wallet.walletconnect.browser.event.UpdateCollectsEvent
import com.dallavan.wallet.widget.MessageDialog
import com.dallavan.wallet.widget.floating.activity.BaseFloatingActivity
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import log.Logger
import org.greenrobot.eventbus.EventBus
import utils.DensityUtils
import utils.ToastUtils
import java.util.Collections

class MyCollectActivity : BaseFloatingActivity() {
    private lateinit var mCoin: String
    private lateinit var mDApps: MutableList<DAppItem>
    /**
     * Type 1 attaches the drag helper and defers saving through hasChanged; type 0 detaches it and
     * saves each deletion immediately.
     */
    private var type = 0 // 0 :编辑态 ； 1 ：完成态
    private lateinit var mMyCollectedAdapter: MyCollectedAdapter
    /**
     * Set by a drag or a type-1 deletion and cleared only after a save in onRightTitleClick; it
     * decides both the back-press prompt and whether the right title stays visible on an empty
     * list.
     */
    private var hasChanged = false//整理模式 是否被修改 退出时 拦截或更新
    override fun getContentLayoutId(): Int {
        return R.layout.activity_my_collects
    }

    override fun requestData() {
        super.requestData()
        // With no "coin" extra the coin falls back to an empty string rather than failing.
        mCoin = intent.getStringExtra("coin") ?: ""
        mDApps = arrayListOf()
        // The adapter receives this same list object, so every later change must mutate mDApps in
        // place and then notify the adapter.
        mMyCollectedAdapter = MyCollectedAdapter(this, mDApps, type)
        val recyclerViewCollected = findViewById<SwipeRecyclerView>(R.id.rv_collects)
        recyclerViewCollected.adapter = mMyCollectedAdapter
        mMyCollectedAdapter.setOnOperateClickListener(object :
            MyCollectedAdapter.OnOperateClickListener {
            override fun onDeleteClick(position: Int, dAppItem: DAppItem) {
                findViewById<SwipeRecyclerView>(R.id.rv_collects).h(position)
            }

            override fun onItemClick(position: Int, dAppItem: DAppItem) {
                BrowserActivity.forward2Browser(this@MyCollectActivity, dAppItem, mCoin)
            }
        })
        showProgress()
        getDApps()
    }


    /**
     * Built when the activity is constructed, but it is attached to the list only while type is 1.
     * Its callbacks read mDApps, which requestData must have set first.
     */
    private val mItemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
        override fun isLongPressDragEnabled(): Boolean {
            return true
        }

        override fun onMove(
            recyclerView: androidx.recyclerview.widget.RecyclerView,
            viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder,
            target: androidx.recyclerview.widget.RecyclerView.ViewHolder
        ): Boolean {
            val from = viewHolder.adapterPosition
            val to = target.adapterPosition
            // The list is moved before notifyItemMoved, and both use the positions read first,
            // so the data order and the displayed order stay in step while dragging.
            if (from < to) {
                // Dragging down from 1 to 3 swaps (1,2) and then (2,3), so the dragged item lands
                // at 3 and the two items it passed each shift up one place.
                for (i in from until to) Collections.swap(mDApps, i, i + 1)
            } else {
                // Dragging up from 3 to 1 swaps (3,2) and then (2,1), so the dragged item lands at
                // 1 and the two items it passed each move down one place.
                for (i in from downTo to + 1) Collections.swap(mDApps, i, i - 1)
            }
            recyclerView.adapter?.notifyItemMoved(from, to)
            // Logs the reordered working list next to the stored collection, which stays unchanged
            // until onRightTitleClick saves.
            Logger.d(TAG, "onMove: $mDApps", "origin:${DAppUtil.getCollected(mCoin)}")
            hasChanged = true
            return true
        }

        override fun canDropOver(
            recyclerView: RecyclerView,
            current: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            // Any holder whose adapter position is not below mDApps.size is refused as a drop
            // target, in line with getMovementFlags giving it no drag direction.
            return current.adapterPosition < mDApps.size
                    && target.adapterPosition < mDApps.size
        }

        override fun onSwiped(
            viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder,
            direction: Int
        ) {
        }

        override fun getMovementFlags(
            recyclerView: androidx.recyclerview.widget.RecyclerView,
            viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder
        ): Int {
            val dragFlag = if (viewHolder.adapterPosition >= mDApps.size) {
                0
            } else {
                ItemTouchHelper.UP or ItemTouchHelper.DOWN
            }
            // Only vertical drag is offered and swipe flags are 0, so removal happens through the
            // SwipeRecyclerView menu rather than this helper.
            return makeMovementFlags(dragFlag, 0)
        }

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder != null) {
                // Highlights the row while it is being dragged; clearView resets it to white once
                // released.
                viewHolder.itemView.setBackgroundColor(Color.LTGRAY)
            }
            super.onSelectedChanged(viewHolder, actionState)
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            viewHolder.itemView.setBackgroundColor(Color.WHITE)
        }
    })

    override fun initializeView() {
        super.initializeView()
        mTxRightTitle.setTextColor(getColor(R.color.color_2A5DFC))
        val layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this, androidx.recyclerview.widget.RecyclerView.VERTICAL, false)
        findViewById<SwipeRecyclerView>(R.id.rv_collects).layoutManager = layoutManager
        // Chooses the same label and helper attachment that onRightTitleClick sets for each type.
        if (type == 1) {
            mTxRightTitle.text = getString(R.string.collect_finish)
            mItemTouchHelper.attachToRecyclerView(findViewById(R.id.rv_collects))

        } else {
            mTxRightTitle.text = getString(R.string.collect_organize)
            mItemTouchHelper.attachToRecyclerView(null)
        }

        // Converts the delete button's size from dp to pixels once, before the menu creator reuses
        // it for every row.
        val width = DensityUtils.dp2px(71f)
        val height = DensityUtils.dp2px(80f)
        // 设置菜单创建器。
        findViewById<SwipeRecyclerView>(R.id.rv_collects).setSwipeMenuCreator { _, rightMenu, _ ->
            // 添加右侧的，如果不添加，则右侧不会出现菜单。
            val rightItem = SwipeMenuItem(this).setBackgroundColor(getColor(R.color.color_FF4D4A))
                .setText(getString(R.string.delete))
                .setTextColor(getColor(R.color.color_FFFFFF)).setTextSize(14)
                .setWidth(width).setHeight(height)
            rightMenu.addMenuItem(rightItem)
        }
        // 菜单项点击监听。
        findViewById<SwipeRecyclerView>(R.id.rv_collects).setOnItemMenuClickListener { menuBridge, position ->
            // 任何操作必须先关闭菜单，否则可能出现Item菜单打开状态错乱。
            menuBridge.closeMenu()
            // Only a menu click with direction -1 removes the item; the row is taken out of mDApps
            // before notifyItemRemoved so the adapter sees the new count.
            if (menuBridge.direction == -1) {
                mDApps.removeAt(position)
                // Type 0 saves right away and broadcasts the change; in type 1 the removal waits
                // for the finish tap, like a drag.
                if (type == 0) {
                    DAppUtil.saveCollect(mCoin, mDApps)
                    EventBus.getDefault().post(UpdateCollectsEvent())
                } else {
                    hasChanged = true
                }
                mMyCollectedAdapter.notifyItemRemoved(position)
                // Refreshes the empty view and the right-title visibility after the removal.
                displayPageContent()
            }
        }
    }

    override fun onBackClick(view: View) {
        // Prompts only with unsaved type-1 edits; the positive button finishes without saving,
        // discarding the reordering and removals.
        if (type == 1 && hasChanged) {
            MessageDialog(getString(R.string.tips), getString(R.string.change_collect_tip))
                .setPositiveListener { finish() }
                .show(supportFragmentManager)
        } else {
            super.onBackClick(view)
        }
    }

    override fun onRetryLoadData() {
        showProgress()
        getDApps()
    }

    /**
     * Leaving type 1 saves the current order first and then clears hasChanged. If no items remain,
     * the title is hidden because there is nothing left to organize.
     */
    override fun onRightTitleClick(view: View) {
        if (type == 1) {
            DAppUtil.saveCollect(mCoin, mDApps)
            EventBus.getDefault().post(UpdateCollectsEvent())
            hasChanged = false
            if (mDApps.isEmpty()) mTxRightTitle.visibility = View.GONE
        }
        // Flips between 0 and 1 and tells the adapter before the label and drag helper are
        // switched.
        type = if (type == 0) 1 else 0
        mMyCollectedAdapter.setType(type)
        if (type == 1) {
            mTxRightTitle.text = getString(R.string.collect_finish)
            mItemTouchHelper.attachToRecyclerView(findViewById(R.id.rv_collects))
        } else {
            mTxRightTitle.text = getString(R.string.collect_organize)
            mItemTouchHelper.attachToRecyclerView(null)

        }
    }

    private fun getDApps() {
        // Collected ids are joined with commas, e.g. ids a and b give "a,b". With no collected
        // items the string has no characters, so no request is made and the page shows its empty
        // state.
        val ids = DAppUtil.getCollected(mCoin).map { it._id }.joinToString(",")
        if (ids.isEmpty()) {
            displayPageContent()
            return
        }
        // The coin is lowercased for the request only; mCoin keeps its original case for local
        // storage.
        ServiceLocator.createService(ApiService::class.java)
            .getDAppsByIds(mCoin.lowercase(), ids)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<DAppItem>?>>(this) {
                override fun onError(e: ApiException?) {
                    showNetError()
                    ToastUtils.show(e?.message)
                }

                override fun onSuccess(response: HttpResult<List<DAppItem>?>) {
                    // Only code 0 counts as success. Null data is treated as an empty list, and
                    // any other code shows the network error view with the server message.
                    if (response.code == 0) {
                        val dapps = response.data ?: arrayListOf()
                        // The displayed list is the deepCopy result, while the server list itself
                        // is what gets saved as the collection.
                        val list = DeepCopyUtil.deepCopy(dapps) as MutableList<DAppItem>
                        // Clears and refills in place so the adapter's list object stays the same.
                        mDApps.clear()
                        mDApps.addAll(list)
                        mMyCollectedAdapter.refresh()
                        DAppUtil.saveCollect(mCoin, dapps)
                        displayPageContent()
                    } else {
                        showNetError()
                        ToastUtils.show(response.message)
                    }
                }
            })
    }

    private fun displayPageContent() {
        if (mDApps.isEmpty()) {
            showEmpty()
            // On an empty list the right title stays visible only while edits are unsaved, so a
            // type-1 removal of the last item can still be confirmed.
            mTxRightTitle.visibility = if (hasChanged) View.VISIBLE else View.GONE
        } else {
            showContent()
            mTxRightTitle.visibility = View.VISIBLE
        }
    }

    override fun isOpenFloating(): Boolean = true

    companion object {
        private const val TAG = "MyCollectActivity"

        /**
         * The coin travels as the "coin" extra that requestData reads.
         */
        fun forward2MyCollect(context: Context, coin: String) {
            val intent = Intent(context, MyCollectActivity::class.java)
            intent.putExtra("coin", coin)
            context.startActivity(intent)
        }
    }

    override fun getTitleId(): Int {
        return R.string.my_collected
    }

    override fun getRightTitleId(): Int {
        // Matches the label used for type 0, the starting mode.
        return R.string.collect_organize
    }
}
