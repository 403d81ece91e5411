/*
 * Shows the user's saved trading pairs in a list where pairs can be selected, deleted and
 * reordered by dragging. The activity and its adapter share the same two mutable lists: the
 * displayed pairs and the selected subset. Changes made in one are visible to the other after the
 * next refresh. Each load asks the server about the collected pairs for the current chain and
 * replaces the displayed list. Deletions and finished drags save the list through the collect
 * manager and post a change event. The activity is itself subscribed to that event, so each save
 * also triggers a reload.
 */
package com.dallavan.wallet.main.dex.quotes

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import android.widget.CompoundButton
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.main.dex.CollectManager
import com.dallavan.wallet.main.dex.DexConfig
import com.dallavan.wallet.main.dex.event.CollectChangedEvent
import com.dallavan.wallet.mode.response.dex.pair.TradePair
import com.dallavan.wallet.util.ClickUtils
import com.dallavan.wallet.util.CollectionUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.log.LogUtils
import java.util.Collections
import kotlinx.android.synthetic.main.activity_edit_custom.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EditCustomActivity : BaseActionbarActivity() {
    /**
     * Created in initData around the two lists below, so the adapter reads and mutates these same
     * instances.
     */
    private lateinit var mEditCustomAdapter: EditCustomAdapter
    /**
     * Always a subset of mCustomPairs, matched by equals. Both the adapter's row clicks and the
     * select-all box write to it.
     */
    private lateinit var mSelectPairs: MutableList<TradePair>
    private lateinit var mCustomPairs: MutableList<TradePair>
    companion object {
        fun start(context: Context) {
            val intent = Intent(context, EditCustomActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Drops selected pairs that are absent from the freshly loaded list, so a deletion cannot
     * target a pair that is no longer shown. If newPairs is null, index is null and nothing is
     * removed.
     */
    private fun removeMissing(newPairs: List<TradePair>?) {
        if (CollectionUtil.isNotEmpty(mSelectPairs)) {
            val iterator = mSelectPairs.iterator()
            while (iterator.hasNext()) {
                val tradePair = iterator.next()
                val index = newPairs?.indexOf(tradePair)
                if (index != null) {
                    if (index == -1) {
                        iterator.remove()
                    }
                }
            }
        }
    }

    private fun loadPairs() {
        // Falls back to an empty array when nothing has been collected, so the request is still
        // sent.
        val collectedPairs = CollectManager.TradePairManager.getCollected() ?: emptyArray()
        val apiService = ServiceLocator.createService(ApiService::class.java)
        val httpResultObservable = apiService.getTradePairs(
                DexConfig.getCurrentChain().toLowerCase(),
                (collectedPairs)
        )
        httpResultObservable.compose(
                ServiceLocator.forProvider(this)
        ).subscribe(
                object : ServiceLocator.HttpObserver<HttpResult<List<TradePair>>>(this) {
                    override fun onSuccess(result: HttpResult<List<TradePair>>?) {
                        // The loading and refresh indicators are reset before the null check, so a
                        // null result does not leave the spinner running.
                        showContent()
                        hideLoading()
                        stopRefresh()
                        if (result == null) return
                        if (result.code == 0) {
                            val tradePairs = result.data
                            // The selection is trimmed before mCustomPairs is replaced, which
                            // keeps it a subset of the new list.
                            if (CollectionUtil.isNotEmpty(tradePairs)) {
                                //删除不需要展示的
                                removeMissing(tradePairs)
                            } else {
                                mSelectPairs.clear()
                                showEmpty()
                            }
                            mCustomPairs.clear()
                            // orEmpty covers null data: the list becomes empty instead of the call
                            // throwing.
                            mCustomPairs.addAll(tradePairs.orEmpty())
                            mEditCustomAdapter.refresh()
                        } else {
                            ToastUtil.show(result.message)
                        }
                    }

                    override fun onError(e: ApiException?) {
                        showError()
                        hideLoading()
                        stopRefresh()
                        ToastUtil.show(e?.message)
                    }
                }
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_custom
    }

    override fun onRightClick(v: View?) {
        // Ignores a second tap that arrives within the double-click window, so the add screen is
        // not opened twice.
        if (ClickUtils.isFastDoubleClick(v!!)) return
        AddPairActivity.start(this)
    }

    /**
     * Both lists must exist before the adapter is built, and the adapter must be attached before
     * loadPairs refreshes it.
     */
    override fun initData() {
        super.initData()
        mCustomPairs = mutableListOf()
        mSelectPairs = mutableListOf()
        mEditCustomAdapter = EditCustomAdapter(this, mCustomPairs, mSelectPairs)
        mEditCustomAdapter.setOnSelectCallback(object : EditCustomAdapter.OnSelectCallback {
            override fun onSelectChanged() {
                // Detaches the listener while setting the state from code. Otherwise unchecking
                // would fire checkedChangeListener and wipe the whole selection. For example, with
                // 3 of 3 pairs selected, deselecting one gives 2 != 3 and unchecks the box, but
                // the remaining 2 selections must survive.
                cb_select_all.setOnCheckedChangeListener(null)
                cb_select_all.isChecked = mSelectPairs.size == mCustomPairs.size
                cb_select_all.setOnCheckedChangeListener(checkedChangeListener)
            }
        })
        rv_custom_pairs.adapter = mEditCustomAdapter
        itemTouchHelper.attachToRecyclerView(rv_custom_pairs)
        initLocalData()
        loadPairs()
    }

    override fun initView() {
        super.initView()
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_custom_pairs.layoutManager = layoutManager
    }

    override fun initListener() {
        super.initListener()
        // Registers for CollectChangedEvent, including the events this screen posts itself after
        // deleting or reordering.
        EventBus.getDefault().register(this)
        cb_select_all.setOnCheckedChangeListener(checkedChangeListener)
        tx_delete_custom.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (CollectionUtil.isNotEmpty(mSelectPairs)) {
                    // Removes every displayed pair equal to a selected one. The selection is then
                    // cleared so it stays a subset of the list.
                    mCustomPairs.removeAll(mSelectPairs)
                    mSelectPairs.clear()
                    mEditCustomAdapter.refresh()
                    // The list is saved before the event is posted, so subscribers, including
                    // onUpdateCollected here, reload the new contents.
                    CollectManager.TradePairManager.saveCustomPairs(mCustomPairs)
                    EventBus.getDefault().post(CollectChangedEvent())
                    ToastUtil.show(getString(R.string.remove_from_custom))
                    if (!CollectionUtil.isNotEmpty(mCustomPairs)) showEmpty()
                    // The listener is still attached here, so if the box was checked this fires it
                    // once more. That only clears the already-empty selection and refreshes.
                    cb_select_all.isChecked = false
                }
            }
        })
    }

    override fun getRightTitleRes(): Int {
        return R.string.add
    }

    override fun onRefresh() {
        loadPairs()
    }

    override fun onRetry() {
        initLocalData()
        loadPairs()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateCollected(updateCollectEvent: CollectChangedEvent) {
        // Reloads from the server whenever the collected pairs change, whether the change came
        // from this screen or from elsewhere.
        setLoading(false)
        loadPairs()
    }

    /**
     * The select-all box copies the whole displayed list into the selection or empties it, then
     * redraws every row.
     */
    private var checkedChangeListener: CompoundButton.OnCheckedChangeListener =
        object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    mSelectPairs.clear()
                    mSelectPairs.addAll(mCustomPairs)
                } else {
                    mSelectPairs.clear()
                }
                mEditCustomAdapter.refresh()
            }
        }

    private val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
        // Allows a drop only when both rows lie below the size of the list, keeping the dragged
        // row and its target inside the list.
        override fun canDropOver(
            recyclerView: RecyclerView,
            current: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            val currentPosition = current.adapterPosition
            val targetPosition = target.adapterPosition
            LogUtils.d(
                    "canDropOver",
                    "currentPosition= $currentPosition", "targetPosition=$targetPosition"
            )
            var result = currentPosition < mCustomPairs.size
            result = if (result) {
                targetPosition < mCustomPairs.size
            } else
                false
            return result
        }

        // Runs when the drag gesture ends. It re-enables pull-to-refresh, clears the drag
        // highlight, then saves the new order once instead of on every step.
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            LogUtils.d(
                    "ItemTouchHelper.Callback",
                    "clearView"
            )
            mSwipeRefreshLayout.isEnabled = true
            viewHolder.itemView.setBackgroundColor(Color.WHITE)
            CollectManager.TradePairManager.saveCustomPairs(mCustomPairs)
            EventBus.getDefault().post(CollectChangedEvent())
        }

        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
            val position = viewHolder.adapterPosition
            // Rows at or past the list size cannot be dragged. All other rows move only up or
            // down.
            val flags = when {
                position >= mCustomPairs.size -> 0
                else -> ItemTouchHelper.UP or ItemTouchHelper.DOWN
            }
            LogUtils.d("getMovementFlags", "ViewHolder.position=$position")
            // Swipe flags are 0, so swiping is not enabled and onSwiped has nothing to do.
            return ItemTouchHelper.Callback.makeMovementFlags(flags, 0)
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }

        override fun isLongPressDragEnabled(): Boolean {
            // The scroll state is only logged. Long-press dragging is enabled unconditionally.
            val mayScroll = rv_custom_pairs.canScrollVertically(-1)
            LogUtils.d(
                    "EditCustomActivity",
                    "canScroll= $mayScroll"
            )
            return true
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            val currentPosition = viewHolder.adapterPosition
            val targetPosition = target.adapterPosition
            LogUtils.d(
                    "onMove",
                    "currentPosition= $currentPosition", "targetPosition=$targetPosition"
            )
            // The row animation and the list swap must happen together so the data stays aligned
            // with the rows. For example, dragging row 2 over row 3 moves the view and swaps list
            // entries 2 and 3.
            recyclerView.adapter?.notifyItemMoved(
                    viewHolder.adapterPosition,
                    target.adapterPosition
            )
            Collections.swap(
                    mCustomPairs,
                    viewHolder.adapterPosition,
                    target.adapterPosition
            )
            return true
        }

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            // While a drag is active, pull-to-refresh is turned off so vertical movement does not
            // start a reload. The held row is grayed until clearView restores it.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                mSwipeRefreshLayout.isEnabled = false
                viewHolder?.itemView?.setBackgroundColor(Color.LTGRAY)
                LogUtils.d(
                        "ItemTouchHelper.Callback",
                        "onSelectedChanged"
                )
            }
            super.onSelectedChanged(viewHolder, actionState)
        }
    })
}
