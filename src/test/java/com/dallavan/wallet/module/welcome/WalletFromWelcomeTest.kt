/*
 * Drives the welcome screen's three onboarding paths under Robolectric against a local backend,
 * and checks that the password, mnemonic and private-key steps refuse bad input. Each test starts
 * with no stored wallet and a running backend, and after it the backend is stopped and the wallet
 * cleared again. A flow moves from screen to screen by tapping views or Compose text. The started
 * helper takes the intent of the next activity, and AppLauncher.follow turns that intent into the
 * activity the flow acts on next. homeWithRegisteredWallet ends each flow: it checks the stored
 * key, its wid and the backend's record of the ETH address before it opens home.
 */
package com.dallavan.wallet.module.welcome

import com.dallavan.wallet.tap
import com.dallavan.wallet.enter
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.ComposeScreen
import com.dallavan.wallet.R
import com.dallavan.wallet.texts
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.module.home.MainActivity
import com.dallavan.wallet.module.mine.CreateWallet1Activity
import com.dallavan.wallet.module.wallet.walletmanage.CreateSuccessActivity
import com.dallavan.wallet.module.wallet.walletmanage.ImportWallet1Activity
import com.dallavan.wallet.module.wallet.walletmanage.ImportWallet2Activity
import com.dallavan.wallet.module.wallet.walletmanage.ImportWallet3Activity
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A new user's jobs from the launcher with no wallet: create a wallet, import one by mnemonic, import
 * one by private key, each through to the home screen with the wallet registered with the backend.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class WalletFromWelcomeTest {
    /**
     * The password each flow enters twice; it is long enough to pass the length rule that refuses
     * "Pw1!" in the last test.
     */
    private val pwd = "Password1!"
    /**
     * The twelve-word mnemonic whose first ETH address the mnemonic import expects; the refusal
     * test drops its last word to get eleven.
     */
    private val mnemonic = "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about"
    /**
     * Set before each test and read by homeWithRegisteredWallet for the base URL, so it must be
     * started before any flow reaches that check.
     */
    private lateinit var backend: BackendServer

    @Before
    fun startBackend() {
        // Clears any wallet left by an earlier test, so launch opens WelcomeActivity, as the first
        // test asserts.
        AppLauncher.noWallet()
        backend = AppLauncher.startBackend()
    }

    @After
    fun stopBackend() {
        backend.stop()
        // Clears the wallet again after stopping, so no stored key from this class reaches the
        // next test.
        AppLauncher.noWallet()
    }

    @Test
    fun createsAWalletFromTheWelcomeScreen() {
        val welcome = AppLauncher.launch()
        assertTrue(welcome is WelcomeActivity)
        click(welcome, R.id.create_layer)
        // The create button opens the Compose activity, whose wallet-name route nameStep types
        // into.
        val compose = AppLauncher.follow(started(ComposeMainActivity::class.java))
        val passwordStep = nameStep(compose, "Savings", CreateWallet1Activity::class.java)
        // passwordStepNext returns only the intent, so follow is applied here to reach the success
        // screen.
        val success = AppLauncher.follow(passwordStepNext(passwordStep, CreateSuccessActivity::class.java))
        // the creation animation types its tips, then offers the later-backup choice
        val later = success.findViewById<TextView>(R.id.firstTextView)
        AppLauncher.waitFor("the success screen's choices") { later.isShown }
        assertEquals(success.getString(R.string.later_manual_backup_wallet), later.text.toString())
        click(success, R.id.firstTextView)
        // No address is expected for a new wallet, so any ETH address passes as long as the
        // backend holds the same one.
        homeWithRegisteredWallet("Savings", null)
        // The success screen finishes itself on that choice, so going back does not return to it.
        assertTrue(success.isFinishing)
    }

    @Test
    fun importsAWalletByMnemonicFromTheWelcomeScreen() {
        val compose = importGuide()
        ComposeScreen.click(compose, compose.getString(R.string.import_choice_mnemonic_title))
        // Only the route pattern with its type and pwd arguments is checked here, not the values
        // it was given.
        assertEquals("wallet/set_wallet_name?type={type}&pwd={pwd}", (compose as ComposeMainActivity).navController.currentDestination!!.route)
        // For imports the name step opens ImportWallet1Activity, the password step, which then
        // opens ImportWallet3Activity for the words.
        val words = passwordStep(nameStep(compose, "Old words", ImportWallet1Activity::class.java), ImportWallet3Activity::class.java)
        words.findViewById<EditText>(R.id.input_second).enter(mnemonic)
        // option1 confirms the words; the last test shows it stays disabled when only eleven words
        // are entered.
        click(words, R.id.option1)
        val success = AppLauncher.follow(started(CreateSuccessActivity::class.java))
        // After an import the success screen's first choice reads completed instead of the
        // later-backup text.
        assertEquals(success.getString(R.string.completed), success.findViewById<TextView>(R.id.firstTextView).text.toString())
        click(success, R.id.firstTextView)
        // The expected address is the first ETH address of the test mnemonic, the same one
        // StoredKeyUtilTest asserts.
        homeWithRegisteredWallet("Old words", "0x9858EfFD232B4033E47d90003D41EC34EcaEda94")
    }

    @Test
    fun importsAWalletByPrivateKeyFromTheWelcomeScreen() {
        val compose = importGuide()
        ComposeScreen.click(compose, compose.getString(R.string.import_choice_private_key_title))
        // For a private key the password step opens ImportWallet2Activity, a chain list, before
        // the key screen.
        val chains = passwordStep(nameStep(compose, "One key", ImportWallet1Activity::class.java), ImportWallet2Activity::class.java)
        val list = chains.findViewById<RecyclerView>(R.id.recycler_view_5)
        // Rows appear only after the list is bound; without this wait childCount is 0 and first
        // below throws NoSuchElementException.
        AppLauncher.waitFor("the chain list's rows") { list.childCount > 0 }
        // Searches only the laid-out children, so a row scrolled out of view would not be found.
        val eth = (0 until list.childCount).map { list.getChildAt(it) }.first { row -> AppLauncher.texts(row).contains("ETH") }
        eth.tap()
        val key = AppLauncher.follow(started(ImportWallet3Activity::class.java))
        key.findViewById<EditText>(R.id.input_first).enter("4c0883a69102937d6231471b5dbb6204fe5129617082792ae468d01a3f362318")
        // option3 confirms the key, just as option1 confirms the words entered in input_second.
        click(key, R.id.option3)
        val success = AppLauncher.follow(started(CreateSuccessActivity::class.java))
        click(success, R.id.firstTextView)
        val home = homeWithRegisteredWallet("One key", "0x2c7536E3605D9C16a7a3D7b1898e529396a65c23")
        // the single-coin home's header: the key's chain, its balance and the coin's own actions
        val shown = { AppLauncher.texts(home.window.decorView) }
        AppLauncher.waitFor("the key's home header; shown: ${shown()}") { shown().containsAll(listOf("Ethereum", "Receive", "Send")) }
        // The header must hold the key's chain only, with no entry beginning with Kadena.
        assertFalse(shown().any { it.startsWith("Kadena") })
        click(home, R.id.tx_receipt)
        // tx_receipt opens the receive screen in the Compose activity.
        val receive = AppLauncher.follow(started(ComposeMainActivity::class.java))
        // Compared ignoring case, so a lowercase rendering of the address also matches.
        AppLauncher.waitFor("the key's address to receive at") { ComposeScreen.texts(receive).any { it.equals("0x2c7536E3605D9C16a7a3D7b1898e529396a65c23", true) } }
    }

    @Test
    fun theStepsRefuseAShortPasswordElevenWordsAndABadKey() {
        // The application's shadow is used below to check that a refused step starts no activity.
        val app = RuntimeEnvironment.getApplication()
        val welcome = AppLauncher.launch()
        // Each step is started directly through its static start, bypassing the flows above;
        // follow then takes the newest intent.
        CreateWallet1Activity.start(welcome, "Checks", "create")
        val passwords = AppLauncher.follow(started(CreateWallet1Activity::class.java))
        passwords.findViewById<EditText>(R.id.passwordEdit).enter("Pw1!")
        passwords.findViewById<EditText>(R.id.confirmEdit).enter("Pw1!")
        click(passwords, R.id.tx_confirm)
        assertEquals(passwords.getString(R.string.password_is_too_short), passwords.findViewById<TextView>(R.id.pwd_hint_text).text.toString())
        // Null means the refused confirm queued no activity, so the step stayed on its screen.
        assertEquals(null, shadowOf(app).peekNextStartedActivity())

        // The boolean is true here for the mnemonic screen and false with ETH in the private-key
        // start below.
        ImportWallet3Activity.start(welcome, pwd, true, "", "Checks", "mnemonic_type")
        val words = AppLauncher.follow(started(ImportWallet3Activity::class.java))
        // substringBeforeLast drops the final word, leaving eleven.
        words.findViewById<EditText>(R.id.input_second).enter(mnemonic.substringBeforeLast(" "))
        assertFalse("11 words keep confirm off", words.findViewById<View>(R.id.option1).isEnabled)

        ImportWallet3Activity.start(welcome, pwd, false, "ETH", "Checks", "private_key_type")
        val key = AppLauncher.follow(started(ImportWallet3Activity::class.java))
        key.findViewById<EditText>(R.id.input_first).enter("0x1234")
        // A four-hex-digit key is invalid, so text_eleventh shows the invalid message and option3
        // stays disabled.
        assertEquals(key.getString(R.string.invalid_private_key), key.findViewById<TextView>(R.id.text_eleventh).text.toString())
        assertFalse(key.findViewById<View>(R.id.option3).isEnabled)
    }

    /** Welcome's "Import wallet" opens the import guide route. */
    private fun importGuide(): Activity {
        val welcome = AppLauncher.launch()
        click(welcome, R.id.import_layer)
        return AppLauncher.follow(started(ComposeMainActivity::class.java))
    }

    /** Types [name] on the wallet-name route and confirms; returns the next screen's intent. */
    private fun nameStepNext(compose: Activity, name: String, next: Class<*>): Intent {
        // the route's screen shows once the navigation transition has run
        ComposeScreen.type(compose, 0, name)
        // The confirm control is found by its walletName text; the typed name travels on as the
        // walletName extra, which nameStep checks.
        ComposeScreen.click(compose, compose.getString(R.string.walletName))
        return started(next)
    }

    /**
     * Asserts that the typed name arrives in the intent's walletName extra before following it.
     */
    private fun nameStep(compose: Activity, name: String, next: Class<*>): Activity =
        AppLauncher.follow(nameStepNext(compose, name, next).also { assertEquals(name, it.getStringExtra("walletName")) })

    /** The password step: the password twice, confirm; returns the intent of the screen it opens. */
    private fun passwordStepNext(step: Activity, next: Class<*>): Intent {
        // The same pwd goes into both fields, so the only rule tested here is the one the password
        // passes.
        step.findViewById<EditText>(R.id.passwordEdit).enter(pwd)
        step.findViewById<EditText>(R.id.confirmEdit).enter(pwd)
        click(step, R.id.tx_confirm)
        return started(next)
    }

    /**
     * Same as passwordStepNext followed by follow, for steps whose intent needs no checks.
     */
    private fun passwordStep(step: Activity, next: Class<*>): Activity = AppLauncher.follow(passwordStepNext(step, next))

    /**
     * Waits for the home screen's start and checks that the wallet named [name] is current, with the
     * ETH address [eth] (any, when null), and that the backend knows that address for the wallet's id; then opens the home screen.
     */
    private fun homeWithRegisteredWallet(name: String, eth: String?): Activity {
        // Takes MainActivity's intent first, so the stored-key checks run before follow creates
        // the home screen.
        val home = started(MainActivity::class.java)
        // The !! makes a missing stored key fail the test here.
        val stored = StoredKeyUtil.loadStoredKey()!!
        assertEquals(name, stored.name())
        // The loaded key must also be the one recorded as current.
        assertEquals(stored.identifier(), StoredKeyUtil.getCurrentStoredKeyId())
        val wid = AppModule.provideXWID()!!
        // The wid the app sends as X-WID must map back to this key's identifier.
        assertEquals(wid, StoredKeyUtil.getWidByStoredKeyId(stored.identifier()))
        val address = StoredKeyUtil.getAccountByCoin("ETH", stored).address()
        if (eth != null) assertEquals(eth, address)
        // Asks the backend for the ETH account it registered under this wid.
        val c = java.net.URL(backend.url() + "res/eth/wallets/account").openConnection() as java.net.HttpURLConnection
        c.setRequestProperty("X-WID", wid)
        // Reads data.address from the JSON body; a missing field throws JSONException and fails
        // the test.
        val registered = org.json.JSONObject(c.inputStream.reader().readText()).getJSONObject("data").getString("address")
        // Compared in lowercase, so the app and the backend may differ in letter case only.
        assertEquals(address.lowercase(), registered.lowercase())
        val screen = AppLauncher.follow(home)
        assertTrue(screen is MainActivity)
        return screen
    }

    /** The intent of the next activity of [type] started (others started before it are passed over). */
    private fun started(type: Class<*>): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        try {
            AppLauncher.waitFor(type.simpleName) {
                // Pops each queued intent whose component class is not type, stopping on a match
                // or an empty queue; with the queue [Welcome, Compose] and type Compose, only
                // Welcome is popped.
                while (app.peekNextStartedActivity()?.component?.className.let { it != null && it != type.name }) app.nextStartedActivity
                // True once the head of the queue is the wanted intent, which ends the wait.
                app.peekNextStartedActivity() != null
            }
        } catch (e: AssertionError) {
            // Rethrows the timeout with the latest toast, which may show why the step refused to
            // go on.
            throw AssertionError("${type.simpleName} is not started; last toast: ${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()}")
        }
        // Pops the matched intent, so a later started call sees only intents queued after it.
        return app.nextStartedActivity
    }

    private fun click(activity: Activity, id: Int) {
        ClickUtil.lastClickTime = 0 // a user's pace: the app drops a second tap on one id within 500 ms
        activity.findViewById<View>(id).tap()
        // Gives the tap 200 ms to take effect before the next step looks for its result.
        AppLauncher.settle(200)
    }
}
