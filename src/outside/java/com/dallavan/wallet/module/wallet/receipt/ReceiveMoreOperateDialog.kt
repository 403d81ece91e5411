package com.dallavan.wallet.module.wallet.receipt

import android.os.Bundle
import android.view.View
import com.dallavan.wallet.base.widget.dialog.base.BaseBindingDialogFragment
import com.dallavan.wallet.databinding.DialogReceiveMoreOperateBinding
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.ClickUtil
import com.walletconnect.AppLogger
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams
import com.walletconnect.CoinConfigStore

/**
 * A dialog of extra actions on the receive screen: switch address and UTXO. Both actions are shown
 * or hidden together, based on the token.
 */
class ReceiveMoreOperateDialog : BaseBindingDialogFragment<DialogReceiveMoreOperateBinding>() {
    private var listener: OperateListener? = null

    override fun createDialogPaddingParams(paddingParams: DialogPaddingParams) {
        paddingParams.left = AppLogger.dpToPx(10f)
        paddingParams.right = AppLogger.dpToPx(10f)
    }

    fun setOperateListener(listener: OperateListener) {
        this.listener = listener
    }

    override fun registerListener() {
        super.registerListener()
        // A fast repeat click is dropped. The dialog is dismissed before the listener runs, so the
        // listener can open new UI freely.
        binding.firstOptionText.setOnClickListener { v: View ->
            if (ClickUtil.isFastClick(v)) {
                return@setOnClickListener
            }
            dismiss()
            listener?.onSwitchAddressClick()
        }
        binding.secondOptionText.setOnClickListener { v: View ->
            if (ClickUtil.isFastClick(v)) {
                return@setOnClickListener
            }
            dismiss()
            listener?.onUtxoClick()
        }
    }

    private var tokenItem: TokenItem? = null

    override fun requestDatas() {
        super.requestDatas()
        // Without arguments or a token item, the views keep their layout visibility unchanged.
        val arguments = arguments ?: return
        val item = arguments.getSerializable("tokenItem") as TokenItem?
        tokenItem = item
        if (tokenItem == null) {
            return
        }
        val visibility =
            if (CoinConfigStore.isUtxoCoin(tokenItem!!)) View.VISIBLE else View.GONE
        binding.firstOptionText.visibility= visibility
        binding.secondOptionText.visibility= visibility
        binding.dividerView.visibility= visibility
    }

    interface OperateListener {
        fun onSwitchAddressClick()
        fun onUtxoClick()
    }

    companion object {
        /**
         * A null tokenItem can be stored. In that case the option views keep their layout default
         * visibility.
         */
        fun newInstance(tokenItem: TokenItem?): ReceiveMoreOperateDialog {
            val fragment = ReceiveMoreOperateDialog()
            val bundle = Bundle()
            bundle.putSerializable("tokenItem", tokenItem)
            fragment.arguments = bundle
            return fragment
        }
    }
}
