/*
 * Builds and signs Bitcoin Cash SLP token SEND transactions with bitcoinj, using Trust Wallet Core
 * types for the UTXOs and the plan. plan picks the inputs and the fee; createSlpPlan returns only
 * that plan, and signSlpTransaction reruns it, adds the outputs, adds every token UTXO and then
 * the picked BCH UTXOs as inputs, and signs each input. slpDerivationPaths must line up index by
 * index with slpUnspents, and bchDerivationPaths with bchUnspents.
 */
package com.dallavan.wallet.util.wallet

import com.google.protobuf.ByteString
import io.reactivex.Observable
import org.bitcoinj.core.Coin
import org.bitcoinj.core.ECKey
import org.bitcoinj.core.Sha256Hash
import org.bitcoinj.core.Transaction
import org.bitcoinj.core.TransactionInput
import org.bitcoinj.core.TransactionOutPoint
import org.bitcoinj.params.MainNetParams
import org.bitcoinj.script.Script
import org.bitcoinj.script.ScriptBuilder
import wallet.core.jni.BitcoinScript
import wallet.core.jni.BitcoinSigHashType
import wallet.core.jni.CoinType
import wallet.core.jni.proto.Bitcoin
import wallet.core.jni.proto.Common
import wallet.core.jni.proto.SimpleLedger
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets

/**
 * SLP token transfers on Bitcoin Cash: a SEND transaction whose OP_RETURN output names the token
 * and the amounts, a dust output to the receiver carrying the tokens, one back to the sender for
 * the token change, and the BCH change. The token UTXOs are all spent; BCH UTXOs pay the fee.
 */
object TransactionBuilder {

    /**
     * The satoshi value of each token-carrying output, and the smallest BCH change kept as an
     * output of its own.
     */
    private const val DUST = 546L

    /** The plan of a token send: the BCH fee and the inputs, or null when the amount can't be sent. */
    @JvmStatic
    fun createSlpPlan(
        toAddress: String,
        slpInputTotal: Long,
        tokenAmount: String,
        feePerByte: Long,
        slpUnspents: List<SimpleLedger.UnspentTransaction>,
        bchUnspents: List<Bitcoin.UnspentTransaction>
    ): SimpleLedger.TransactionPlan? {
        // Text that is not a whole number in Long range, such as "1.5", gives null instead of a
        // plan with an error.
        val amount = tokenAmount.toLongOrNull() ?: return null
        return plan(slpInputTotal, amount, feePerByte, slpUnspents, bchUnspents).first
    }

