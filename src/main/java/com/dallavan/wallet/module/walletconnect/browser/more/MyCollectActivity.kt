/*
 * Lists the user's collected DApps in view mode (type 0) or edit mode (type 1). The list is loaded
 * from DAppUtil's local collection, then getDApps fetches fresh data for the same ids and saves
 * the result back. In view mode a swipe-delete is saved at once and an UpdateCollectsEvent is
 * posted. In edit mode, deletions and drag reordering only set hasChanged and are saved when the
 * right title (Done) is pressed. Leaving edit mode with unsaved changes asks the user to confirm
 * first.
 */
package com.dallavan.wallet.module.walletconnect.browser.more

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.databinding.ActivityDappMyCollectBinding
import com.dallavan.wallet.model.response.dapp.DAppItem
import com.dallavan.wallet.module.walletconnect.browser.DAppUtil
import com.dallavan.wallet.module.walletconnect.browser.DeepCopyUtil
import com.dallavan.wallet.module.walletconnect.browser.browser.BrowserActivity
import com.dallavan.wallet.module.walletconnect.browser.event.UpdateCollectsEvent
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.widget.MessageDialog
import com.dallavan.wallet.widget.floating.activity.BaseFloatingActivity
import org.greenrobot.eventbus.EventBus
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.walletconnect.WalletApi2
import java.util.Collections

class MyCollectActivity : BaseFloatingActivity<ActivityDappMyCollectBinding>() {

    /**
     * Drags and edit-mode deletions set this, and Done clears it. It decides whether back shows
     * the confirmation dialog, and keeps the right title visible on an empty list so the deletion
     * can still be saved.
     */
    private var hasChanged = false
    private var type = 0
    /**
     * Assigned in requestData. Because it is lateinit, any earlier read by the touch callback or
     * the menu handler throws.
     */
    private lateinit var mDApps: MutableList<DAppItem>
    private lateinit var mMyCollectedAdapter: MyCollectedAdapter

