/*
 * Signs a CoinEx staking delegation and passes the signed result to the base delegate screen for
 * broadcasting. sendTransaction first converts the decimal amount to base units using the coin
 * config's decimal count. It then signs with the stored receipt address and the password, and
 * Base64-encodes the signed JSON. That value goes to broadcastTransaction under "tx_raw". A null
 * result or an error closes the progress dialog instead.
 */
package com.dallavan.wallet.main.find.staking.delegate.cet

import android.util.Base64
import com.dallavan.wallet.R
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.SimpleObserver
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.google.gson.JsonObject
import com.dallavan.wallet.common.chain.CoinSigner
import com.dallavan.wallet.module.find.staking.delegate.BaseDelegateActivity
import com.dallavan.wallet.model.response.transfer.AccountData
import wallet.core.jni.proto.Coinex

class CetDelegateActivity : BaseDelegateActivity() {

  override fun sendTransaction(
    pwd: String?,
    sendAmount: String?,
    fromAddress: String?,
    toAddress: String?,
    fee: String?,
    feeLimit: Long,
    gasLimit: Long,
    chain: String,
    memo: String,
    sequence: Long,
    accountData: AccountData
  ) {
    // A referee is passed to the signer only when the account data says one must be set; otherwise
    // it is null.
    val referee = if (accountData.isNeed_set_referee()) accountData.getWallet_referee() else null
    // Without a coin config there is no decimal count to convert the amount, so the method returns
    // without signing or closing any dialog.
    val configInfo = getCoinConfig() ?: return
    val sendAmountStr = BigDecimalUtil.parseDecimal2Coin(sendAmount, configInfo.getDecimals())
    // pwd and fee are asserted non-null, so a null throws before signing starts; the message type
    // comes from getDelegateBusiness().
    CoinSigner.sign(getDelegateBusiness(), StoredKeyUtil.getReceiptAddressByCoin(getMCoin()), pwd!!, sendAmountStr, fromAddress,
      toAddress, fee!!, feeLimit, gasLimit, chain, memo, sequence, referee)
      .compose(ServiceLocator.forProvider(this))
      .subscribe(object : SimpleObserver<Coinex.SigningOutput>(this@CetDelegateActivity) {
        override fun onSuccess(output: Coinex.SigningOutput?) {
          // A null signing output counts as failure: the dialog closes, a generic error toast
          // shows and nothing is broadcast.
          if (output == null) {
            dismissProgressDialog()
            ToastUtil.show(getString(R.string.tips_unknown_error))
            return
          }
          val json = output.json
          LogUtil.d("CetDelegateActivity", "json=$json")
          // Base64.DEFAULT wraps the output with line breaks, and that wrapped text is what goes
          // into "tx_raw".
          val encoded = Base64.encodeToString(json.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
          LogUtil.d("CetDelegateActivity", "encoded=$encoded")
          broadcastTransaction(JsonObject().apply { addProperty("tx_raw", encoded) }, sendAmount, memo)
        }

        override fun onError(e: Throwable) {
          // The base observer handles the error first; the dialog is closed afterwards.
          super.onError(e)
          dismissProgressDialog()
        }
      })
  }
}
