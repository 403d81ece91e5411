/*
 * A dialog that lists TrxWitness rows from its arguments, lets the user set a vote amount for each
 * row, and keeps the voted count, the voted total, the vote button and a warning in step with the
 * balance's available_power. onCreate reads the arguments, and onViewCreated builds the list and
 * shows the first totals. Later recounts run through onUpdateTrxVoteCountEvent, which the event
 * bus can reach only between onViewCreated and onDestroyView. Removing a row or hiding the
 * keyboard starts a recount. Pressing vote hands the rows with a positive vote to
 * TrxVoteConfirmListActivity.
 */
package com.dallavan.wallet.main.find.staking.delegate.trx

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.mode.response.trx.TrxBalance
import com.dallavan.wallet.mode.response.trx.TrxWitness
import com.dallavan.wallet.widget.MessageDialog
import delegate.TrxWitnessItemDelegate
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import event.VoteCountRequestEvent
import event.VoteCountUpdatedEvent
import ext.sumAmounts
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import util.ActivityUtils
import util.AmountUtils
import util.DensityUtils
import util.KeyboardVisibility
import java.math.BigDecimal

class TrxVoteBottomDialog : BaseDialog() {
    companion object {
        /**
         * Both values are put into the argument bundle as Serializable under "param1" and
         * "param2", and onCreate reads them back under those keys.
         */
        fun newInstance(param1: TrxBalance,
                        param2: ArrayList<TrxWitness>): TrxVoteBottomDialog {
            return TrxVoteBottomDialog().apply {
                arguments = Bundle().apply {
                    putSerializable("param1", param1)
                    putSerializable("param2", param2)
                }
            }
        }
    }

    private lateinit var adapter: MultiHolderAdapter<TrxWitness>
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<TrxWitness>

    /**
     * dataSet and data are lateinit and are set only in onCreate when arguments exist, so the
     * dialog must be created through newInstance before its view is built.
     */
    private lateinit var dataSet: ArrayList<TrxWitness>
    private lateinit var data: TrxBalance
    /**
     * Both handlers are empty, and load more is also turned off after build, so the list changes
     * only through row events.
     */
    private val recyclerViewListener: RecyclerViewListener = object : RecyclerViewListenerAdapter() {
        override fun onRefresh() {
        }

        override fun onLoadMore() {
        }
    }

    /**
     * Row event type 1 removes that witness and posts VoteCountRequestEvent, so
     * onUpdateTrxVoteCountEvent recounts from the rows that remain. Every other type is ignored.
     */
    private val adapterCallback = MultiHolderAdapter.ItemEventListener { position, type, _, _ ->
        when (type) {
            1 -> {
                recyclerViewWrapper.data.apply {
                    get(position).apply {
                        // The vote is reset to "0" before removal so the removed witness no longer
                        // holds an amount.
                        input_vote = "0"
                    }
                    removeAt(position)
                }
                // A full refresh is used because every row after the removed position shifts up by
                // one.
                adapter.notifyDataSetChanged()
                EventBus.getDefault().post(VoteCountRequestEvent())
            }
            else -> {
            }
        }
    }

    /**
     * Counts the rows in dataSet whose parsed input_vote is above zero and sums those amounts as
     * BigDecimal. A null available_power counts as zero. Example: with power 100 and votes "30"
     * and "80", the count is 2 and the sum is 110, so the button is disabled and the warning is
     * shown. With "30" and "70" the sum is 100, which equals the power, so the button stays
     * enabled.
     */
    private fun updateVoteViews(balance: TrxBalance) {
        requireView().apply {
            findViewById<TextViewWithCustomFont>(R.id.tx_vote_available).text = balance.available_power
            val filter = dataSet.filter { AmountUtils.parseAmount(it.input_vote) > 0 }
            val votedCount = filter.size
            findViewById<TextView>(R.id.tv_count_dot).text = votedCount.toString()
            // Only rows that parseAmount judged positive are passed to the BigDecimal constructor
            // here.
            val votedSum = filter.sumAmounts { BigDecimal(it.input_vote) }
            findViewById<TextViewWithCustomFont>(R.id.tx_already_vote).text = votedSum.toPlainString()
            val availablePower = balance.available_power?.toBigDecimal() ?: BigDecimal.ZERO
            findViewById<TextView>(R.id.tx_vote).isEnabled = votedSum <= availablePower
            findViewById<LinearLayout>(R.id.ll_warning).visibility =
                if (votedSum <= availablePower) View.GONE else View.VISIBLE
            // normal text color within the available power, warning color above it
            findViewById<TextViewWithCustomFont>(R.id.tx_already_vote)
                .setTextColor(ContextCompat.getColor(requireContext(), if(votedSum <= availablePower) 2131099681 else 2131099870))
        }
    }

