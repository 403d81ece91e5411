/*
 * Lets the user review, reorder and toggle their collected trade pairs, and saves the result when
 * the screen pauses. requestData builds the adapter over mDisplayCustomPairs, attaches the drag
 * helper and calls loadPairs. loadPairs fetches pair details for the codes CollectManager returns
 * and marks each one collected. Drag-and-drop swaps items in that same list, and onUpdateCollect
 * adds or updates entries when an UpdateCollectEvent carrying a pair arrives. onPause saves the
 * still-collected pairs in list order and posts an UpdateCollectEvent, and swipe refresh is turned
 * off while a row is held.
 */
package com.dallavan.wallet.main.find.dex.quotes.custom

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.main.find.dex.CollectManager
import com.dallavan.wallet.main.find.dex.DexConfig
import com.dallavan.wallet.main.find.dex.event.UpdateCollectEvent
import com.dallavan.wallet.model.response.dex.pair.TradePair
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.Collections
import java.util.Locale

class EditCustomActivity : BaseActionbarActivity() {
    /**
     * Looks the view up on every access rather than caching it.
     */
    private val rv_custom_pairs: RecyclerView get() = findViewById(R.id.rv_custom_pairs)
    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, EditCustomActivity::class.java))
        }
    }

    private lateinit var mEditCustomAdapter: EditCustomAdapter

    /**
     * Backing list shared by the adapter, the drag callbacks and onPause; its order is the order
     * saved as collected.
     */
    private lateinit var mDisplayCustomPairs: MutableList<TradePair>

    override fun getContentLayoutId(): Int = R.layout.edit_custom_pairs

    override fun initializeView() {
        super.initializeView()

        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val divider = LinearItemDecoration(getColor(R.color.black), ScreenUtil.dp2px(1F), false, false)
        rv_custom_pairs.addItemDecoration(divider)
        rv_custom_pairs.layoutManager = layoutManager
    }

    override fun registerListener() {
        super.registerListener()
        // Registering makes onUpdateCollect receive UpdateCollectEvent on the main thread.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        // Keeps the current, possibly dragged, order and drops pairs toggled off, so [A, B, C]
        // with B uncollected saves [A, C].
        val collectPairs = mDisplayCustomPairs.filter { it.collected } as MutableList<TradePair>
        LogUtil.i("EditCustomActivity", "onPause collectPairs-> ${collectPairs.joinToString()}")
        CollectManager.saveCollected(collectPairs)
        EventBus.getDefault().post(UpdateCollectEvent())
    }

    override fun onRetryLoadData() {
        showProgress()
        loadPairs()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateCollect(event: UpdateCollectEvent) {
        // An event without a pair has nothing to apply here and is ignored.
        val updatePair = event.pair ?: return
        // indexOf relies on TradePair equality; -1 means the pair isn't displayed yet.
        val index = mDisplayCustomPairs.indexOf(updatePair)
        LogUtil.i("EditCustomActivity", "index = $index")
        // A pair not yet in the list is appended only if CollectManager now reports it collected;
        // an unknown uncollected pair is ignored.
        if (index == -1) {
            if (CollectManager.isCollected(updatePair)) {
                updatePair.collected = true
                mDisplayCustomPairs.add(updatePair)
                mEditCustomAdapter.refresh()
            }
        } else {
            // A displayed pair stays in the list even when uncollected; only its flag and row
            // change, so it can be collected again before onPause saves.
            mDisplayCustomPairs[index].collected = CollectManager.isCollected(updatePair)
            mEditCustomAdapter.notifyItemChanged(index)
        }

        // Content or empty state is re-chosen after every event.
        if (CheckDataUtil.hasData(mDisplayCustomPairs)) {
            showContent()
        } else {
            showEmpty()
        }
    }

    override fun requestData() {
        super.requestData()
        mDisplayCustomPairs = ArrayList()
        mEditCustomAdapter = EditCustomAdapter(this, mDisplayCustomPairs)
        mEditCustomAdapter.setCollectListener(object : EditCustomAdapter.OnCollectListener {
            // This listener only logs and shows a toast; it does not change mDisplayCustomPairs.
            override fun onCollectClick(collectView: View,position: Int, collected: Boolean, tradePair: TradePair?) {
                LogUtil.i("EditCustomActivity", "position = $position, tradePair = $tradePair, " +
                    "pairs = ${mDisplayCustomPairs.joinToString()}")
                ToastUtil.show(getString(if (collected) R.string.collect_successed else R.string.cancel_collect_successed))
            }
        })
        rv_custom_pairs.adapter = mEditCustomAdapter
        // touchHelper is a property initialized at construction, so it already exists when
        // requestData runs.
        touchHelper.attachToRecyclerView(rv_custom_pairs)
        showProgress()
        loadPairs()
    }

    private fun loadPairs() {
        // Null codes become an empty array, which leads to the empty state on success.
        val collectCodes = CollectManager.getCollectCodes() ?: emptyArray()
        ServiceLocator.createService(ApiService::class.java)
            .getTradePairs(DexConfig.getCoin().lowercase(Locale.getDefault()), collectCodes)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<TradePair>>>(this) {
                override fun onError(throwable: ApiException?) {
                    showNetError()
                    onSwipeRefreshComplete()
                    ToastUtil.show(throwable?.message)
                }

                override fun onSuccess(response: HttpResult<List<TradePair>>?) {
                    showContent()
                    onSwipeRefreshComplete()
                    // Content state and refresh completion are set before this check, so a null
                    // response leaves the previous list showing.
                    response ?: return
                    if (response.code == 0) {
                        val tradePairs = response.data
                        mDisplayCustomPairs.clear()
                        // Each returned pair was requested by a collected code, so each is marked
                        // collected; with no codes the response is skipped and the empty view
                        // shown after the list was cleared.
                        if (CheckDataUtil.hasData(collectCodes)) {
                            val processTradePairs = tradePairs.orEmpty()
                            mDisplayCustomPairs.addAll(processTradePairs.map {
                                it.collected = true
                                it
                            })
                        } else {
                            showEmpty()
                        }

                        // Runs in both branches so a cleared list is redrawn as empty.
                        mEditCustomAdapter.refresh()
                    } else {
                        ToastUtil.show(response.message)
                    }
                }
            })
    }

    private val touchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            // Dragging is allowed only for positions inside the data list, and swiping is never
            // enabled, which is why onSwiped does nothing.
            val dragFlag = if (viewHolder.adapterPosition < mDisplayCustomPairs.size)
                ItemTouchHelper.UP or ItemTouchHelper.DOWN
            else
                0
            val swipeFlag = 0

            LogUtil.d("getMovementFlags", "ViewHolder.position=${viewHolder.adapterPosition}")

            return makeMovementFlags(dragFlag, swipeFlag)
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            LogUtil.d("ItemTouchHelper.Callback", "clearView")
            // Re-enables the pull-to-refresh turned off in onSelectedChanged once the row is
            // released, and restores its white background.
            mSwipeRefreshLayout?.isEnabled = true
            viewHolder.itemView.setBackgroundColor(Color.WHITE)
        }

        override fun canDropOver(
            recyclerView: RecyclerView,
            current: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            LogUtil.d("canDropOver", "currentPosition= ${current.adapterPosition}" + ", " + "targetPosition=${target.adapterPosition}")
            // Both the dragged row and the target must lie inside the data list, so nothing is
            // dropped past its end.
            return current.adapterPosition < mDisplayCustomPairs.size && target.adapterPosition < mDisplayCustomPairs.size
        }

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val fromPosition = viewHolder.adapterPosition
            val toPosition = target.adapterPosition
            LogUtil.d("onMove", "currentPosition= $fromPosition" + ", " + "targetPosition=$toPosition")
            // When the dragged row passes adjacent rows, each step is one swap: dragging A from 0
            // to 2 in [A, B, C] gives [B, A, C] then [B, C, A].
            Collections.swap(mDisplayCustomPairs, viewHolder.adapterPosition, target.adapterPosition)
            recyclerView.adapter?.notifyItemMoved(viewHolder.adapterPosition, target.adapterPosition)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, swipeDir: Int) {}

        override fun isLongPressDragEnabled(): Boolean {
            LogUtil.d("EditCustomActivity", "canScroll= ${rv_custom_pairs.canScrollVertically(-1)}")
            // Long press always starts a drag; the log line only records scroll state.
            return true
        }

        override fun onSelectedChanged(holder: RecyclerView.ViewHolder?, actionState: Int) {
            // Any non-idle state turns off pull-to-refresh so the vertical drag isn't taken as a
            // refresh, and greys the held row.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                mSwipeRefreshLayout?.isEnabled = false
                holder?.apply {
                    itemView.setBackgroundColor(Color.LTGRAY)
                }
                LogUtil.d("ItemTouchHelper.Callback", "onSelectedChanged")
            }
            super.onSelectedChanged(holder, actionState)
        }
    })

    fun forward2Search(v: View) {
        // Ignores fast repeat clicks, then opens pair search with the in_right_left enter
        // animation and out_no_anim for this screen.
        if (ClickUtil.isFastClick(v)) return
        SearchPairActivity.start(this)
        overridePendingTransition(R.anim.in_right_left, R.anim.out_no_anim)
    }
}
