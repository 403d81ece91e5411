/*
 * Implements the transfer service for one token type. estimateFee turns a gas limit from a remote
 * endpoint into a display fee. checkAll and checkTransferAll validate the balance, the fee and the
 * address, and each emits one ChainErrorResult. signTransaction is a chain of Rx flatMaps: it
 * fetches coin objects, requests transaction bytes for them, signs those bytes with the wallet
 * password, then posts the signed payload. Any response with a non-zero code becomes an error and
 * ends the chain. The txBytes variable is shared by two of the chain's steps.
 */
package com.walletconnect

import android.content.Context
import android.util.Base64
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.model.response.sui.SuiTransactionBody
import com.dallavan.wallet.model.response.sui.SuiEstimateBody
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.exchange.exchangechain.ChainErrorResult
import com.dallavan.wallet.module.wallet.exchange.exchangechain.FeeResult
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.wallet.AddressUtil
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import java.nio.charset.StandardCharsets
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

class TokenTransferProvider : ChainTransferService {
  override fun getDecimals(tokenItem: TokenItem): Int {
    return AppModule.provideCoinConfigInfo(tokenItem.type).decimals
  }

  override fun getFeePrecision(tokenItem: TokenItem): Int {
    return 0
  }

  override fun estimateFee(context: Context, tokenItem: TokenItem, jsonObject: JsonObject): Observable<FeeResult> {
    return ServiceLocator.createService(CardanoApi::class.java).getSuiChainArgs().flatMap { result ->
      if (result.code == 0) {
        // The fixed 9 decimals are used here regardless of getDecimals, so the fee is always
        // expressed in the same units that signTransaction converts back with 9 for gasBudget.
        val originFee = result.data.gas_limit
        // gas_limit is given in base units with 9 decimals
        val fee = BigDecimalUtil.subZeroAndDot(
          BigDecimalUtil.parseCoin2DecimalCanShowZero(
            originFee,
            9
          )
        )
        Observable.just(FeeResult(fee))
      } else {
        // A non-zero code ends the stream with the server's message, so callers get no FeeResult.
        Observable.error(IllegalArgumentException(result.message))
      }
    }
  }

  override fun checkAll(
    provideResources: Context,
    tokenItem: TokenItem,
    fee: String,
    inputAmount: String,
    toAddress: String,
    jsonObject: JsonObject,
    checkAddress: Boolean
  ): Observable<ChainErrorResult> {
    val balance = tokenItem.balance
    // The balance is captured when checkAll is called, but the check runs only when the Observable
    // is subscribed.
    return Observable.create { emitter ->
      checkBalanceAndAddress(
        balance, inputAmount, provideResources, checkAddress, tokenItem, toAddress, emitter
      )
    }
  }

  override fun checkTransferAll(
    provideResources: Context,
    tokenItem: TokenItem,
    fee: String,
    inputAmount: String,
    toAddress: String,
    jsonObject: JsonObject,
    checkAddress: Boolean
  ): Observable<ChainErrorResult> {
    val balance = tokenItem.balance
    // Unlike checkAll, this path also checks that the balance covers the amount plus the fee.
    return Observable.create { emitter ->
      checkBalanceFeeAndAddress(
        this, tokenItem, balance, inputAmount, provideResources, fee, checkAddress, toAddress, emitter
      )
    }
  }