    @JvmStatic
    fun signSlpTransaction(
        password: String,
        slpInputTotal: Long,
        tokenAmount: Long,
        tokenId: String,
        toAddress: String,
        feePerByte: Long,
        slpUnspents: List<SimpleLedger.UnspentTransaction>,
        slpDerivationPaths: List<String>,
        bchUnspents: List<Bitcoin.UnspentTransaction>,
        bchDerivationPaths: List<String>
    ): Observable<SimpleLedger.SigningOutput> {
        return Observable.fromCallable {
            // plan depends only on these arguments, so it gives the same plan createSlpPlan showed
            // for them; selectedBch names the BCH UTXOs to spend.
            val (plan, selectedBch) = plan(slpInputTotal, tokenAmount, feePerByte, slpUnspents, bchUnspents)
            if (plan.error != Common.SigningError.OK) {
                throw IllegalArgumentException("SLP plan failed: ${plan.error}")
            }
            // Keys follow input order: one per token UTXO, then one per picked BCH UTXO, whose
            // path is found by its place in bchUnspents.
            val keys = privateKeys(password, slpDerivationPaths + selectedBch.map { bchDerivationPaths[bchUnspents.indexOf(it)] })
            val changeAddress = StoredKeyUtil.getReceiptAddressByCoin("BCH")
            val params = MainNetParams.get()
            val tx = Transaction(params)
            tx.setVersion(1)
            val tokenChange = slpInputTotal - tokenAmount
            // Output order matters: the SEND amounts in the OP_RETURN apply to outputs 1 and 2 in
            // turn, so the receiver must be output 1 and the token change output 2.
            tx.addOutput(Coin.ZERO, Script(opReturn(tokenId, tokenAmount, tokenChange)))
            tx.addOutput(Coin.valueOf(DUST), lockScript(toAddress))
            if (tokenChange > 0) {
                tx.addOutput(Coin.valueOf(DUST), lockScript(changeAddress))
            }
            if (plan.change > 0) {
                tx.addOutput(Coin.valueOf(plan.change), lockScript(changeAddress))
            }
            val inputs = slpUnspents.map { Triple(it.outPoint, it.script, it.amount) } +
                    selectedBch.map { Triple(it.outPoint, it.script, it.amount) }
            for ((outPoint, _, value) in inputs) {
                // Masking reads the protobuf's signed 32-bit index as unsigned; wrapReversed flips
                // the hash bytes into the order bitcoinj holds, and bitcoinj reverses them again
                // when serializing.
                val point = TransactionOutPoint(
                    params, outPoint.index.toLong() and 0xffffffffL, Sha256Hash.wrapReversed(outPoint.hash.toByteArray())
                )
                val input = TransactionInput(params, tx, ByteArray(0), point, Coin.valueOf(value))
                // The same masking turns a sequence of -1 into 0xffffffff (4294967295).
                input.sequenceNumber = outPoint.sequence.toLong() and 0xffffffffL
                tx.addInput(input)
            }
            // 0x01 | 0x40 = 0x41: Bitcoin Cash signatures carry the fork-id flag and use the
            // BIP143-style digest that hashForWitnessSignature computes.
            val hashType = BitcoinSigHashType.ALL.value() or BitcoinSigHashType.FORK.value()
            // Signing has to come after every input and output is added, because the digest covers
            // them all; each scriptSig is the signature and the compressed public key, as a
            // pay-to-public-key-hash spend needs.
            inputs.forEachIndexed { index, (_, script, value) ->
                val key = ECKey.fromPrivate(keys[index], true)
                val hash = tx.hashForWitnessSignature(index, script.toByteArray(), Coin.valueOf(value), hashType.toByte())
                val signature = key.sign(hash).encodeToDER() + byteArrayOf(hashType.toByte())
                tx.getInput(index.toLong()).scriptSig = ScriptBuilder().data(signature).data(key.pubKey).build()
            }
            SimpleLedger.SigningOutput.newBuilder()
                .setEncoded(ByteString.copyFrom(tx.bitcoinSerialize()))
                .setTransactionId(tx.txId.toString())
                .build()
        }
    }

