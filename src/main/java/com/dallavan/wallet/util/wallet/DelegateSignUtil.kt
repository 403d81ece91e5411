/*
 * Builds and signs a Cosmos staking transaction from the wallet's stored key, wrapped in an
 * Observable that does its work when subscribed. It checks in turn the stored key, the coin's
 * config, its coin type, a denomination chosen by coin name, and the decrypted private key. The
 * first failure is reported through onError and ends the run. It then assembles a signing input
 * with fee, account number, sequence and one or two staking messages chosen by the business
 * string, and signs it twice: once in JSON mode and once in Protobuf mode. The emitted triple
 * pairs the JSON output with the tx_bytes field of the Protobuf output and echoes the sequence.
 */
package com.dallavan.wallet.util.wallet

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.protobuf.ByteString
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.wallet.StoredKeyUtil.getReceiptAddressByCoin
import com.dallavan.wallet.util.wallet.StoredKeyUtil.loadStoredKey
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import io.reactivex.Observable
import java.nio.charset.StandardCharsets
import wallet.core.java.AnySigner
import wallet.core.jni.proto.Cosmos

object DelegateSignUtil {
    /**
     * fee and sendAmount are placed as-is into Amount messages with the denom chosen below, so
     * they must already be in that denom's units.
     */
    fun delegate4ATOM(business:String?,coin: String?, pwd: String, sendAmount: String, fromAddress: String?, toAddress: String?, fee: String, gasLimit: Long,
              accountNumber: Long, chainId: String?, memo: String, sequence: Long): Observable<Triple<String,String,Long>> {
        // Observable.create runs this block on each subscription, so every subscriber loads the
        // key and signs again; a successful run emits one item.
        return Observable.create { emitter ->
            val storedKey = loadStoredKey()
            if (storedKey == null) {
                emitter.onError(Throwable("StoredKey is null."))
                return@create
            }

            val coinConfigInfo = AppModule.provideCoinConfigInfo(coin)

            if (coinConfigInfo == null) {
                emitter.onError(Throwable("$coin: CoinConfigInfo is null"))
                return@create
            }

            val coinType = CoinUtil.getCoinTypeByName(coin)
            if (coinType == null) {
                emitter.onError(Throwable("$coin: CoinType is null"))
                return@create
            }

            // Only these five coin names map to a staking denom; LUNA is rejected with its own
            // message, and any other name, including null, gets the empty string and fails just
            // below.
            val denom = when (coin) {
                "FET" -> "afet"
                "SEI" -> "usei"
                "ATOM" -> "uatom"
                "IRIS" -> "uiris"
                "KAVA" -> "ukava"
                "LUNA" -> {
                    emitter.onError(Throwable("Not support Luna delegate."))
                    return@create
                }
                else -> ""
            }

            if (denom.isEmpty()) {
                emitter.onError(Throwable("$coin:Unsupport  denom"))
                return@create
            }

            val derivationPath = coinConfigInfo.derivationPath
            // Mnemonic-based keys derive the private key through the HD wallet at the coin
            // config's derivation path; other keys decrypt the stored private key for the coin
            // type. If either step gives null, the check below reports it.
            val privateKey = if (storedKey.isMnemonic || storedKey.isMnemonicSingle) {
                val wallet = storedKey.wallet(pwd.toByteArray(StandardCharsets.UTF_8))
                wallet?.getKey(coinType, derivationPath)
            } else
                storedKey.privateKey(coinType, pwd.toByteArray(StandardCharsets.UTF_8))

            if (privateKey == null) {
                emitter.onError(Throwable("$coin: privateKey is null"))
                return@create
            }
            // fee
            val amountFee = Cosmos.Amount.newBuilder()
                .setAmount(fee)
                .setDenom(denom).build()
            // The fee carries the gas limit and a single amount in the same denom as the staked
            // amount.
            val feeBuilder = Cosmos.Fee.newBuilder().setGas(gasLimit).addAmounts(amountFee).build()
            val amount =
                Cosmos.Amount.newBuilder().setAmount(sendAmount).setDenom(denom).build()

            val signingInputBuilder = Cosmos.SigningInput.newBuilder()
                .setAccountNumber(accountNumber)
                .setChainId(chainId)
                .setMemo(memo)
                .setSequence(sequence)
                .setFee(feeBuilder)
                .setPrivateKey(ByteString.copyFrom(privateKey.data()))
                .setMode(Cosmos.BroadcastMode.SYNC)

            // A null or unrecognised business string adds no message, and the input is still
            // signed with only the fee and metadata.
            if (business != null) {
                when (business) {
                    "add/delegate" -> { // Delegate
                        val stake = Cosmos.Message.Delegate.newBuilder()
                            .setDelegatorAddress(fromAddress)
                            .setValidatorAddress(toAddress)
                            .setAmount(amount).build()
                        signingInputBuilder.addMessages(
                            Cosmos.Message.newBuilder().setStakeMessage(stake).build()
                        )
                    }
                    "cosmos-sdk/MsgDelegate" -> { // Delegate
                        val stake = Cosmos.Message.Delegate.newBuilder()
                            .setDelegatorAddress(fromAddress)
                            .setValidatorAddress(toAddress)
                            .setAmount(amount).build()
                        signingInputBuilder.addMessages(
                            Cosmos.Message.newBuilder().setStakeMessage(stake).build()
                        )
                    }
                    "cosmos-sdk/MsgUndelegate" -> { // Undelegate
                        // Here the delegator field takes toAddress and the validator field takes
                        // fromAddress, the reverse of the delegate branches, so callers pass the
                        // addresses in that order for undelegation.
                        val unstake = Cosmos.Message.Undelegate.newBuilder()
                            .setDelegatorAddress(toAddress)
                            .setValidatorAddress(fromAddress)
                            .setAmount(amount)
                        signingInputBuilder.addMessages(
                            Cosmos.Message.newBuilder().setUnstakeMessage(unstake).build()
                        )
                    }
                    "cosmos-sdk/MsgWithdrawDelegationReward" -> { //WithdrawDelegationReward
                        // As with undelegation, toAddress fills the delegator field and
                        // fromAddress the validator field.
                        val reWith =
                            Cosmos.Message.WithdrawDelegationReward.newBuilder()
                                .setDelegatorAddress(toAddress).setValidatorAddress(fromAddress)
                                .build()
                        signingInputBuilder.addMessages(
                            Cosmos.Message.newBuilder().setWithdrawStakeRewardMessage(reWith)
                                .build()
                        )
                    }
                    "cosmos-sdk/MsgBeginRedelegate" -> {
                        // Redelegation takes the delegator from the wallet's own receiving address
                        // for this coin, so fromAddress and toAddress act as the source and
                        // destination validators.
                        val ourAddr = getReceiptAddressByCoin(coin)
                        val redelegate = Cosmos.Message.BeginRedelegate.newBuilder()
                            .setDelegatorAddress(ourAddr)
                            .setValidatorSrcAddress(fromAddress)
                            .setValidatorDstAddress(toAddress)
                            .setAmount(amount).build()
                        signingInputBuilder.addMessages(
                            Cosmos.Message.newBuilder().setRestakeMessage(redelegate)
                                .build()
                        )
                    }
                    // redelegate: withdraw rewards and delegate in one transaction
                    "cosmos-sdk/MsgRedelegate" -> {

                        // The withdraw message is added before the delegate message, and both use
                        // fromAddress as delegator and toAddress as validator, with amount applied
                        // only to the delegation.
                        val reWith =
                            Cosmos.Message.WithdrawDelegationReward.newBuilder()
                                .setDelegatorAddress(fromAddress).setValidatorAddress(toAddress)
                                .build()
                        signingInputBuilder.addMessages(
                            Cosmos.Message.newBuilder().setWithdrawStakeRewardMessage(reWith)
                                .build()
                        )
                        // step 2 : delegate
                        val stake = Cosmos.Message.Delegate.newBuilder()
                            .setDelegatorAddress(fromAddress)
                            .setValidatorAddress(toAddress)
                            .setAmount(amount).build()
                        signingInputBuilder.addMessages(
                            Cosmos.Message.newBuilder().setStakeMessage(stake).build()
                        )
                    }
                }
            }

            // The signing mode is set on the builder, so this first build gives a JSON-mode
            // signature whose json field is emitted as the first value.
            signingInputBuilder.signingMode = Cosmos.SigningMode.JSON
            val signingInput = signingInputBuilder.build()
            val rsp = AnySigner.sign(signingInput, coinType, Cosmos.SigningOutput.parser())
            // protobuf
            signingInputBuilder.signingMode = Cosmos.SigningMode.Protobuf
            // Reusing the same builder after switching the mode gives a second, Protobuf-mode
            // signature; its serialized field is JSON text, and only its tx_bytes string is kept.
            val jsonStr = AnySigner.sign(signingInputBuilder.build(), coinType,
                Cosmos.SigningOutput.parser()).serialized

            val gson = Gson()
            val jsonObject = gson.fromJson(jsonStr, JsonObject::class.java)
            // If the field is missing, the call throws here, and Observable.create passes that
            // throwable to onError.
            val signedTxData = jsonObject["tx_bytes"].asString
            // The sequence is returned unchanged, so the caller can pair the signed transaction
            // with the account sequence it was signed for.
            emitter.onNext(Triple(rsp.json,signedTxData,sequence))
        }
    }
}
