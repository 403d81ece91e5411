/*
 * Builds and signs transfer transactions for TON, Aptos, Solana and Sui with the Wallet Core
 * AnySigner, using a private key unlocked from StoredKeyUtil's stored key with the user's
 * password. Every signer first calls getPrivateKey, which either looks the key up directly or
 * derives it from an HD wallet at the coin's configured path, depending on whether the stored key
 * is mnemonic-based. The TON signer returns an Observable that does its work on subscribe, while
 * the others are suspend functions that switch to Dispatchers.IO and return one field of the
 * signing output as a string. No state is kept between calls, and each call loads the stored key
 * again.
 */
package com.dallavan.wallet.util.wallet

import com.google.protobuf.ByteString
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import wallet.core.java.AnySigner
import wallet.core.jni.CoinType
import wallet.core.jni.proto.Aptos
import wallet.core.jni.proto.Solana
import wallet.core.jni.proto.Sui
import wallet.core.jni.proto.TheOpenNetwork

object SignatureUtil {
    private const val TAG = "SignatureUtil"
    /**
     * Signs one TON message, either a native transfer or, when linkAddr is non-empty, a jetton
     * transfer whose TON message goes to linkAddr; sendAmount and fee must be integer strings.
     */
    fun sign4Ton(
        isTransferAll: Boolean,
        pwd: String,
        toAddress: String,
        sendAmount: String,
        fee: String? = null,
        comment: String? = "",
        linkAddr: String? = null,
        queryId: Long? = null,
        nonce: Int,
        expireAt: Long?
    ): Observable<TheOpenNetwork.SigningOutput> {
        // Nothing runs until subscription, on whatever scheduler the caller chooses; an exception
        // from getPrivateKey or toLong is delivered by Observable.create as onError instead of
        // being thrown.
        return Observable.create {
            val privateKey = getPrivateKey("TON", pwd)
            // The wallet's own TON address is checked for both kinds of transfer, though only the
            // jetton path uses it, as the response address.
            val receiptAddress = StoredKeyUtil.getReceiptAddressByCoin("TON")
            if (receiptAddress.isNullOrEmpty()) {
                it.onError(Throwable("TON: receiptAddress is null."))
                return@create
            }

            // For a jetton, sendAmount is the token amount and toAddress is the owner who receives
            // the tokens; a null queryId becomes 0.
            val jettonTransfer = if (!linkAddr.isNullOrEmpty()) {
                TheOpenNetwork.JettonTransfer.newBuilder()
                    .setJettonAmount(sendAmount)
                    .setToOwner(toAddress)
                    .setResponseAddress(receiptAddress)
                    .setForwardAmount(1)
                    .setQueryId(queryId ?: 0).build()
            } else null

            // Mode 128 is chosen only for a native transfer-all; for example, isTransferAll=true
            // with linkAddr set still yields 3.
            val mode = if (jettonTransfer == null && isTransferAll) 128 else 3
            val transfer = TheOpenNetwork.Transfer.newBuilder()
                .setMode(mode)
                .setBounceable(false)

            // A null or empty comment leaves the field unset instead of attaching an empty
            // comment.
            if (!comment.isNullOrEmpty()) transfer.setComment(comment)

            // In the jetton case the attached TON amount is fee as a Long, or 0 when fee is null;
            // in the native case sendAmount must parse as a Long, or NumberFormatException reaches
            // onError.
            if (jettonTransfer != null) {
                transfer.setDest(linkAddr)
                    .setAmount(fee?.toLong() ?: 0)
                    .setJettonTransfer(jettonTransfer)
            } else {
                transfer.setDest(toAddress)
                    .setAmount(sendAmount.toLong())
            }

            // nonce is the wallet sequence number, a null expireAt becomes Long.MAX_VALUE, and the
            // wallet version is fixed at WALLET_V4_R2.
            val input = TheOpenNetwork.SigningInput.newBuilder()
                .setPrivateKey(privateKey)
                .addMessages(transfer.build())
                .setSequenceNumber(nonce)
                .setExpireAt(expireAt ?: Long.MAX_VALUE)
                .setWalletVersion(TheOpenNetwork.WalletVersion.WALLET_V4_R2)
            it.onNext(
                AnySigner.sign(
                    input.build(),
                    CoinType.TON,
                    TheOpenNetwork.SigningOutput.parser()
                )
            )
        }
    }


