/*
 * When the cancel dialog is confirmed, opens a password dialog in the fragment's child fragment
 * manager. Its verify handler then reads this object's fragment, pair and order back.
 */
package com.dallavan.wallet.main.find.dex.trade

import com.dallavan.wallet.main.find.dex.order.CancelOrderConfirmDialog
import com.dallavan.wallet.mode.response.dex.order.OrderItem
import com.dallavan.wallet.widget.InputPwdDialog

class CancelConfirmHandler(val fragment: NormalTradeFragment, val stock:String, val money:String, val orderItem: OrderItem) : CancelOrderConfirmDialog.ConfirmClickListener{
    override fun onConfirmClick(){
        var dialog = InputPwdDialog()

        dialog.setOnVerifyListener(CancelPasswordVerifyHandler(this))
        dialog.show(fragment.childFragmentManager)
    }
}
