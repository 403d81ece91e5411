/*
 * Shows the user's collected pairs and lets them reorder the pairs by dragging, select some or
 * all, and delete the selection. loadCustomPairs fetches current data for the codes held by
 * CollectManager and refills customPairs; selectPairs holds the chosen subset and is pruned to
 * pairs still present. Both lists are created in requestData and passed to EditCustomAdapter by
 * reference, so the activity changes them in place and then calls refresh. A drag's end and a
 * delete are each saved through CollectManager and announced with DexUpdateEvent. This activity
 * also subscribes to that event and reloads, both after its own posts and after AddPairActivity
 * toggles a pair.
 */
package com.dallavan.wallet.main.find.dex.quotes

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.api.PairApi
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.main.find.dex.DexConfig
import com.dallavan.wallet.main.find.dex.CollectManager
import com.dallavan.wallet.main.find.dex.event.DexUpdateEvent
import com.dallavan.wallet.model.response.dex.pair.TradePair
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Collections
import java.util.Locale

class EditCustomActivity : BaseActionbarActivity() {
    private lateinit var adapter: EditCustomAdapter
    private lateinit var customPairs: MutableList<TradePair>
    /**
     * Subset of customPairs marked for deletion; the adapter holds the same list instance.
     */
    private lateinit var selectPairs: MutableList<TradePair>