    /**
     * Unlocks the stored key with pwd and returns the private key for coin. A non-mnemonic key
     * yields the coin's key directly, while a key flagged isMnemonic or isMnemonicSingle is opened
     * as an HD wallet and derived at the derivation path from AppModule's config for coin. Each
     * missing piece (stored key, coin type, HD wallet, key) throws with a message prefixed by the
     * coin name, and the key bytes are copied into a protobuf ByteString for the signing inputs.
     */
    @Throws(Exception::class)
    internal fun getPrivateKey(coin: String, pwd: String): ByteString {
        val storedKey = StoredKeyUtil.loadStoredKey() ?: throw Throwable("$coin:StoredKey is null.")
        val derivationPath = AppModule.provideCoinConfigInfo(coin).derivationPath
        val coinType =
            CoinUtil.getCoinTypeByName(coin) ?: throw Exception("$coin:CoinType is null.")
        val privateKey = if (!storedKey.isMnemonic && !storedKey.isMnemonicSingle) {
            storedKey.privateKey(coinType, pwd.toByteArray())
        } else {
            val wallet = storedKey.wallet(pwd.toByteArray())
                ?: throw Exception("$coin:HDWallet is null.")
            wallet.getKey(coinType, derivationPath)
        }
        return ByteString.copyFrom(privateKey?.data()
            ?: throw Exception("$coin:privateKey is null."))
    }


    /**
     * Signs an Aptos coin transfer and returns the json field of the signing output; timestamp is
     * used as the expiration time in seconds and nonce as the sequence number.
     */
    suspend fun signApt(
        pwd: String,
        contract: String?,
        amount: Long,
        toAddress: String,
        chainId: Int,
        senderAddress: String,
        nonce: Long,
        gasPrice: Long,
        maxGasAmount: Long,
        timestamp: Long,
    ): String {
        return withContext(Dispatchers.IO) {
            val privateKey = getPrivateKey("APT", pwd)
            val coinType = CoinUtil.getCoinTypeByName("APT")
                ?: throw Exception("CoinType is null.")

            // contract is split on "::" into address, module and name, so "0xabc::coin::USDC"
            // gives 0xabc, coin and USDC, and a null contract falls back to
            // 0x1::aptos_coin::AptosCoin. A string with fewer than three parts makes get throw
            // IndexOutOfBoundsException, which propagates out of withContext.
            val contractArr = contract?.split("::")
            val contractAddress = contractArr?.get(0) ?: "0x1"
            val contractStruct = contractArr?.get(1) ?: "aptos_coin"
            val contractName = contractArr?.get(2) ?: "AptosCoin"
            val function = Aptos.StructTag.newBuilder().setAccountAddress(contractAddress)
                .setModule(contractStruct).setName(contractName).build()

            val tokenTransferCoinsMessage = Aptos.TokenTransferCoinsMessage.newBuilder()
                .setAmount(amount).setTo(toAddress).setFunction(function).build()
            val input = Aptos.SigningInput.newBuilder()
                .setChainId(chainId)
                .setSender(senderAddress)
                .setSequenceNumber(nonce)
                .setGasUnitPrice(gasPrice)
                .setMaxGasAmount(maxGasAmount)
                .setExpirationTimestampSecs(timestamp)
                .setTokenTransferCoins(tokenTransferCoinsMessage)
                .setPrivateKey(privateKey)

            val output: Aptos.SigningOutput = AnySigner.sign(input.build(), coinType, Aptos.SigningOutput.parser())
             output.json

        }
    }

    /**
     * Signs a native SOL transfer against the given recent blockHash and returns the encoded
     * transaction from the output.
     */
    suspend fun signSolana(
        pwd: String,
        sendAmount: Long,
        toAddress: String,
        blockHash: String,
        memo: String,
        feeLimit: Solana.PriorityFeeLimit? = null,
        feePrice: Solana.PriorityFeePrice? = null,
    ): String {
        return withContext(Dispatchers.IO) {
            val coinType = CoinUtil.getCoinTypeByName("SOL")
                ?: throw Exception("CoinType is null.")
            val privateKey = getPrivateKey("SOL", pwd)
            val transfer = Solana.Transfer.newBuilder().setRecipient(toAddress)
                .setValue(sendAmount)
                .setMemo(memo).build()
            val input = Solana.SigningInput.newBuilder()
                .setTransferTransaction(transfer)
                .setRecentBlockhash(blockHash)
                .setPrivateKey(privateKey)
            // A null fee argument leaves that priority fee field unset, so the signer uses its
            // defaults.
            feeLimit?.let {
                input.setPriorityFeeLimit(it)
            }
            feePrice?.let {
                input.setPriorityFeePrice(it)
            }
            val output: Solana.SigningOutput =
                AnySigner.sign(input.build(), coinType, Solana.SigningOutput.parser())
            output.encoded

        }
    }


