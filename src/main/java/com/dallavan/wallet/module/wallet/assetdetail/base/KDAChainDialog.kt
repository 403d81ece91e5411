/*
 * Lets the user pick one chain balance from a list in a dialog and reports the pick to a listener.
 * newInstance puts the selected index, a style and the list into the arguments bundle.
 * onViewCreated reads them back, marks the selected row, sizes the header and fills a RecyclerView
 * whose adapter reports taps through createItemClickListener. The listener is a plain field set by
 * setListener, so it is not part of the arguments.
 */
package com.dallavan.wallet.module.wallet.assetdetail.base

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.model.response.kda.KDAChainBalance
import com.dallavan.wallet.util.ScreenUtil
import com.walletconnect.KdaChainBalanceAdapter
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams

class KDAChainDialog : BaseDialog() {
    /**
     * Null until onViewCreated builds it.
     */
    var listAdapter: RecyclerViewWrapper<KDAChainBalance>? = null
    private var listener: OnBalanceSelectedListener? = null

    /**
     * Returns this so it can be chained after newInstance.
     */
    fun setListener(listener: OnBalanceSelectedListener?): KDAChainDialog {
        this.listener = listener
        return this
    }

    private fun createItemClickListener(): MultiHolderAdapter.ItemEventListener {
        return MultiHolderAdapter.ItemEventListener { _, eventType, _, message ->
            when (eventType) {
                // Only event type 0 is handled. It closes the dialog first, then casts
                // message.obj, which must be a KDAChainBalance or the cast throws, and passes it
                // to the listener if one is set.
                0 -> {
                    dismiss()
                    val kdaChainBalance = message.obj as KDAChainBalance
                    listener?.onBalanceSelected(kdaChainBalance)
                }
            }
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.dialog_party_balance_list
    }

    override fun createDialogPaddingParams(): DialogPaddingParams {
        return DialogPaddingParams().apply {
            left = ScreenUtil.dp2px(10f)
            right = ScreenUtil.dp2px(10f)
        }
    }

    override fun getDialogStyle(): Int {
        return R.style.stash_coin_dialog_style
    }

    fun loadBalances(): ArrayList<KDAChainBalance> {
        // Without arguments the selected index is 0 and the list is empty.
        val select = arguments?.getInt("chainSelected", 0) ?: 0
        val list = arguments?.getSerializable("dataSet") as ArrayList<KDAChainBalance>? ?: ArrayList<KDAChainBalance>()
        // Exactly the row at the selected index is flagged: with chainSelected 2 and four items,
        // only index 2 is selected, and an index out of range leaves none selected.
        list.forEachIndexed { index, item ->
            item.selected = select == index
        }
        return list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = loadBalances()
        val style = arguments?.getInt("style", 0) ?: 0
        val tvHead = view.findViewById<TextView>(R.id.tv_head)
        // Style 0 uses a 31dp header; any other value uses 35dp.
        tvHead.height = ScreenUtil.dp2px(if (style == 0) 31f else 35f)
        val binder = KdaChainBalanceAdapter()
        val adapter = MultiHolderAdapter<KDAChainBalance>(context)
        // The binder is registered under view type 0.
        adapter.registerBinder(0, binder)
            .setEventListener(createItemClickListener())
        listAdapter = RecyclerViewBuilder<KDAChainBalance>(view.findViewById<RecyclerView>(R.id.rv_balances))
            .setAdapter(adapter).build()
        listAdapter?.setData(list)
    }

    fun interface OnBalanceSelectedListener {
        fun onBalanceSelected(kdaChainBalance: KDAChainBalance)
    }

    companion object {
        fun newInstance(
            chainSelected: Int,
            style: Int,
            dataset: ArrayList<KDAChainBalance>
        ): KDAChainDialog {
            return KDAChainDialog().apply {
                arguments = Bundle().apply {
                    putInt("chainSelected", chainSelected)
                    putInt("style", style)
                    putSerializable("dataSet", dataset)
                }
            }
        }
    }
}
