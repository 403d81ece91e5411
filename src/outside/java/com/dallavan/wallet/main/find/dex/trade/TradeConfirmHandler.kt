/*
 * On trade confirmation, opens a password dialog under the fragment. PasswordVerifyHandler then
 * reads stock, money, price and amount from this object.
 */
package com.dallavan.wallet.main.find.dex.trade

import com.dallavan.wallet.main.find.dex.trade.TradeConfirmDialog
import com.dallavan.wallet.widget.InputPwdDialog

class TradeConfirmHandler(val fragment: NormalTradeFragment, val stock:String, val money:String, val price:String, val amount:Long) : TradeConfirmDialog.OnConfirmClickListener{
    override fun onConfirmClick(){
        var dialog = InputPwdDialog()
        dialog.setOnVerifyListener(PasswordVerifyHandler(this))
        dialog.show(fragment.childFragmentManager)
    }
}