    private val mItemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
            // Only rows inside mDApps can be dragged. With 3 items, position 3 gets no drag
            // direction.
            val isEdit = viewHolder.adapterPosition < mDApps.size
            return makeMovementFlags(if (isEdit) ItemTouchHelper.UP or ItemTouchHelper.DOWN else 0, 0)
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            val from = viewHolder.adapterPosition
            val to = target.adapterPosition
            // move the item in the list first, with the positions read before notifyItemMoved
            // shifts them, so the list keeps the order shown
            if (from < to) {
                // Moving from 1 to 3 swaps (1,2) and then (2,3), so the item ends at 3 and the two
                // rows between move up one place.
                for (i in from until to) Collections.swap(mDApps, i, i + 1)
            } else {
                // Moving from 3 to 1 swaps (3,2) and then (2,1).
                for (i in from downTo to + 1) Collections.swap(mDApps, i, i - 1)
            }
            recyclerView.adapter?.notifyItemMoved(from, to)
            LogUtil.d(TAG, "onMove: $mDApps, origin:${DAppUtil.getCollected()}")
            hasChanged = true
            return true
        }

        override fun canDropOver(
            recyclerView: RecyclerView,
            current: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            val isEdit = current.adapterPosition < mDApps.size && target.adapterPosition < mDApps.size
            return isEdit
        }

        // Swipe flags are 0 here, because deletion comes from the RecyclerView's swipe menu
        // instead.
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                // Marks the row while it is being dragged; clearView restores the normal
                // background.
                viewHolder?.itemView?.setBackgroundColor(getColor(R.color.light20))
            }
            super.onSelectedChanged(viewHolder, actionState)
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            viewHolder.itemView.setBackgroundColor(getColor(R.color.light00))
        }

        override fun isLongPressDragEnabled(): Boolean {
            return true
        }
    })

    override fun initializeView() {
        super.initializeView()
        mTxRightTitle.setTextColor(getColor(R.color.dark60))
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.recyclerView.layoutManager = layoutManager
        // Drag is possible only while the helper is attached, which happens in edit mode; passing
        // null detaches it.
        if (type == 1) {
            mTxRightTitle.text = getString(R.string.dapp_done)
            mItemTouchHelper.attachToRecyclerView(binding.recyclerView)
        } else {
            mTxRightTitle.text = getString(R.string.dapp_edit)
            mItemTouchHelper.attachToRecyclerView(null)
        }
        val deleteWidth = ScreenUtil.dp2px(71f)
        val deleteHeight = ScreenUtil.dp2px(80f)
        binding.recyclerView.setSwipeMenuCreator { _, rightMenu, _ ->
            val deleteItem =
                SwipeMenuItem(this).setBackgroundColor(getColor(R.color.red50)).setText(
                    getString(R.string.delete)
                ).setTextColor(getColor(2131100470)).setTextSize(14).setWidth(deleteWidth).setHeight(deleteHeight)
            rightMenu.addMenuItem(deleteItem)
        }
        // Only menu clicks with direction -1 are handled; the delete item is the only one, and it
        // is added to the right menu.
        binding.recyclerView.setOnItemMenuClickListener { animation, position ->
            animation.closeMenu()
            if (animation.direction == -1) {
                mDApps.removeAt(position)
                // View mode saves the shortened list and notifies other screens at once. Edit mode
                // only records the change until Done is pressed.
                if (type == 0) {
                    DAppUtil.saveCollect(mDApps)
                    EventBus.getDefault().post(UpdateCollectsEvent())
                } else {
                    hasChanged = true
                }
                mMyCollectedAdapter.notifyItemRemoved(position)
                displayPageContent()
            }
        }
    }

    override fun getTitleId(): Int {
        return R.string.dapp_my_collect
    }

    override fun getRightTitleId(): Int {
        return R.string.dapp_edit
    }

    /**
     * The save runs only when leaving edit mode, before type flips to 0. If the saved list is
     * empty, the title is hidden, since there is nothing left to edit.
     */
    override fun onRightTitleClick(v: View) {
        if (type == 1) {
            DAppUtil.saveCollect(mDApps)
            EventBus.getDefault().post(UpdateCollectsEvent())
            hasChanged = false
            if (mDApps.isEmpty()) {
                mTxRightTitle.visibility = View.GONE
            }
        }
        type = if (type == 0) {
            1
        } else {
            0
        }
        mMyCollectedAdapter.setType(type)
        if (type == 1) {
            mTxRightTitle.text = getString(R.string.dapp_done)
            mItemTouchHelper.attachToRecyclerView(binding.recyclerView)
        } else {
            mTxRightTitle.text = getString(R.string.dapp_edit)
            mItemTouchHelper.attachToRecyclerView(null)
        }
    }

    override fun isOpenFloating(): Boolean {
        return true
    }

    override fun onBackClick(v: View) {
        // Confirming the dialog calls finish() without saving, so edit-mode changes are discarded.
        if (type == 1 && hasChanged) {
            MessageDialog(getString(R.string.warning), getString(R.string.dapp_my_collect_tip))
                .setClickListener { finish() }
                .show(supportFragmentManager)
        } else {
            super.onBackClick(v)
        }
    }

    override fun requestData() {
        super.requestData()
        // Fills the screen from local data first; getDApps replaces it later if the request
        // succeeds.
        mDApps = DAppUtil.getCollected()
        mMyCollectedAdapter = MyCollectedAdapter(this, mDApps, type)
        binding.recyclerView.adapter = mMyCollectedAdapter
        mMyCollectedAdapter.setOnOperateClickListener(object : MyCollectedAdapter.OnOperateClickListener {
            override fun onItemClick(position: Int, dAppItem: DAppItem) {
                BrowserActivity.forward2Browser(this@MyCollectActivity, dAppItem, dAppItem.coin)
            }

            override fun onDeleteClick(position: Int, dAppItem: DAppItem) {
                binding.recyclerView.smoothOpenRightMenu(position)
            }
        })
        getDApps()
    }

    private fun getDApps() {
        val collected = DAppUtil.getCollected()
        // Ids "a" and "b" give "a,b". An empty collection gives "", so no request is made and the
        // empty state is shown.
        val ids = collected.map { it._id }.toTypedArray().joinToString(separator = ",", prefix = "", postfix = "")
        if (ids.isEmpty()) {
            displayPageContent()
            return
        }
        ServiceLocator.createService(WalletApi2::class.java)
            .getDappList(ids)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<DAppItem>>>(this) {
                override fun onSuccess(t: HttpResult<List<DAppItem>>) {
                    if (t.code == 0) {
                        val dappItems = t.data?.toMutableList() ?: mutableListOf()
                        // Clears mDApps and adds the copies to it rather than assigning a new list
                        // to the field, so it stays the same instance that was passed to the
                        // adapter. DAppUtil.saveCollect receives the uncopied dappItems.
                        val copy = DeepCopyUtil.deepCopy(dappItems) as MutableList<DAppItem>
                        mDApps.clear()
                        mDApps.addAll(copy)
                        mMyCollectedAdapter.refresh()
                        DAppUtil.saveCollect(dappItems)
                        displayPageContent()
                    } else {
                        ToastUtil.show(t.message)
                    }
                }

                override fun onError(responseThrowable: ApiException?) {
                    ToastUtil.show(responseThrowable?.message)
                }
            })
    }

    override fun onRetryLoadData() {
        // Shows the progress state before fetching again; getDApps decides whether the content or
        // the empty state follows.
        showProgress()
        getDApps()
    }

    private fun displayPageContent() {
        // If the last item was deleted in edit mode, hasChanged is true, so the title stays
        // visible and Done can still save the empty list.
        if (mDApps.isEmpty()) {
            showEmpty()
            mTxRightTitle.visibility = if (hasChanged) View.VISIBLE else View.GONE
        } else {
            showContent()
            mTxRightTitle.visibility = View.VISIBLE
        }
    }

    companion object {
        private const val TAG = "MyCollectActivity"
        /**
         * Starts the screen in view mode, because type starts at 0.
         */
        fun forward2MyCollect(context: Context) {
            context.startActivity(Intent(context, MyCollectActivity::class.java))
        }
    }
}