    override fun createDialogPaddingParams(): DialogPaddingParams =
        DialogPaddingParams().apply {
            // Left, right and bottom padding are all zero dp.
            left = DensityUtils.dp2px(0f)
            right = DensityUtils.dp2px(0f)
            bottom = DensityUtils.dp2px(0f)
        }

    override fun getContentLayoutId(): Int {
        return 2131493029
    }

    override fun getDialogStyle(): Int {
        return 2131821079
    }

    override fun initializeViews(view: View) {
        super.initializeViews(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            data = it.getSerializable("param1") as TrxBalance
            dataSet = it.getSerializable("param2") as ArrayList<TrxWitness>
        }
    }

    /**
     * Runs on the main thread because it updates views. It returns early when
     * ActivityUtils.isActive is false for this dialog. Unlike updateVoteViews, it counts from the
     * wrapper's current list, so removed rows are left out, and it compares against the balance
     * taken from the arguments.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateTrxVoteCountEvent(event: VoteCountRequestEvent) {
        if (!ActivityUtils.isActive(this)) {
            return
        }

        requireView().apply {
            val list = recyclerViewWrapper.data as MutableList<TrxWitness>
            val filter = list.filter { AmountUtils.parseAmount(it.input_vote) > 0 }
            val votedCount = filter.size
            val votedSum = filter.sumAmounts { BigDecimal(it.input_vote) }
            findViewById<TextView>(R.id.tv_count_dot).text = votedCount.toString()
            findViewById<TextViewWithCustomFont>(R.id.tx_already_vote).text = votedSum.toPlainString()
            val availablePower = data.available_power?.toBigDecimal() ?: BigDecimal.ZERO
            findViewById<TextView>(R.id.tx_vote).isEnabled = votedSum <= availablePower
            findViewById<TextViewWithCustomFont>(R.id.tx_already_vote)
                .setTextColor(ContextCompat.getColor(requireContext(), if(votedSum <= availablePower) 2131099681 else 2131099870))
            findViewById<LinearLayout>(R.id.ll_warning).visibility =
                if (votedSum <= availablePower) View.GONE else View.VISIBLE
        }

        // Posted after every recount, including the ones started directly when the keyboard hides.
        EventBus.getDefault().post(VoteCountUpdatedEvent())
    }

    /**
     * The adapter and wrapper are built before the first totals and the list data are set, because
     * the row callback and the recount read them. Bus registration comes last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = MultiHolderAdapter<TrxWitness>(context)
        adapter.addHolder(0, TrxWitnessItemDelegate())
            .setItemEventListener(adapterCallback)
        recyclerViewWrapper = RecyclerViewBuilder<TrxWitness>(view.findViewById(R.id.base_recyclerview))
            .setPullRefreshView(PullRefreshViewWrapper(view.findViewById(R.id.base_pull_refresh_layout)))
            .setEmptyView(EmptyViewWrapper(view.findViewById(R.id.base_emptyview)))
            .setRecyclerViewListener(recyclerViewListener)
            .setAdapter(adapter)
            .build()
            .apply {
                setLoadMoreEnabled(false)
            }

        // With FOCUS_AFTER_DESCENDANTS, the refresh layout takes focus only when no child view
        // wants it, so the vote inputs inside rows can be focused.
        view.findViewById<SwipeRefreshLayout>(R.id.base_pull_refresh_layout)
            .setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS)
        updateVoteViews(data)
        recyclerViewWrapper.data = dataSet

        // Collects the rows with a positive input_vote. If there are none, a MessageDialog is
        // shown and the dialog stays open. Otherwise the dialog is dismissed and the confirm
        // screen opens with those rows.
        view.findViewById<TextView>(R.id.tx_vote).setOnClickListener {
            val firstOrNull = (recyclerViewWrapper.data as MutableList<TrxWitness>).asSequence()
                .filter { AmountUtils.parseAmount(it.input_vote) > 0 }
                .toList()
            if (firstOrNull.isEmpty()) {
                val dialog = MessageDialog(
                    resources.getString(2131755172),
                    resources.getString(2131756089),
                    resources.getString(2131755210)
                )
                dialog.show(childFragmentManager)
                return@setOnClickListener
            }

            dismiss()
            TrxVoteConfirmListActivity.start(activity!!, firstOrNull)
        }

        // recount the votes once the keyboard is hidden
        KeyboardVisibility.observe(activity).setListener(object : KeyboardVisibility.Listener {
            override fun onKeyboardShown() {}
            // Calls the handler directly instead of posting, so the recount runs at once inside
            // this callback and still posts VoteCountUpdatedEvent.
            override fun onKeyboardHidden() {
                onUpdateTrxVoteCountEvent(VoteCountRequestEvent())
            }
        })
        // This pairs with the unregister call in onDestroyView, so bus events reach the handler
        // only while the view exists.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