    /**
     * Handler for the select-all box: checked copies every pair into the selection and unchecked
     * empties it. It is kept in a field so onSelectChanged can detach it and attach it again.
     */
    private var checkedListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        selectPairs.clear()
        if (isChecked) {
            selectPairs.addAll(customPairs)
        }
        adapter.refresh()
    }
    /**
     * Vertical drag only. Swipe flags are 0, so onSwiped never acts.
     */
    private val dragHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
            // A holder whose position is not inside customPairs cannot be picked up, e.g. position
            // 5 when there are 5 pairs.
            val dragFlags =
                if (viewHolder.adapterPosition >= customPairs.size) 0 else ItemTouchHelper.UP or ItemTouchHelper.DOWN
            LogUtil.d("getMovementFlags", "ViewHolder.position=" + viewHolder.adapterPosition)
            return makeMovementFlags(dragFlags, 0)
        }

        override fun canDropOver(
            recyclerView: RecyclerView,
            current: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            LogUtil.d(
                "canDropOver", "currentPosition= " + current.adapterPosition + ", " +
                "targetPosition=" + target.adapterPosition
            )
            // A drop is allowed only when both the dragged row and the target row fall inside
            // customPairs.
            return current.adapterPosition < customPairs.size && target.adapterPosition < customPairs.size
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            LogUtil.d(
                "onMove", "currentPosition= " + viewHolder.adapterPosition + ", " +
                "targetPosition=" + target.adapterPosition
            )
            // onMove fires each time the row passes a neighbour, so dragging from 0 to 2 does two
            // swaps (0↔1, then 1↔2). That moves the item without reordering the others.
            recyclerView.adapter?.notifyItemMoved(viewHolder.adapterPosition, target.adapterPosition)
            Collections.swap(customPairs, viewHolder.adapterPosition, target.adapterPosition)
            return true
        }

        // When a drag starts, swipe-refresh is turned off so the vertical drag cannot trigger a
        // reload, and the lifted row is greyed.
        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                mSwipeRefreshLayout.isEnabled = false
                viewHolder?.itemView?.setBackgroundColor(Color.LTGRAY)
                LogUtil.d("ItemTouchHelper.Callback", "onSelectedChanged")
            }
            super.onSelectedChanged(viewHolder, actionState)
        }

        // When the drag ends, the row's look is restored and the new order is saved. The event
        // posted here also reaches this activity's own subscriber, which reloads.
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            LogUtil.d("ItemTouchHelper.Callback", "clearView")
            mSwipeRefreshLayout.isEnabled = true
            viewHolder.itemView.setBackgroundColor(Color.WHITE)
            CollectManager.saveCollected(customPairs)
            EventBus.getDefault().post(DexUpdateEvent())
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
        // A long press always starts a drag; the scroll check is only logged.
        override fun isLongPressDragEnabled(): Boolean {
            LogUtil.d(
                "EditCustomActivity",
                "canScroll= " + findViewById<RecyclerView>(R.id.rv_custom_pairs).canScrollVertically(
                    -1
                )
            )

            return true
        }
    })

    // drops selected pairs that are missing from the fresh data
    private fun pruneSelection(freshData: List<TradePair>?) {
        if (CheckDataUtil.hasData(selectPairs)) {
            val iterator = selectPairs.iterator()
            while (iterator.hasNext()) {
                val selectPair = iterator.next()
                // indexOf relies on TradePair equality. A null freshData gives a null index rather
                // than -1, so nothing is removed in that case.
                val newIndex = freshData?.indexOf(selectPair)
                if (newIndex == -1) {
                    iterator.remove()
                }
            }
        }
    }

    private fun loadCustomPairs() {
        // With no collected codes an empty array is still sent.
        val pairCodes = CollectManager.getCollectCodes() ?: arrayOf()
        ServiceLocator.createService(PairApi::class.java).getPairsByCodes(
            DexConfig.getCoin().lowercase(Locale.getDefault()), pairCodes
        ).compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<TradePair>>>(this) {
                override fun onSuccess(result: HttpResult<List<TradePair>>?) {
                    showContent()
                    dismissProgressDialog()
                    onSwipeRefreshComplete()
                    if (result == null) {
                        return
                    }
                    if (result.code == 0) {
                        val pairs = result.data
                        // An empty result clears the selection and shows the empty state.
                        // customPairs is still cleared below, so old rows disappear.
                        if (CheckDataUtil.hasData(pairs)) {
                            pruneSelection(pairs)
                        } else {
                            selectPairs.clear()
                            showEmpty()
                        }
                        customPairs.clear()
                        // orEmpty turns null data into an empty list.
                        customPairs.addAll(pairs.orEmpty())
                        adapter.refresh()
                    } else {
                        ToastUtil.show(result.message)
                    }
                }

                // On error the old list stays in place behind the error state.
                override fun onError(throwable: ApiException?) {
                    showError()
                    dismissProgressDialog()
                    onSwipeRefreshComplete()
                    ToastUtil.show(throwable?.message)
                }
            })
    }

    override fun getRightLastIconId(): Int = R.drawable.icon_add_add_custom

    override fun onRightLastIconClick(v: View?) {
        // A null view throws before anything else runs.
        if (v == null) throw NullPointerException()
        // Repeated fast taps are ignored, so only one AddPairActivity is opened.
        if (ClickUtil.isFastClick(v)) {
            return
        }
        AddPairActivity.start(this)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_dex_edt_custom
    }

    override fun getTitleId(): Int {
        return R.string.edit_custom_market
    }

    override fun initializeView() {
        super.initializeView()
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.rv_custom_pairs).layoutManager = layoutManager
    }

    override fun onSwipeRefresh() {
        loadCustomPairs()
    }

    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)
        findViewById<AppCompatCheckBox>(R.id.cb_select_all).setOnCheckedChangeListener(
            checkedListener
        )
        findViewById<TextView>(R.id.tx_delete_custom).setOnClickListener {
            // removeAll matches by equality. Unchecking the box afterwards fires checkedListener
            // if the box was checked, which clears the selection again and refreshes.
            if (CheckDataUtil.hasData(selectPairs)) {
                customPairs.removeAll(selectPairs)
                selectPairs.clear()
                adapter.refresh()
                CollectManager.saveCollected(customPairs)
                EventBus.getDefault().post(DexUpdateEvent())
                ToastUtil.show(getString(R.string.delete_successfully))
                if (!CheckDataUtil.hasData(customPairs)) {
                    showEmpty()
                }
                val checkBox = findViewById<AppCompatCheckBox>(R.id.cb_select_all)
                checkBox.isChecked = false
            }
        }
    }

    override fun requestData() {
        super.requestData()
        customPairs = ArrayList()
        selectPairs = ArrayList()
        adapter = EditCustomAdapter(this, customPairs, selectPairs)
        adapter.setOnSelectCallback(object : EditCustomAdapter.OnSelectCallback {
            // The listener is detached while the box is synced, so setting isChecked does not fill
            // or clear the selection. The box ends up checked only when the sizes match, e.g. 3 of
            // 3, and also when both lists are empty (0 == 0).
            override fun onSelectChanged() {
                findViewById<AppCompatCheckBox>(R.id.cb_select_all).setOnCheckedChangeListener(null)
                findViewById<AppCompatCheckBox>(R.id.cb_select_all).isChecked =
                    selectPairs.size == customPairs.size
                findViewById<AppCompatCheckBox>(R.id.cb_select_all).setOnCheckedChangeListener(
                    checkedListener
                )
            }
        })
        findViewById<RecyclerView>(R.id.rv_custom_pairs).adapter = adapter
        // The drag helper is attached after the adapter is set, then the first load starts behind
        // a progress view.
        dragHelper.attachToRecyclerView(findViewById(R.id.rv_custom_pairs))
        showProgress()
        loadCustomPairs()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateCollected(updateCollectEvent: DexUpdateEvent) {
        loadCustomPairs()
    }

    companion object Launcher {
        fun start(context: Context) {
            val intent = Intent(context, EditCustomActivity::class.java)
            context.startActivity(intent)
        }
    }
}
