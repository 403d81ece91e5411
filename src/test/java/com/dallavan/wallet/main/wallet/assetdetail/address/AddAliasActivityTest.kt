package com.dallavan.wallet.main.wallet.assetdetail.address

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.AppLauncher.waitFor
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService
import com.dallavan.wallet.api.TxApi
import com.dallavan.wallet.base.widget.ClearEditText
import com.dallavan.wallet.common.chain.CoinSigner
import com.dallavan.wallet.model.body.transaction.SignedTxBody
import com.dallavan.wallet.model.body.wallet.GetWidBody
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.ServiceLocator
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.WalletApi2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * CET address aliases: an alias update signed with the wallet's key is verified and recorded by the
 * backend stand-in (it shows in the wallet's alias list), and the add-alias screen then reports that
 * alias as taken when it is entered again.
 */
@RunWith(RobolectricTestRunner::class)
class AddAliasActivityTest {
    private val pwd = "Password1!"
    private val mnemonic = "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about"
    private lateinit var backend: BackendServer
    private lateinit var wid: String

    @Before
    fun walletWithBackend() {
        java.io.File(StoredKeyUtil.MULTI_DICTIONARY).deleteRecursively()
        backend = AppLauncher.startBackend()
        val key = StoredKeyUtil.importWallet(mnemonic, "cet", pwd, arrayOf("CET"))!!
        StoredKeyUtil.setCurrentStoredKeyId(key.identifier())
        val api = ServiceLocator.createService(WalletApi2::class.java)
        wid = api.fetchWid(GetWidBody("alias-test")).blockingFirst().data.w_id
        api.initWalletWithWid(wid, TokenUrlBuilder.getXpubJson(true)).blockingFirst()
        AppModule.setXWID(wid)
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    @Test
    fun aSignedAliasIsRecordedAndThenReportedAsTaken() {
        val service = ServiceLocator.createService(ApiService::class.java)
        val account = service.getAccount("cet", wid).blockingFirst().data
        val owner = StoredKeyUtil.getReceiptAddressByCoin("CET")
        val signed = CoinSigner.signAlias("CET", pwd, "wallet.one", true, true, owner, 1000L, 200000L,
            account.account_number, account.chain_id, account.sequence, null).blockingFirst()
        val sent = ServiceLocator.createService(TxApi::class.java)
            .sendTx(wid, "cet", SignedTxBody(android.util.Base64.encodeToString(signed.json.toByteArray(), android.util.Base64.DEFAULT)))
            .blockingFirst()
        assertEquals(sent.message, 0, sent.code)
        val aliases = service.getAddressAliases("cet", wid).blockingFirst().data
        assertEquals(listOf("wallet.one"), aliases.map { it.alias })

        val token = TokenItem().apply { type = "CET"; symbol = "CET" }
        val intent = Intent(RuntimeEnvironment.getApplication(), AddAliasActivity::class.java)
            .putExtra("aliasCount", 1).putExtra("token", token)
        val activity = Robolectric.buildActivity(AddAliasActivity::class.java, intent).setup().get()
        val feature = activity.findViewById<TextView>(R.id.tx_features_fee)
        waitFor("the alias fee rules") { feature.text.isNotEmpty() }
        val field = activity.findViewById<ClearEditText>(R.id.et_alias)
        field.setText("wallet.one")
        // the fee of a 10-character alias is the one for 7 or more
        assertEquals("1CET", feature.text.toString())
        // leaving the field checks whether the alias is taken
        field.onFocusChangeListener.onFocusChange(field, false)
        val error = activity.findViewById<TextView>(R.id.tx_alias_error)
        waitFor("the alias check") { error.text.isNotEmpty() }
        assertEquals(activity.getString(R.string.alias_error_used), error.text.toString())
        assertEquals(false, activity.findViewById<TextView>(R.id.tx_next).isEnabled)
    }
}
