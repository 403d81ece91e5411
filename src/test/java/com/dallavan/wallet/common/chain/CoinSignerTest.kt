/*
 * Before each test, one wallet is imported from a fixed mnemonic. The test then signs a governance
 * vote, a token transfer or an order cancel through CoinSigner and checks the broadcast body it
 * returns. verify rebuilds the expected sign doc from the tx's own fee, memo and messages, and
 * checks the secp256k1 signature with BouncyCastle, apart from the wallet library. One test also
 * posts a signed vote to a local backend seeded with a CET balance for the wallet, reads the vote
 * back and resends the same tx.
 */
package com.dallavan.wallet.common.chain

import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.api.ApiService2
import com.dallavan.wallet.model.body.transaction.SignedTxBody
import com.dallavan.wallet.model.body.wallet.GetWidBody
import com.dallavan.wallet.model.response.transfer.AccountData
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.ServiceLocator
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.WalletApi2
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.bouncycastle.crypto.ec.CustomNamedCurves
import org.bouncycastle.crypto.params.ECDomainParameters
import org.bouncycastle.crypto.params.ECPublicKeyParameters
import org.bouncycastle.crypto.signers.ECDSASigner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import wallet.core.jni.CoinType
import wallet.core.jni.PublicKey
import wallet.core.jni.PublicKeyType
import java.math.BigInteger
import java.security.MessageDigest
import java.util.Base64

/**
 * The Coinex signer's rules: the amino sign doc is canonical JSON (keys sorted at every level,
 * integers as strings, fee in "cet"), its SHA-256 is signed with the wallet's CET key (the signature
 * verifies against the public key in the tx, which derives the wallet's CET address), and a wrong
 * password signs nothing.
 */
@RunWith(RobolectricTestRunner::class)
class CoinSignerTest {
    private val pwd = "Password1!"
    private val mnemonic = "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about"
    private lateinit var address: String

    @Before
    fun wallet() {
        // Deleting the key store directory first means each test starts with this single imported
        // wallet, so the current key id and the CET receipt address both belong to this mnemonic.
        java.io.File(StoredKeyUtil.MULTI_DICTIONARY).deleteRecursively()
        val key = StoredKeyUtil.importWallet(mnemonic, "cet", pwd, arrayOf("CET"))!!
        StoredKeyUtil.setCurrentStoredKeyId(key.identifier())
        // Kept for the checks that the voter, the sender and the address derived from the signing
        // key are all this wallet.
        address = StoredKeyUtil.getReceiptAddressByCoin("CET")!!
    }

    /**
     * Every signed output is a broadcast body that wraps the tx with mode sync; this asserts the
     * mode and returns the inner tx.
     */
    private fun tx(json: String): JsonObject {
        val body = JsonParser.parseString(json).asJsonObject
        assertEquals("sync", body.get("mode").asString)
        return body.getAsJsonObject("tx")
    }

    /** Rebuilds the sign doc from the broadcast tx and checks the tx's signature over it. */
    private fun verify(tx: JsonObject, accountNumber: Long, chainId: String, sequence: Long): String {
        // The keys are written in sorted order (account_number, chain_id, fee, memo, msgs,
        // sequence) with the numbers quoted, and fee and msg pass through CoinSigner.canonical.
        // Any drift in the signer's own ordering or quoting therefore changes the hash and fails
        // the check. The tx field is msg, while the doc key is msgs.
        val doc = """{"account_number":"$accountNumber","chain_id":"$chainId","fee":${CoinSigner.canonical(tx.get("fee"))},""" +
                """"memo":${tx.get("memo")},"msgs":${CoinSigner.canonical(tx.get("msg"))},"sequence":"$sequence"}"""
        val sig = tx.getAsJsonArray("signatures")[0].asJsonObject
        assertEquals("tendermint/PubKeySecp256k1", sig.getAsJsonObject("pub_key").get("type").asString)
        val pub = Base64.getDecoder().decode(sig.getAsJsonObject("pub_key").get("value").asString)
        val rs = Base64.getDecoder().decode(sig.get("signature").asString)
        // A compressed secp256k1 point is 33 bytes, and the signature is r and s as two plain
        // 32-byte halves rather than DER.
        assertEquals(33, pub.size)
        assertEquals(64, rs.size)
        val curve = CustomNamedCurves.getByName("secp256k1")
        val verifier = ECDSASigner()
        verifier.init(false, ECPublicKeyParameters(curve.curve.decodePoint(pub), ECDomainParameters(curve.curve, curve.g, curve.n, curve.h)))
        val hash = MessageDigest.getInstance("SHA-256").digest(doc.toByteArray(Charsets.UTF_8))
        // BigInteger(1, …) reads each half as unsigned, so a first byte of 0x80 or above is not
        // taken as a negative sign.
        assertTrue("signature over $doc", verifier.verifySignature(hash, BigInteger(1, rs.copyOf(32)), BigInteger(1, rs.copyOfRange(32, 64))))
        // the signing key is the wallet's CET key
        assertEquals(address.lowercase(), CoinType.COINEXSMARTCHAIN.deriveAddressFromPublicKey(PublicKey(pub, PublicKeyType.SECP256K1)).lowercase())
        // The rebuilt doc is returned so that callers can compare it with an exact expected
        // string.
        return doc
    }

