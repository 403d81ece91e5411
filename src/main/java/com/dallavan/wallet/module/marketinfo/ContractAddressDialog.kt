/*
 * Shows a contract address in a dialog with close and copy buttons. createWithAddress stores the
 * address in the fragment arguments, and initializeViews reads it back to fill tv_address and wire
 * both buttons to debounced listeners.
 */
package com.dallavan.wallet.module.marketinfo

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams

class ContractAddressDialog : BaseDialog() {

    companion object {

        fun createWithAddress(address: String): ContractAddressDialog {
            val args = Bundle()
            val fragment = ContractAddressDialog()
            args.putSerializable("address", address)
            fragment.arguments = args
            return fragment
        }
    }

    override fun createDialogPaddingParams(): DialogPaddingParams {
        val params = DialogPaddingParams()
        // Horizontal padding is zero on both sides.
        params.left = ScreenUtil.dp2px(0F)
        params.right = ScreenUtil.dp2px(0F)
        return params
    }

    override fun getContentLayoutId(): Int {
        return R.layout.dialog_contract_address
    }

    override fun initializeViews(contentView: View) {
        super.initializeViews(contentView)
        // Without arguments the views stay unfilled and the buttons get no listeners.
        val bundle = arguments ?: return
        val address = bundle.getString("address")
        val tvAddress: TextView = contentView.findViewById(R.id.tv_address)
        val tvCopy: TextView? = contentView.findViewById(R.id.tv_copy)
        val ivClose: ImageView? = contentView.findViewById(R.id.iv_close)
        tvAddress.text = address

        // Both buttons use a 500 ms window; tv_copy and iv_close may be absent, and in that case
        // they get no listener.
        ivClose?.setOnClickListener(DebouncedDismissClickListener(500, this))

        tvCopy?.setOnClickListener(DebouncedCopyClickListener(500, address, this))
    }
}