    /** Spends all token UTXOs and as many BCH UTXOs (largest first) as the dust outputs and the fee need. */
    private fun plan(
        slpInputTotal: Long,
        tokenAmount: Long,
        feePerByte: Long,
        slpUnspents: List<SimpleLedger.UnspentTransaction>,
        bchUnspents: List<Bitcoin.UnspentTransaction>
    ): Pair<SimpleLedger.TransactionPlan, List<Bitcoin.UnspentTransaction>> {
        val plan = SimpleLedger.TransactionPlan.newBuilder().setAmount(tokenAmount).setAvailableAmount(slpInputTotal)
        if (tokenAmount <= 0) {
            return plan.setError(Common.SigningError.Error_zero_amount_requested).build() to emptyList()
        }
        if (slpUnspents.isEmpty() || tokenAmount > slpInputTotal) {
            return plan.setError(Common.SigningError.Error_low_balance).build() to emptyList()
        }
        val tokenChange = slpInputTotal - tokenAmount
        val dustOutputs = if (tokenChange > 0) 2 else 1
        // Sized with a 32-byte token id: 8 bytes of value, 1 of script length, then the script,
        // which is 64 bytes with token change, so 73.
        val opReturnSize = 9 + opReturn("00".repeat(32), tokenAmount, tokenChange).size
        // Every token UTXO is spent and holds BCH of its own, so their amounts start the total.
        var available = slpUnspents.sumOf { it.amount }
        val selected = ArrayList<Bitcoin.UnspentTransaction>()
        // Taking the largest first keeps the input count, and so the fee, low.
        val candidates = bchUnspents.sortedByDescending { it.amount }.iterator()
        while (true) {
            val inputs = slpUnspents.size + selected.size
            // 10 bytes of overhead, 148 per input, 34 per output (dust outputs plus BCH change)
            // and the OP_RETURN. E.g. one token input of 546 with token change at 1 sat/byte: 333
            // bytes, change 546 - 1092 - 333 = -879, so a 10000 BCH UTXO is added; then 481 bytes
            // and change 10546 - 1092 - 481 = 8973.
            val size = 10L + 148L * inputs + 34L * (dustOutputs + 1) + opReturnSize
            val fee = size * feePerByte
            val change = available - DUST * dustOutputs - fee
            // Change below 546 gets no output and is added to the fee.
            if (change >= 0) {
                plan.setFee(fee + if (change < DUST) change else 0L)
                    .setChange(if (change < DUST) 0L else change)
                slpUnspents.forEach { plan.addUtxos(it) }
                selected.forEach {
                    plan.addUtxos(
                        SimpleLedger.UnspentTransaction.newBuilder()
                            .setOutPoint(it.outPoint).setScript(it.script).setAmount(it.amount).build()
                    )
                }
                return plan.build() to selected
            }
            if (!candidates.hasNext()) {
                return plan.setError(Common.SigningError.Error_low_balance).build() to emptyList()
            }
            val next = candidates.next()
            selected.add(next)
            available += next.amount
        }
    }

    /** The SLP SEND script: lokad id, token type 1, "SEND", token id, receiver amount and token change. */
    private fun opReturn(tokenId: String, amount: Long, change: Long): ByteArray {
        val out = ByteArrayOutputStream()
        // One length byte serves as the push opcode, which covers data of 1 to 75 bytes.
        fun push(data: ByteArray) {
            out.write(data.size)
            out.write(data)
        }
        out.write(0x6a)
        push(byteArrayOf(0x53, 0x4c, 0x50, 0x00))
        push(byteArrayOf(0x01))
        push("SEND".toByteArray(StandardCharsets.US_ASCII))
        push(Numeric.hexStringToByteArray(tokenId))
        push(ByteBuffer.allocate(8).putLong(amount).array())
        // Token change is pushed only when there is a change output to receive it.
        if (change > 0) {
            push(ByteBuffer.allocate(8).putLong(change).array())
        }
        return out.toByteArray()
    }

    private fun lockScript(address: String): Script {
        val script = BitcoinScript.lockScriptForAddress(address, CoinType.BITCOINCASH).data()
        // An empty script is rejected, so no output is built without a lock script.
        require(script.isNotEmpty()) { "Invalid address: $address" }
        return Script(script)
    }

    /** The private key of each derivation path, from the current wallet opened with the password. */
    private fun privateKeys(password: String, paths: List<String>): List<ByteArray> {
        val store = StoredKeyUtil.loadStoredKey() ?: throw IllegalStateException("StoredKey is null.")
        val pin = password.toByteArray(StandardCharsets.UTF_8)
        // Mnemonic wallets derive a key per path; any other store holds a single private key, used
        // for every input.
        if (store.isMnemonic || store.isMnemonicSingle) {
            val wallet = store.wallet(pin) ?: throw IllegalStateException("HDWallet is null.")
            return paths.map { wallet.getKey(CoinType.BITCOINCASH, it).data() }
        }
        val key = store.decryptPrivateKey(pin)
        return paths.map { key }
    }
}
