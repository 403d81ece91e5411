/*
 * Shows a bottom-styled dialog that lists BCH and LTC as choices and marks the one equal to the
 * coin passed in. onViewCreated fills the list, registers CoinSelectBinder under view type 0 with
 * an event listener, and hands the list to a RecyclerView wrapper. A tap that arrives as action 0
 * passes the coin string from the message to the listener set through setListener.
 */
package com.dallavan.wallet.module.find.btcacc.dialog

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams
import com.walletconnect.CoinSelectItem
import com.walletconnect.CoinSelectBinder

class BTCAccSelectDialog(private val currentCoin: String) : BaseDialog() {
    private lateinit var mRecyclerWrapper: RecyclerViewWrapper<CoinSelectItem>
    val coins = ArrayList<CoinSelectItem>()

    private var listener: CoinSelectListener? = null

    /**
     * Only action 0 is handled, and its msg.obj is cast to String. A listener set later still
     * receives taps, and taps before setListener are dropped.
     */
    private fun createMessageListener(): MultiHolderAdapter.ItemEventListener {
        return MultiHolderAdapter.ItemEventListener { viewType, action, view, msg ->
            when (action) {
                0 -> {
                    val coin = msg.obj as String
                    listener?.onCoinSelected(coin)
                }
            }
        }
    }

    override fun createDialogPaddingParams(): DialogPaddingParams {
        return DialogPaddingParams().apply {
            left = ScreenUtil.dp2px(10F)
            right = ScreenUtil.dp2px(10F)
        }
    }

    override fun getDialogStyle(): Int = R.style.BottomDialog

    fun setListener(listener: CoinSelectListener) {
        this.listener = listener
    }

    /**
     * Clears the list first so a second view creation does not duplicate rows. For example, with
     * currentCoin "LTC" the flags are BCH false and LTC true. With any other coin, both flags are
     * false.
     */
    private fun initData() {
        coins.clear()
        coins.add(CoinSelectItem("BCH", "BCH" == currentCoin))
        coins.add(CoinSelectItem("LTC", "LTC" == currentCoin))
    }

    override fun getContentLayoutId(): Int = R.layout.dialog_coins_select

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        val adapter = MultiHolderAdapter<CoinSelectItem>(context)
        // The binder is registered under view type 0, the same type the wrapper's items are shown
        // with.
        adapter.registerBinder(0, CoinSelectBinder()).setEventListener(createMessageListener())
        mRecyclerWrapper = RecyclerViewBuilder<CoinSelectItem>(view.findViewById<RecyclerView>(R.id.recyclerView))
            .setAdapter(adapter)
            .build()
        mRecyclerWrapper.setData(coins)
    }

    interface CoinSelectListener {
        fun onCoinSelected(coin: String)
    }
}
