package com.dallavan.wallet.main.find.staking.delegate.cet

import android.util.Base64
import com.dallavan.wallet.R
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.d.DebounceObserver
import com.dallavan.wallet.d.NumberUtils
import com.dallavan.wallet.d.ToastUtils
import com.dallavan.wallet.d.j0.Logger
import com.dallavan.wallet.d.l0.CoinSigner
import com.dallavan.wallet.main.find.staking.delegate.BaseTransferDelegateActivity
import com.dallavan.wallet.mode.response.transfer.AccountData
import wallet.core.jni.proto.Coinex

class CetTransferDelegateActivity : BaseTransferDelegateActivity() {

  override fun signTransfer(
    pwd: String,
    sendAmount: String,
    fromAddress: String?,
    toAddress: String?,
    fee: String,
    feeLimit: Long,
    gasLimit: Long,
    chain: String?,
    memo: String,
    sequence: Long,
    accountData: AccountData
  ) {
    // As in delegation, a referee is attached only when the account must still set one.
    val referee = if (accountData.isNeed_set_referee()) accountData.getWallet_referee() else null
    // A missing coin config ends the method silently, leaving any open progress dialog in place.
    val configInfo = coinConfigInfo() ?: return
    // The amount is converted to integer units using the coin's decimals before signing.
    val sendAmountStr = NumberUtils.amountToUnits(sendAmount, configInfo.getDecimals())
    // The message type is fixed to a redelegation, so fromAddress and toAddress are the two
    // validators involved.
    CoinSigner.sign("cosmos-sdk/MsgBeginRedelegate", walletAddress(), pwd, sendAmountStr, fromAddress,
      toAddress, fee, feeLimit, gasLimit, chain, memo, sequence, referee)
      .compose(ServiceLocator.forProvider(this))
      .subscribe(object : DebounceObserver<Coinex.SigningOutput>(this) {
        override fun onSuccess(output: Coinex.SigningOutput?) {
          // No signing output means nothing can be broadcast; the dialog is closed and a generic
          // error is shown.
          if (output == null) {
            dismissProgressDialog()
            ToastUtils.showToast(getString(R.string.tips_unknown_error))
            return
          }
          val json = output.json
          Logger.d("CetTransferDelegateActivity", "json=$json")
          // The signed JSON is Base64-encoded from UTF-8 bytes before being handed to onSigned.
          val encoded = Base64.encodeToString(json.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
          Logger.d("CetTransferDelegateActivity", "encoded=$encoded")
          onSigned(encoded, sendAmount, memo)
        }

        override fun onError(e: Throwable) {
          // The base error handling runs first, then the progress dialog this flow opened is
          // closed.
          super.onError(e)
          dismissProgressDialog()
        }
      })
  }
}
