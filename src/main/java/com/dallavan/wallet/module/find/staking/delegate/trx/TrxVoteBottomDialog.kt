/*
 * Shows a bottom-sheet dialog that lists TRX witnesses with their entered votes. A summary shows
 * how many witnesses have a positive vote, their total, and whether that total fits within the
 * balance's available_power. The balance and witness list arrive as serialized arguments from
 * newInstance, are read in onCreate and are drawn in onViewCreated. Deleting a row or hiding the
 * keyboard leads to onUpdateTrxVoteCountEvent, which recomputes the summary from the list's
 * current items and then posts UpdateTrxVoteDeleteEvent. Submitting forwards only the positively
 * voted witnesses to TrxVoteConfirmListActivity.
 */
package com.dallavan.wallet.module.find.staking.delegate.trx

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.widget.dialog.base.BaseBindingDialogFragment
import com.dallavan.wallet.databinding.DialogTrxVoteBinding
import com.dallavan.wallet.model.response.trx.TrxBalance
import com.dallavan.wallet.model.response.trx.TrxWitness
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.CheckLifecycleUtil
import com.dallavan.wallet.util.KeyboardStateObserver
import com.dallavan.wallet.widget.MessageDialog
import com.walletconnect.AppLogger
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener
import com.walletconnect.UpdateTrxVoteCountEvent
import com.walletconnect.UpdateTrxVoteDeleteEvent
import org.greenrobot.eventbus.Subscribe
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams
import com.walletconnect.TrxDialogVoteItemBinder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.ThreadMode
import java.math.BigDecimal

@StabilityInferred(parameters = 0)
class TrxVoteBottomDialog : BaseBindingDialogFragment<DialogTrxVoteBinding>() {
    /**
     * Balance whose available_power caps the vote total; every recount compares against it.
     */
    private lateinit var data: TrxBalance
    /**
     * Witness list as passed in; only the first summary is computed from it, while later recounts
     * read the wrapper's items.
     */
    private lateinit var dataSet: ArrayList<TrxWitness>
    /**
     * Passed as the footer listener, so paging and refresh callbacks from the list are ignored.
     */
    private val callback: RecyclerViewListener = NoOpCallback()
    private lateinit var adapter: MultiHolderAdapter<TrxWitness>
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<TrxWitness>

    /**
     * dialog padding set to 0
     */
    override fun createDialogPaddingParams(paddingParams: DialogPaddingParams) {
        paddingParams.left = AppLogger.dpToPx(0f)
        paddingParams.right = AppLogger.dpToPx(0f)
    }

