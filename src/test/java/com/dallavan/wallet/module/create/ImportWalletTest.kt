/*
 * Walks the import flows screen by screen under Robolectric. Each step builds the next activity
 * from the Intent the previous one started, so extras such as words, isMnemonic and coin are
 * checked on the way. A local BackendServer runs for each test, and AppLauncher.noWallet clears
 * wallets first so loadStoredKey finds only the imported wallet. next and finishOnNameStep poll
 * the main looper with short sleeps, because some checks finish off the main thread. After the
 * name step, the tests read the stored wallet's ETH address and the wid kept by AppModule and
 * StoredKeyUtil.
 */
package com.dallavan.wallet.module.create

import com.dallavan.wallet.tap
import com.dallavan.wallet.enter
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.create.mnemonic.InputMnemonicActivity
import com.dallavan.wallet.module.create.privatekey.InputPrivateKeyActivity
import com.dallavan.wallet.module.create.privatekey.PrivateKeyCoinListActivity
import com.dallavan.wallet.module.home.MainActivity
import com.dallavan.wallet.module.scan.ScanV2Activity
import com.dallavan.wallet.module.mine.scanPicture
import com.dallavan.wallet.module.wallet.walletmanage.CreateWalletActivity
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * The import jobs of module/create: the method choice, the coin list, the key or mnemonic input and
 * the wallet-name step (CreateWalletActivity), which stores the wallet and registers it with the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class ImportWalletTest {
    /**
     * The wallet password, passed as pwd or pinCode to the first screen of each flow.
     */
    private val pwd = "Password1!"
    private lateinit var backend: BackendServer

    @Before
    fun startBackend() {
        // Clears wallets before starting the server, so each import is the only stored wallet.
        AppLauncher.noWallet()
        backend = AppLauncher.startBackend()
    }

    @After
    fun stopBackend() {
        // Wallets are not cleared here; the next test's startBackend clears them first.
        backend.stop()
    }

    /**
     * Builds T from an Intent the lambda configures and takes it through setup, so its views
     * exist. The reified T lets the Intent and buildActivity share one type, e.g.
     * start<CreateWalletActivity> { putExtra("pinCode", pwd) }.
     */
    private inline fun <reified T : Activity> start(intent: Intent.() -> Unit): T {
        val i = Intent(RuntimeEnvironment.getApplication(), T::class.java).apply(intent)
        return Robolectric.buildActivity(T::class.java, i).setup().get()
    }

    /**
     * Runs every task queued on the main looper, including ones that background threads posted
     * since the last idle.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The next screen `from` starts; the checks behind some buttons run off the main thread. */
    private fun next(from: Activity, expected: Class<*>): Intent {
        // Polls for up to 10 s. Each round drains the main looper, then reads nextStartedActivity,
        // which consumes the Intent. Sleeping 20 ms between rounds gives background work time to
        // post its result.
        val deadline = System.currentTimeMillis() + 10_000
        var next: Intent? = null
        while (next == null) {
            idle()
            next = shadowOf(from).nextStartedActivity
            if (next == null && System.currentTimeMillis() > deadline) throw AssertionError("nothing started from ${from.javaClass.simpleName}")
            if (next == null) Thread.sleep(20)
        }
        // Fails at once when a different screen started, instead of waiting for the expected one.
        assertEquals(expected.name, next!!.component!!.className)
        return next
    }

    /** The wallet-name step with the default name: confirm, then wait for the home screen. */
    private fun finishOnNameStep(intent: Intent): Activity {
        val create = Robolectric.buildActivity(CreateWalletActivity::class.java, intent).setup().get()
        Thread.sleep(600) // a user's pace: the app drops a tap on the same button id within 500 ms of the last
        create.findViewById<View>(R.id.tx_confirm).tap()
        // Storing and registering the wallet gets up to 30 s. On timeout, the latest toast goes
        // into the failure message to show where the step stopped.
        val deadline = System.currentTimeMillis() + 30_000
        while (true) {
            idle()
            val started = shadowOf(create).nextStartedActivity
            if (started != null) {
                assertEquals(MainActivity::class.java.name, started.component!!.className)
                return create
            }
            if (System.currentTimeMillis() > deadline) fail("the wallet-name step never opened the home screen; last message: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
            Thread.sleep(20)
        }
    }

    @Test
    fun aNameOfOnlySpacesKeepsConfirmOff() {
        val create = start<CreateWalletActivity> { putExtra("pinCode", pwd) }
        val confirm = create.findViewById<TextView>(R.id.tx_confirm)
        create.findViewById<EditText>(R.id.et_wallet_name).enter("   ")
        assertFalse("a blank name would be trimmed to an empty wallet name", confirm.isEnabled)
    }

    @Test
    fun importByPrivateKeyStoresTheKeysWalletAndRegistersItsWid() {
        val method = start<ImportMethodActivity> { putExtra("pwd", pwd) }
        method.findViewById<View>(R.id.second_method_item).tap()
        val coinList = Robolectric.buildActivity(
            PrivateKeyCoinListActivity::class.java,
            next(method, PrivateKeyCoinListActivity::class.java)
        ).setup().get()

        // tap the ETH row of the coin list
        val list = coinList.findViewById<RecyclerView>(R.id.base_recyclerview)
        // The cast is unchecked because of type erasure; the items are read as TokenItem so the
        // ETH row can be found by type.
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as MultiHolderAdapter<TokenItem>
        // indexOfFirst gives -1 when ETH is missing, and the next assert turns that into a clear
        // failure instead of a null view holder.
        val eth = adapter.items.indexOfFirst { it.type == "ETH" }
        assertTrue("ETH is in the private-key coin list", eth >= 0)
        list.findViewHolderForAdapterPosition(eth)!!.itemView.tap()
        val inputIntent = next(coinList, InputPrivateKeyActivity::class.java)
        assertEquals("ETH", inputIntent.getStringExtra("coin"))

        val input = Robolectric.buildActivity(InputPrivateKeyActivity::class.java, inputIntent).setup().get()
        val confirm = input.findViewById<TextView>(R.id.tx_confirm)
        // A key this short keeps confirm off and puts the invalid-key message on tx_error_msg.
        input.findViewById<EditText>(R.id.et_private_key).enter("0x1234")
        assertFalse("a malformed key keeps confirm off", confirm.isEnabled)
        assertEquals(input.getString(R.string.invalid_private_key), input.findViewById<TextView>(R.id.tx_error_msg).text.toString())

        val key = "4c0883a69102937d6231471b5dbb6204fe5129617082792ae468d01a3f362318"
        input.findViewById<EditText>(R.id.et_private_key).enter(key)
        assertTrue(confirm.isEnabled)
        confirm.tap()
        val createIntent = next(input, CreateWalletActivity::class.java)
        // The name step receives the key under words, with isMnemonic false so it treats the words
        // as a private key.
        assertEquals(key, createIntent.getStringExtra("words"))
        assertFalse(createIntent.getBooleanExtra("isMnemonic", true))

        finishOnNameStep(createIntent)
        val stored = StoredKeyUtil.loadStoredKey()!!
        // The address is compared with a fixed value, so this holds only if the key is derived to
        // the same ETH account on every run.
        assertEquals("0x2c7536E3605D9C16a7a3D7b1898e529396a65c23", StoredKeyUtil.getAccountByCoin("ETH", stored).address())
        val wid = AppModule.provideXWID()!!
        // A wid starting with no_net marks the offline case, so any other non-empty value shows
        // that registration reached the backend.
        assertTrue("a wid from the backend, not the offline one: $wid", wid.isNotEmpty() && !wid.startsWith("no_net"))
        // The same wid is also stored under the wallet's identifier.
        assertEquals(wid, StoredKeyUtil.getWidByStoredKeyId(stored.identifier()))
    }

    @Test
    fun importByMnemonicStoresTheWalletAndRefusesTheSameMnemonicTwice() {
        val mnemonic = "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about"
        val method = start<ImportMethodActivity> { putExtra("pwd", pwd) }
        method.findViewById<View>(R.id.first_method_item).tap()
        val inputIntent = next(method, InputMnemonicActivity::class.java)

        val input = Robolectric.buildActivity(InputMnemonicActivity::class.java, inputIntent).setup().get()
        val confirm = input.findViewById<TextView>(R.id.confirm)
        input.findViewById<EditText>(R.id.inputField).enter("abandon abandon")
        // Two words keep confirm off; the twelve words below turn it on.
        assertFalse("two words are not a mnemonic", confirm.isEnabled)
        input.findViewById<EditText>(R.id.inputField).enter(mnemonic)
        assertTrue(confirm.isEnabled)
        confirm.tap()
        val createIntent = next(input, CreateWalletActivity::class.java)
        assertEquals(mnemonic, createIntent.getStringExtra("words"))
        assertTrue(createIntent.getBooleanExtra("isMnemonic", false))

        finishOnNameStep(createIntent)
        val stored = StoredKeyUtil.loadStoredKey()!!
        assertEquals("0x9858EfFD232B4033E47d90003D41EC34EcaEda94", StoredKeyUtil.getAccountByCoin("ETH", stored).address())
        // The mnemonic import also registered online.
        assertFalse(AppModule.provideXWID()!!.startsWith("no_net"))

        // the same words again: the input screen names the wallet that holds them and goes no further
        val again = Robolectric.buildActivity(InputMnemonicActivity::class.java, inputIntent).setup().get()
        again.findViewById<EditText>(R.id.inputField).enter(mnemonic)
        // Counting toasts before the tap lets the loop wait for a new one, not a toast left over
        // from the name step.
        val toasts = org.robolectric.shadows.ShadowToast.shownToastCount()
        again.findViewById<View>(R.id.confirm).tap()
        val deadline = System.currentTimeMillis() + 10_000
        while (org.robolectric.shadows.ShadowToast.shownToastCount() == toasts) {
            if (System.currentTimeMillis() > deadline) fail("no message for an already imported mnemonic")
            idle()
            Thread.sleep(20)
        }
        // Nothing started, so the duplicate stops at the input screen.
        assertEquals(null, shadowOf(again).nextStartedActivity)
        assertEquals(
            again.getString(R.string.alread_imported_wallet, stored.name()),
            org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
        )
    }

    /**
     * Native graphics gives Robolectric real bitmap drawing, which scanning a code from a picture
     * needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPrivateKeyScannedFromAPictureFillsTheKeyFieldAndIsWrittenToNoLog() {
        val key = "4c0883a69102937d6231471b5dbb6204fe5129617082792ae468d01a3f362318"
        // The camera permission is granted up front, so the scan screen opens without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)

        val input = start<InputPrivateKeyActivity> { putExtra("coin", "ETH"); putExtra("pwd", pwd) }
        input.mIvRightLastIcon.tap()
        val scanner = AppLauncher.follow(next(input, ScanV2Activity::class.java)) as ScanV2Activity
        scanPicture(scanner, key)
        AppLauncher.waitFor("the scanner did not hand the key back") { scanner.isFinishing }
        // Robolectric does not pass results between these activities by itself. receiveResult
        // hands the scanner's result code and Intent to the input screen, as onActivityResult
        // would.
        shadowOf(input).receiveResult(scanner.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        idle()

        assertEquals(key, input.findViewById<EditText>(R.id.et_private_key).text.toString())
        assertTrue(input.findViewById<TextView>(R.id.tx_confirm).isEnabled)
        // Every logged message is searched for the key; an empty list means none contains it.
        assertEquals(emptyList<String>(), ShadowLog.getLogs().map { it.msg }.filter { key in it })
    }
}