    @Test
    fun aVoteSignsTheCanonicalSignDocWithTheWalletKey() {
        // The fee 2000 cet, gas 200000, account number 7, the chain id and sequence 5 reappear,
        // quoted, in the expected doc below.
        val out = CoinSigner.signVote("CET", pwd, "Yes", "3", 2000L, 200000L, 7L, "coinex-chain", 5L).blockingFirst()
        val tx = tx(out.json)
        val doc = verify(tx, 7, "coinex-chain", 5)
        assertEquals(
            """{"account_number":"7","chain_id":"coinex-chain","fee":{"amount":[{"amount":"2000","denom":"cet"}],"gas":"200000"},""" +
                    """"memo":"","msgs":[{"type":"cosmos-sdk/MsgVote","value":{"option":"Yes","proposal_id":"3","voter":"$address"}}],"sequence":"5"}""",
            doc
        )
        // Given the tx's messages and the same fee, gas, account, chain, memo and sequence,
        // signDoc must produce exactly the doc that was verified.
        assertEquals(doc, CoinSigner.signDoc(tx.getAsJsonArray("msg").map { it.asJsonObject }, "2000", "cet", 200000L, 7L, "coinex-chain", "", 5L))
    }

    @Test
    fun aTokenTransferKeepsIntegerUnitsAndPaysTheFeeInCetWithTheRefereeMessage() {
        // The amount 150000000 of abc is carried as the integer string "150000000" with no decimal
        // scaling. Passing a referee adds a MsgSetReferee after the MsgSend.
        val out = CoinSigner.signTransfer("CET", "abc", pwd, 150000000L, null, "coinex1receiver", 4000L, 60000L, 0L, "c1", "hi", 2L, "coinex1referee")
            .blockingFirst()
        val tx = tx(out.json)
        val doc = verify(tx, 0, "c1", 2)
        assertTrue(doc, doc.contains(""""fee":{"amount":[{"amount":"4000","denom":"cet"}],"gas":"60000"},"memo":"hi""""))
        assertTrue(doc, doc.contains("""{"type":"bankx/MsgSend","value":{"amount":[{"amount":"150000000","denom":"abc"}],"from_address":"$address","to_address":"coinex1receiver","unlock_time":"0"}}"""))
        // endsWith pins the referee message as the last entry of msgs.
        assertTrue(doc, doc.endsWith("""{"type":"authx/MsgSetReferee","value":{"referee":"coinex1referee","sender":"$address"}}],"sequence":"2"}"""))
    }

    @Test
    fun aSignedVoteIsVerifiedAndRecordedByTheStandIn() {
        // the voter holds the CET that pays the vote's fee
        val seed = com.dallavan.backend.BackendServer::class.java.getResourceAsStream("/seed.json")!!.reader().use { JsonParser.parseReader(it).asJsonObject }
        seed.getAsJsonObject("balances").add("CET", JsonObject().apply { addProperty(address, "1") })
        // The backend starts from the edited seed, which is written to a temporary file.
        val backend = AppLauncher.startBackend(java.nio.file.Files.createTempFile("seed", ".json").also { java.nio.file.Files.writeString(it, seed.toString()) })
        try {
            val api = ServiceLocator.createService(WalletApi2::class.java)
            // A wallet id is fetched, initialised with the xpub JSON and set as the app's current
            // id before any account or tx call.
            val wid = api.fetchWid(GetWidBody("cet-vote")).blockingFirst().data.w_id
            api.initWalletWithWid(wid, TokenUrlBuilder.getXpubJson(true)).blockingFirst()
            AppModule.setXWID(wid)
            val service = ServiceLocator.createService(ApiService2::class.java)
            fun vote(account: AccountData) = CoinSigner.signVote("CET", pwd, "NoWithVeto", "3", 2000L, 200000L,
                account.account_number, account.chain_id, account.sequence).blockingFirst()
            // The account number, chain id and sequence come from the backend, so the signature
            // covers the values it checks against.
            val account = service.getAccountData("cet").blockingFirst().data
            val out = vote(account)
            // The signed JSON is Base64-encoded with Android's encoder to form the sendTx body.
            val sent = service.sendTx("cet", SignedTxBody(android.util.Base64.encodeToString(out.json.toByteArray(), android.util.Base64.DEFAULT))).blockingFirst()
            assertEquals(sent.message, 0, sent.code)
            assertEquals("NoWithVeto", service.getProposalDetail("3").blockingFirst().data.voting.vote)
            assertEquals("NoWithVeto", service.getVote(sent.data.tx_id).blockingFirst().data.voting_type)
            // the same tx again carries a used sequence: its signature no longer matches
            val again = service.sendTx("cet", SignedTxBody(android.util.Base64.encodeToString(out.json.toByteArray(), android.util.Base64.DEFAULT))).blockingFirst()
            assertTrue(again.message, again.code != 0)
            // Only the first send advanced the sequence, so after both sends it reads the fetched
            // sequence plus one.
            assertEquals(account.sequence + 1, service.getAccountData("cet").blockingFirst().data.sequence)
        } finally {
            // The backend is stopped in finally so a failed assertion does not leave the server
            // running.
            backend.stop()
        }
    }

    @Test
    fun aWrongPasswordSignsNothing() {
        // The error path maps to true and success to false, so blockingFirst reports whether the
        // wrong password made the Observable fail.
        val error = CoinSigner.cancelOrder("CET", "Wrong1!", "order-1", 100L, 100000L, 0L, "c1", 0L)
            .map { false }.onErrorReturn { true }.blockingFirst()
        assertTrue(error)
        // The same cancel with the right password does sign, and it carries no referee message
        // because none was passed.
        assertFalse(tx(CoinSigner.cancelOrder("CET", pwd, "order-1", 100L, 100000L, 0L, "c1", 0L).blockingFirst().json).toString().contains("MsgSetReferee"))
    }
}
