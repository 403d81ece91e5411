/*
 * Bottom dialog that lists two fixed coin entries, BCH and LTC, and marks the one equal to the
 * coin passed in. onViewCreated fills the list before building the RecyclerView wrapper and
 * handing it the data. A tap with event type 0 passes the message's string to the registered
 * listener.
 */
package com.dallavan.wallet.main.find.btcacc.dialog

import android.os.Bundle
import android.os.Message
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import coinitem.CoinItem
import coinitem.CoinItemView

import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams

import utils.DensityUtils

class BTCAccSelectDialog(private val currentCoin: String) : BaseDialog() {
    /**
     * Rebuilt by loadCoins each time the view is created, so entries do not pile up.
     */
    private val coins = ArrayList<CoinItem>()
    /**
     * Stays null until setListener is called; selections made before then are dropped.
     */
    private var listener: OnCoinSelectListener? = null
    private lateinit var recyclerWrapper: RecyclerViewWrapper<CoinItem>

    override fun getContentLayoutId(): Int {
        return R.layout.activity_btc_acc_select
    }

    override fun getDialogStyle(): Int {
        return R.style.DallaVan_Bottom_Dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before setData so the wrapper gets the filled list.
        loadCoins()
        val adapter = MultiHolderAdapter<CoinItem>(context)
        adapter.addItemView(0, CoinItemView())
            .setItemEventListener(createItemListener())
        recyclerWrapper = RecyclerViewBuilder<CoinItem>(
            view.findViewById<RecyclerView>(R.id.base_recyclerview)
        )
            .setAdapter(adapter)
            .build()
        recyclerWrapper.setData(coins)
    }

    private fun createItemListener(): MultiHolderAdapter.ItemEventListener {
        return MultiHolderAdapter.ItemEventListener { position, eventType, view, message ->
            notifySelected(
                position,
                eventType,
                view,
                message
            )
        }
    }

    private fun notifySelected(position: Int, eventType: Int, view: View?, message: Message) {
        if (eventType == 0) {
            // The event object is cast to String rather than CoinItem, so any other object type
            // throws here.
            val coin = message.obj as String
            listener?.onCoinSelected(coin)
        }
    }

    private fun loadCoins() {
        coins.clear()
        // The match is case-sensitive. If currentCoin is neither "BCH" nor "LTC", no entry is
        // marked.
        coins.add(CoinItem("BCH", "BCH" == currentCoin))
        coins.add(CoinItem("LTC", "LTC" == currentCoin))
    }

    override fun createDialogPaddingParams(): DialogPaddingParams {
        val paddingParams = DialogPaddingParams()
        // Leaves 10dp of horizontal inset on each side of the dialog.
        paddingParams.left = DensityUtils.dp2px(10f)
        paddingParams.right = DensityUtils.dp2px(10f)
        return paddingParams
    }

    fun setListener(listener: OnCoinSelectListener) {
        this.listener = listener
    }

    interface OnCoinSelectListener {
        fun onCoinSelected(coin: String?)
    }
}
