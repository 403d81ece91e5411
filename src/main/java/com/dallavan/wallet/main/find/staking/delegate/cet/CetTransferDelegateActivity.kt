/*
 * Signs a CoinEx staking redelegation, moving a delegation from one validator to another, and
 * submits the signed result through sendSignedTx. The message type is fixed to
 * "cosmos-sdk/MsgBeginRedelegate" rather than taken from the base screen. The amount is converted
 * to base units with the coin config's decimal count and then signed with the stored key and
 * password. The signed JSON is Base64-encoded into "tx_raw". Unlike the plain delegate screen, the
 * chain, memo and account data may be null here.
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
import com.dallavan.wallet.module.find.staking.delegate.BaseTransferDelegateActivity
import com.dallavan.wallet.model.response.transfer.AccountData
import wallet.core.jni.proto.Coinex

class CetTransferDelegateActivity : BaseTransferDelegateActivity() {

  override fun sendTransaction(
    pwd: String?,
    sendAmount: String?,
    fromAddress: String?,
    toAddress: String?,
    fee: String?,
    feeLimit: Long,
    gasLimit: Long,
    chain: String?,
    memo: String?,
    sequence: Long,
    accountData: AccountData?
  ) {
    // A null accountData, or a false flag, means no referee is sent.
    val referee = if (accountData?.isNeed_set_referee() == true) accountData?.getWallet_referee() else null
    // A missing coin config ends the call silently, before any dialog is closed.
    val configInfo = getCoinConfig() ?: return
    val sendAmountStr = BigDecimalUtil.parseDecimal2Coin(sendAmount, configInfo.getDecimals())
    // The hard-coded message type selects a redelegation; pwd and fee must be non-null or a
    // NullPointerException is thrown here.
    CoinSigner.sign("cosmos-sdk/MsgBeginRedelegate", StoredKeyUtil.getReceiptAddressByCoin(mCoin), pwd!!, sendAmountStr, fromAddress,
      toAddress, fee!!, feeLimit, gasLimit, chain, memo, sequence, referee)
      .compose(ServiceLocator.forProvider(this))
      .subscribe(object : SimpleObserver<Coinex.SigningOutput>(this@CetTransferDelegateActivity) {
        override fun onSuccess(output: Coinex.SigningOutput?) {
          // A null signing output is reported with a generic error toast and nothing is submitted.
          if (output == null) {
            dismissProgressDialog()
            ToastUtil.show(getString(R.string.tips_unknown_error))
            return
          }
          val json = output.json
          LogUtil.d("CetTransferDelegateActivity", "json=$json")
          val encoded = Base64.encodeToString(json.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
          LogUtil.d("CetTransferDelegateActivity", "encoded=$encoded")
          // A null memo is sent as an empty string.
          sendSignedTx(JsonObject().apply { addProperty("tx_raw", encoded) }, sendAmount, memo ?: "")
        }

        override fun onError(e: Throwable) {
          // The dialog is closed after the base observer's own error handling.
          super.onError(e)
          dismissProgressDialog()
        }
      })
  }
}