    /**
     * Signs a token transfer between senderTokenAddress and recipientTokenAddress; both branches
     * set the same blockhash, key and optional priority fees and differ only in the transaction
     * type.
     */
    suspend fun signSolanaToken(
        pwd: String,
        amount: Long,
        tokenAddress: String,
        receiptAddress: String,
        blockHash: String,
        memo: String,
        senderTokenAddress: String,
        recipientTokenAddress: String,
        decimals: Int,
        needCreate: Boolean,
        feeLimit: Solana.PriorityFeeLimit? = null,
        feePrice: Solana.PriorityFeePrice? = null,
    ): String {
        LogUtil.d(TAG, "signSolanaToken tokenAddress = $tokenAddress")
        return withContext(Dispatchers.IO) {
            val coinType = CoinUtil.getCoinTypeByName("SOL")
                ?: throw Exception("CoinType is null.")
            val privateKey = getPrivateKey("SOL", pwd)
            // The recipient's token account is created in the same transaction when needed
            val input = if (needCreate) {
                // Only this variant takes receiptAddress, as the recipient's main address next to
                // recipientTokenAddress.
                val transfer = Solana.CreateAndTransferToken.newBuilder()
                    .setRecipientMainAddress(receiptAddress)
                    .setMemo(memo)
                    .setTokenMintAddress(tokenAddress)
                    .setRecipientTokenAddress(recipientTokenAddress)
                    .setSenderTokenAddress(senderTokenAddress)
                    .setAmount(amount)
                    .setDecimals(decimals)
                    .build()
                Solana.SigningInput.newBuilder()
                    .setCreateAndTransferTokenTransaction(transfer)
                    .setRecentBlockhash(blockHash)
                    .setPrivateKey(privateKey).also {
                        feeLimit?.let { that ->
                            it.setPriorityFeeLimit(that)
                        }
                        feePrice?.let { that ->
                            it.setPriorityFeePrice(that)
                        }
                    }
            } else {
                // Here receiptAddress is not used; the tokens go straight to
                // recipientTokenAddress.
                val transfer = Solana.TokenTransfer.newBuilder()
                    .setTokenMintAddress(tokenAddress)
                    .setMemo(memo)
                    .setSenderTokenAddress(senderTokenAddress)
                    .setRecipientTokenAddress(recipientTokenAddress)
                    .setAmount(amount)
                    .setDecimals(decimals)
                    .build()
                Solana.SigningInput.newBuilder()
                    .setTokenTransferTransaction(transfer)
                    .setRecentBlockhash(blockHash)
                    .setPrivateKey(privateKey).also {
                        feeLimit?.let { that ->
                            it.setPriorityFeeLimit(that)
                        }
                        feePrice?.let { that ->
                            it.setPriorityFeePrice(that)
                        }
                    }
            }

            // As in signSolana, only the encoded transaction is returned.
            val output: Solana.SigningOutput =
                AnySigner.sign(input.build(), coinType, Solana.SigningOutput.parser())
            output.encoded
        }
    }


    /**
     * Signs a Sui transaction built elsewhere: txBytes is passed unchanged as the unsigned
     * message, and only the signature is returned, not the transaction bytes.
     */
    suspend fun signSui(
        pwd: String,
        txBytes: String
    ): String {
        return withContext(Dispatchers.IO) {
            val privateKey = getPrivateKey("SUI", pwd)
            val signMessage = Sui.SignDirect.newBuilder().setUnsignedTxMsg(txBytes).build()
            val input = Sui.SigningInput.newBuilder().setSignDirectMessage(signMessage)
                .setPrivateKey(privateKey).build()
            // CoinType.SUI is used directly here, but getPrivateKey still resolves "SUI" through
            // CoinUtil and throws if that lookup fails.
            val output: Sui.SigningOutput = AnySigner.sign(input, CoinType.SUI, Sui.SigningOutput.parser())
            output.signature
        }
    }
}