    /**
     * Counts and sums only witnesses whose input_vote is above zero, and enables submit when the
     * sum does not exceed available_power; a null available_power counts as zero. For example,
     * votes "3", "0" and "5" against an available "6" give a count of 2 and a sum of 8, so submit
     * is disabled, contentLayout is shown and the amount takes the disabled color.
     */
    fun updateVoteSummary(balance: TrxBalance) {
        binding.percentText.text = balance.available_power
        binding.titleText.text = dataSet.count { BigDecimalUtil.compareWithZero(it.input_vote) > 0 }.toString()
        val amount =
            AppLogger.sumBigDecimal(dataSet.filter { BigDecimalUtil.compareWithZero(it.input_vote) > 0 }) {
                it.input_vote.toBigDecimal()
            }
        binding.amountText.text = amount.toPlainString()
        val available =
            balance.available_power?.toBigDecimal() ?: BigDecimal.ZERO
        val enabled = amount <= available
        binding.rightText.isEnabled = enabled
        // The warning layout is visible exactly when the total is over the limit.
        binding.contentLayout.isVisible = !enabled
        val rightTextColor =
            if (enabled) R.color.button_primary_text else R.color.button_disable_text
        binding.amountText.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                rightTextColor
            )
        )
    }


    override fun getDialogStyle(): Int {
        return R.style.BottomSheetDialogTheme
    }

    /**
     * Arguments must come from newInstance; without them data and dataSet stay uninitialized and
     * onViewCreated fails on first access.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Keys must match those written in newInstance.
            data = it.getSerializable("param1") as TrxBalance
            dataSet = it.getSerializable("param2") as ArrayList<TrxWitness>
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = MultiHolderAdapter(context)

        // Every row uses view type 0, and row actions are routed to createActionListener.
        adapter.registerBinder(0, TrxDialogVoteItemBinder())
            .setEventListener(createActionListener())

        recyclerViewWrapper = RecyclerViewBuilder<TrxWitness>(binding.recyclerBlock.recyclerView)
            .setRefreshView(PullRefreshViewWrapper(binding.recyclerBlock.refreshLayout))
            .setEmptyView(EmptyViewWrapper(binding.recyclerBlock.emptyView))
            .setFooterView(callback)
            .setAdapter(adapter)
            .build()

        // Turns the pull-refresh indicator off before the list is shown.
        recyclerViewWrapper.setRefreshing(false)
        // Lets children of the empty view take focus before the view itself does.
        binding.recyclerBlock.emptyView.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        updateVoteSummary(data)
        recyclerViewWrapper.setData(dataSet)
        // 点击提交按钮 → 取出投票数大于 0 的项
        binding.rightText.setOnClickListener {
            // Reads the wrapper's current items, so rows deleted through the item listener are
            // excluded.
            val list = recyclerViewWrapper.getItems()
            val selectedItems = list.filter(PositiveVoteFilter)
            // An empty selection shows a tip instead of navigating; the button is only enabled
            // while the total is within available_power.
            if (selectedItems.isEmpty()) {
                MessageDialog(
                    getString(R.string.s_tips),
                    getString(R.string.toast_vote_input_vote_error_message),
                    getString(R.string.string_got_it)
                ).show(childFragmentManager)
            } else {
                // The dialog closes before the confirmation screen opens with the selected
                // witnesses only.
                dismiss()
                TrxVoteConfirmListActivity.start(requireActivity(), selectedItems)
            }
        }

        KeyboardStateObserver.getKeyboardStateObserver(activity).setKeyboardVisibilityListener(object :
            KeyboardStateObserver.OnKeyboardVisibilityListener {
            override fun onKeyboardShow() {

            }

            // Closing the keyboard is used as the point to recount the summary after votes are
            // typed into rows.
            override fun onKeyboardHide() {

               // Called directly rather than posted, so the recount runs immediately on this
               // thread.
               onUpdateTrxVoteCountEvent(UpdateTrxVoteCountEvent())
            }

        })
        // Registered last, after recyclerViewWrapper exists, because the subscribed handler reads
        // it.
        EventBus.getDefault().register(this)
    }

    /**
     * Only action 1 is handled; it deletes the row at position, and any other action is ignored.
     */
    private fun createActionListener(): MultiHolderAdapter.ItemEventListener =
        MultiHolderAdapter.ItemEventListener { position, action, view, message ->
            when (action) {
                1 -> {
                    // Zeroing the vote before removal means the same witness object, if still
                    // referenced elsewhere, no longer counts as positive.
                    recyclerViewWrapper.getItems()[position].input_vote = "0"
                    recyclerViewWrapper.getItems().removeAt(position)
                    adapter.notifyDataSetChanged()
                    // Posting instead of calling lets the subscribed handler recount on the main
                    // thread.
                    EventBus.getDefault().post(UpdateTrxVoteCountEvent())
                }
            }
        }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateTrxVoteCountEvent(event: UpdateTrxVoteCountEvent) {
        // Skips the update when the fragment is no longer alive, because the view bindings and
        // context would not be usable.
        if (!CheckLifecycleUtil.isAlive(this)) return
        val list = recyclerViewWrapper.getItems()
        binding.titleText.text = list.count { BigDecimalUtil.compareWithZero(it.input_vote) > 0 }.toString()

        val amount =
            AppLogger.sumBigDecimal(list.filter { BigDecimalUtil.compareWithZero(it.input_vote) > 0 }) {
                it.input_vote.toBigDecimal()
            }
        binding.amountText.text = amount.toPlainString()
        val available = data.available_power?.toBigDecimal() ?: BigDecimal.ZERO
        val enabled = amount <= available
        binding.rightText.isEnabled = enabled
        val rightTextColor =
            if (enabled) R.color.button_primary_text else R.color.button_disable_text
        binding.amountText.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                rightTextColor
            )
        )
        binding.contentLayout.isVisible = !enabled
        // Announces the recount to the vote list, which redraws its rows once the summary is updated.
        EventBus.getDefault().post(UpdateTrxVoteDeleteEvent())
    }

    companion object {

        /**
         * Stores the balance under "param1" and the witness list under "param2", the keys onCreate
         * reads back.
         */
        fun newInstance(param1: TrxBalance, param2: ArrayList<TrxWitness>): TrxVoteBottomDialog {
            val fragment = TrxVoteBottomDialog()
            val args = Bundle()
            args.putSerializable("param1", param1)
            args.putSerializable("param2", param2)
            fragment.arguments = args
            return fragment
        }
    }
}
