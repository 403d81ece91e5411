/*
 * Serves as an RxJava flatMap step that turns a chain-args response into a signed Polkadot
 * transaction. The constructor captures the transfer inputs. On code 0, invoke reads the genesis
 * and block hashes, nonce, spec and transaction versions, block number and era period from the
 * response, and passes them with the converted amount to SignUtil.sign4Polkadot. A nonzero code
 * yields an error stream instead.
 */
package com.walletconnect

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transfer.polkadot.PolkadotChainArgs
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.wallet.SignUtil
import wallet.core.jni.proto.Polkadot
import io.reactivex.Observable
import io.reactivex.ObservableSource

class PolkadotSignFunction(
    val inputAmount: String,
    val decimals: Int,
    val tokenItem: TokenItem,
    val pwd: String,
    val toAddress: String
) : (HttpResult<PolkadotChainArgs>) -> ObservableSource<out Polkadot.SigningOutput> {
    override fun invoke(it: HttpResult<PolkadotChainArgs>): ObservableSource<out Polkadot.SigningOutput> {
        if (it.code == 0) {
            val genesisHash = it.data.genesis_hash
            val blockHash = it.data.block_hash
            val nonce = it.data.nonce
            val specVersion = it.data.spec_version
            val txVersion = it.data.transaction_version
            val block = it.data.block_number
            val eraPeriod = it.data.era_period
            val amount = BigDecimalUtil.parseDecimal2Coin(inputAmount, decimals)
            return SignUtil.sign4Polkadot(
                tokenItem.type, pwd, amount, toAddress,
                genesisHash, blockHash, nonce, specVersion, txVersion, block, eraPeriod
            )
        }
        // Unlike FeeMapper, a failure here is a plain Throwable carrying the server message.
        return Observable.error(Throwable(it.message))
    }
}
