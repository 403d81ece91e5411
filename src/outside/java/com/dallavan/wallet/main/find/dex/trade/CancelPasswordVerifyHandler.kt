/*
 * Forwards the password check result and password, together with the stored pair and order, to
 * NormalTradeFragment.onCancelPwdVerify.
 */
package com.dallavan.wallet.main.find.dex.trade

import com.dallavan.wallet.widget.InputPwdDialog

class CancelPasswordVerifyHandler(private val handler:CancelConfirmHandler) : InputPwdDialog.OnVerifyListener{
    override fun onVerify(result:Boolean, password:String){
        NormalTradeFragment.onCancelPwdVerify(handler.fragment,result,password,handler.stock,handler.money,handler.orderItem)
    }
}
