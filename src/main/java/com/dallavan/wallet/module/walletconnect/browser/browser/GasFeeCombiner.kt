/*
 * Merges four HTTP results for a DApp Ethereum transaction into one JsonObject holding balance,
 * gasLimit and gasPrice strings. The fee, balance and support results must all have code 0. The
 * estimate result is consulted only when the transaction carries no gas, and the DApp's own gas
 * and gasPrice are read as hex.
 */
package com.dallavan.wallet.module.walletconnect.browser.browser

import com.google.gson.JsonObject
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transfer.CoinBalance
import com.dallavan.wallet.model.response.transfer.ethereum.EstimateEthereumGasInfo
import com.dallavan.wallet.model.response.transfer.ethereum.EthGasInfoV2
import com.dallavan.wallet.module.walletconnect.models.ethereum.WCEthereumTransaction
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.walletconnect.AppLogger
import java.math.BigDecimal

class GasFeeCombiner(private val trans: WCEthereumTransaction) : (
        HttpResult<EthGasInfoV2>,
        HttpResult<CoinBalance>,
        HttpResult<JsonObject>,
        HttpResult<EstimateEthereumGasInfo>) -> JsonObject {
    override fun invoke(
        feeResult: HttpResult<EthGasInfoV2>,
        balanceResult: HttpResult<CoinBalance>,
        supportResult: HttpResult<JsonObject>,
        gasResult: HttpResult<EstimateEthereumGasInfo>
    ): JsonObject {
        // Any non-zero code aborts with an IllegalArgumentException whose message joins the three
        // messages with " & ". The estimate result is checked separately below.
        if (feeResult.code != 0 || balanceResult.code != 0 || supportResult.code != 0) {
            throw IllegalArgumentException("${feeResult.message} & ${balanceResult.message} & ${supportResult.message}")
        }
        // withEIP1559 comes from the support result's is_time_limit flag. It only picks which
        // suggested price is used when the DApp sends none.
        val withEIP1559 = supportResult.data["is_time_limit"].asBoolean
        val data = JsonObject()
        data.addProperty("balance", balanceResult.data.balance)
        val gasLimit = if (AppLogger.isEmpty(trans.gas)) {
            if (gasResult.code != 0) {
                throw IllegalArgumentException(gasResult.message)
            }
            // An empty or zero estimate falls back to the support result's default_gas_limit
            // string.
            if (TextUtil.isEmptyOrZero(gasResult.data.gas_limit)) {
                supportResult.data["default_gas_limit"].asString
            } else {
                // Add a 20% margin to the estimated gas limit
                val evmosLimit = gasResult.data.gas_limit!!.toBigDecimal()
                // Example: an estimate of 21000 becomes 25200. toInt drops any fraction, so 21001
                // gives 25201.
                val limit = evmosLimit.multiply(BigDecimal.valueOf(1.2))
                limit.toInt().toString()
            }
        } else {
            // A DApp-supplied gas is hex and is stored as its decimal string, with no margin
            // added.
            Numeric.hexToDecimal(trans.gas)
        }
        data.addProperty("gasLimit", gasLimit)
        val gasPrice = if (AppLogger.isEmpty(trans.gasPrice)) {
            if (withEIP1559) {
                feeResult.data.fast
            } else {
                feeResult.data.average
            }
        } else {
            // The DApp's price is used only within 0.9x to 1.1x of the average price
            val minFee = feeResult.data.average.toBigDecimal().multiply(0.9.toBigDecimal())
            val maxFee = feeResult.data.average.toBigDecimal().multiply(1.1.toBigDecimal())
            val dAppGasPrice = Numeric.hexToDecimal(trans.gasPrice).toBigDecimal()
            // Example: an average of 10 gives bounds 9 and 11. A DApp price of 0xc (12) is above
            // 11, so the average "10" is used, while 0xa (10) is kept. Both bounds are inclusive.
            if ((dAppGasPrice > maxFee) || (dAppGasPrice < minFee)) feeResult.data.average else Numeric.hexToDecimal(trans.gasPrice)
        }
        data.addProperty("gasPrice", gasPrice)
        return data
    }
}