  override fun signTransaction(
    isDex: Boolean,
    tokenItem: TokenItem,
    pwd: String,
    toAddress: String,
    inputAmount: String,
    fee: String,
    note: String,
    transferAll: Boolean,
    jsonObject: JsonObject,
    scope: CoroutineScope
  ): Observable<SendTxResponse> {
    // The token's decimals are used both to compare each coin object's balance with inputAmount
    // and to convert inputAmount into base units for the request and the submitted body.
    val decimal = getDecimals(tokenItem)
    val coin = tokenItem.type.lowercase(Locale.ROOT)
    // 1, call sui api to get coin objects
    val api = ServiceLocator.createService(CardanoApi::class.java)
    // Written by the second flatMap and read by the third; the steps run in order for one
    // emission, so it is set before the send body is built.
    var txBytes = ""
    return api.getSuiCoins("").flatMap { result ->
      if (result.code == 0) {
        val objects = JsonArray()
        // Coin ids are added until one coin whose own balance exceeds inputAmount is reached; that
        // coin is added before the break. For an input of 5 and coin balances 2, 3 and 7, all
        // three ids are sent, because the balances are compared one by one and never summed.
        for (bean in result.data) {
          objects.add(bean.coinObjectId)
          val tempBalance = BigDecimalUtil.parseCoin2DecimalCanShowZero(bean.balance, decimal)
          if (BigDecimalUtil.compare(tempBalance, inputAmount) > 0) {
            break
          }
        }

        // 2, call sui api to get tx_bytes
        val receiptAddress = StoredKeyUtil.getReceiptAddressByCoin(tokenItem.type)
        // The signer is the wallet's own receipt address for this coin type, not
        // tokenItem.address, which is used later as the sender in the body.
        val params = JsonObject()
        params.addProperty("signer", receiptAddress)
        params.add("suiObjectId", objects)

        val recipient = JsonArray()
        recipient.add(toAddress)
        params.add("recipient", recipient)

        // The recipient and amount arrays each hold one entry, so they pair up by position.
        val amountArray = JsonArray()
        amountArray.add(BigDecimalUtil.parseDecimal2Coin(inputAmount, decimal))
        params.add("amount", amountArray)
        params.addProperty("gasBudget", BigDecimalUtil.parseDecimal2Coin(fee, 9))
        params.addProperty("gas", "")
        LogUtil.d("SUI: ", params.toString())

        val tempTxBody = params.toString().toByteArray(StandardCharsets.UTF_8)
        // NO_WRAP keeps the Base64 text on one line with no line breaks inside the JSON field.
        val txBody = Base64.encodeToString(tempTxBody, Base64.NO_WRAP)
        val suiEstimateBody = SuiEstimateBody(txBody)
        api.estimateSuiGas(suiEstimateBody)
      } else {
        Observable.error(IllegalArgumentException(result.message))
      }
    }.flatMap { result ->
      if (result.code == 0) {
        // The returned bytes are what gets signed and later sent unchanged next to the signature.
        txBytes = result.data?.tx_bytes.toString()
        SignUtil.sign4Sui(tokenItem.type, pwd, txBytes)
      } else {
        Observable.error(Throwable(result.message))
      }
    }.flatMap { rs ->
      if (SignUtil.checkSignResult(rs)) {
        val from = tokenItem.address
        val sender = JsonObject()
        // The envelope holds the same txBytes that were signed, the signature in an array, and the
        // request type. It is Base64-encoded the same way as the estimate request.
        sender.addProperty("txBytes", txBytes)
        val signature = JsonArray()
        signature.add(rs)
        sender.add("signature", signature)
        sender.addProperty("requestType", "WaitForLocalExecution")
        val txty = sender.toString().toByteArray(StandardCharsets.UTF_8)
        val transactions = Base64.encodeToString(txty, Base64.NO_WRAP)
        // The amount is recomputed in base units so the body can carry it, along with the note and
        // both addresses.
        val amount = BigDecimalUtil.parseDecimal2Coin(inputAmount, decimal)
        val suiTransactionBody = SuiTransactionBody(transactions, note, toAddress, amount, from)
        api.sendSuiTransaction(suiTransactionBody)
      } else {
        Observable.error(IllegalArgumentException("Sign result is empty: $rs"))
      }
    }.flatMap { result ->
      if (result.code == 0) {
        Observable.just(result.data)
      } else {
        Observable.error(IllegalArgumentException(result.message))
      }
    }
  }

  companion object {
    /**
     * Runs the checks in a fixed order and emits the first failure: code 1 when the balance is
     * below the amount, code 2 when it is below the amount plus the fee, and code 5 for an invalid
     * address. For example, balance 10, amount 9 and fee 2 pass the first check but fail the
     * second, because 10 < 11, so code 2 is emitted. The address is checked only when checkAddress
     * is true.
     */
    private fun checkBalanceFeeAndAddress(
      provider: TransactionService,
      tokenItem: TokenItem,
      balance: String,
      amount: String,
      context: Context,
      feeWei: String,
      checkAddress: Boolean,
      toAddress: String,
      emitter: ObservableEmitter<ChainErrorResult>
    ) {
      val decimals = provider.getDecimals(tokenItem)
      val basicSufficient = BigDecimalUtil.compare(balance, amount) >= 0
      val res = if (!basicSufficient) {
        ChainErrorResult(
          1,
          context.getString(R.string.insufficient_balance)
        )
      } else if (BigDecimalUtil.compare(
          balance,
          BigDecimalUtil.add(decimals, *arrayOf<String>(amount, feeWei))
        ) < 0
      ) {
        ChainErrorResult(
          2,
          context.getString(R.string.insufficient_fee)
        )
      } else if (checkAddress) {
        if (AddressUtil.checkAddress(tokenItem.type, toAddress)) {
          ChainErrorResult()
        } else {
          ChainErrorResult(
            5,
            context.getString(R.string.address_invalid)
          )
        }
      } else {
        ChainErrorResult()
      }
      emitter.onNext(res)
    }

    /**
     * The same as checkBalanceFeeAndAddress without the fee check, so a balance that equals the
     * amount exactly passes.
     */
    private fun checkBalanceAndAddress(
      balance: String,
      amount: String,
      context: Context,
      checkAddress: Boolean,
      tokenItem: TokenItem,
      toAddress: String,
      emitter: ObservableEmitter<ChainErrorResult>
    ) {
      val basicSufficient = BigDecimalUtil.compare(balance, amount) >= 0
      val res = if (!basicSufficient) {
        ChainErrorResult(
          1,
          context.getString(R.string.insufficient_balance)
        )
      } else if (checkAddress) {
        if (AddressUtil.checkAddress(tokenItem.type, toAddress)) {
          ChainErrorResult()
        } else {
          ChainErrorResult(
            5,
            context.getString(R.string.address_invalid)
          )
        }
      } else {
        ChainErrorResult()
      }
      emitter.onNext(res)
    }
  }
}
