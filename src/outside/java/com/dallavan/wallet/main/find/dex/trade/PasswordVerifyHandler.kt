/*
 * Passes the password check to NormalTradeFragment.onTradePwdVerify, with the password placed
 * between stock and money in the call.
 */
package com.dallavan.wallet.main.find.dex.trade

import com.dallavan.wallet.widget.InputPwdDialog

class PasswordVerifyHandler(private val handler:TradeConfirmHandler) : InputPwdDialog.OnVerifyListener{
    override fun onVerify(result:Boolean, password:String){
        NormalTradeFragment.onTradePwdVerify(handler.fragment,result,handler.stock,password,handler.money,handler.price,handler.amount)
    }
}
