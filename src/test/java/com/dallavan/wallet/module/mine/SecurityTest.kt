package com.dallavan.wallet.module.mine

import com.dallavan.wallet.tap
import com.dallavan.wallet.enter
import androidx.activity.compose.setContent
import android.widget.EditText
import android.widget.TextView
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.ComposeScreen
import com.dallavan.wallet.R
import com.dallavan.wallet.module.applock.AppLockActivity
import com.dallavan.wallet.module.applock.AppLockManager
import com.dallavan.wallet.module.mine.PINCodeSettingActivity
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.biometric.BiometricCacheUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Security: the PIN setting screen as the wallet list opens it, the biometric switch of the
 * security settings (route safe_setting) through its password step, and the app lock screen the
 * home opens with.
 */
@RunWith(RobolectricTestRunner::class)
class SecurityTest {
    @get:Rule val backend = MineFixture.Backend()

    @Before
    fun start() {
        AppLockManager.setEnabled(false)
        AppLockManager.reset()
    }

    @After
    fun stop() {
        // the lock and its time are kept settings: later tests' apps start without them
        AppLockManager.setEnabled(false)
        AppLockManager.reset()
        MMKVUtil.saveInt("app_lock_time", 2)
    }

    @Test
    fun thePinScreenRefusesShortAndDifferentPinsThenSetsOne() {
        java.io.File(StoredKeyUtil.MULTI_DICTIONARY).deleteRecursively()
        val pin = Robolectric.buildActivity(PINCodeSettingActivity::class.java,
            android.content.Intent(RuntimeEnvironment.getApplication(), PINCodeSettingActivity::class.java)
                .putExtra("type", 0).putExtra("operation", 0).putExtra("isMnemonic", true)).setup().get()
        val first = pin.findViewById<EditText>(R.id.pin_input)
        val second = pin.findViewById<EditText>(R.id.confirm_pin_input)
        val confirm = pin.binding.titleText

        ClickUtil.lastClickTime = 0
        confirm.tap()
        assertEquals("Enter a new PIN", ShadowToast.getTextOfLatestToast())
        first.enter("123")
        assertEquals("Use 6 to 32 characters", pin.binding.hintText.text.toString())
        first.enter("Password2!")
        second.enter("Password3!")
        assertEquals("PINs do not match", pin.binding.tipText.text.toString())
        assertFalse(confirm.isEnabled)
        assertEquals(pin.getColor(R.color.colorDisable), (confirm.background.current as android.graphics.drawable.ColorDrawable).color)

        second.enter("Password2!")
        assertTrue(confirm.isEnabled)
        ClickUtil.lastClickTime = 0
        confirm.tap()
        // the PIN is set; closing then drops the old biometric key, which this host has no key store for
        AppLauncher.waitFor("the PIN was not set") { ShadowToast.getTextOfLatestToast() == pin.getString(2131887618) }
    }

    @Test
    fun theBiometricSwitchAsksForThePasswordFirst() {
        MineFixture.wallet("BTC", "ETH")
        BiometricCacheUtil.removeCipherData()
        // a device with a strong biometric enrolled
        val biometrics = RuntimeEnvironment.getApplication().getSystemService(android.hardware.biometrics.BiometricManager::class.java)
        org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowBiometricManager>(biometrics).apply { setCanAuthenticate(true); setAuthenticatorType(androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG) }
        // the screen of route safe_setting, in its host activity
        val host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        host.setContent { com.walletconnect.safeSettingScreen() }
        ComposeScreen.click(host, "Biometric login")
        ComposeScreen.type(host, 0, "wrong-password")
        ComposeScreen.click(host, "Confirm")
        AppLauncher.waitFor("the wrong password was not refused") { ComposeScreen.has(host, "Incorrect password") }

        ComposeScreen.type(host, 0, "Password1!")
        ComposeScreen.click(host, "Confirm")
        // the password is right: the dialog closes and the biometric prompt opens; a matching finger
        // hands it the key's cipher, which encrypts the password for later unlocks
        AppLauncher.waitFor("the biometric prompt did not open") {
            host.supportFragmentManager.fragments.any { it.javaClass.name == "androidx.biometric.BiometricFragment" }
        }
        assertFalse(ComposeScreen.has(host, "Incorrect password"))
        val prompt = androidx.lifecycle.ViewModelProvider(host)[androidx.biometric.BiometricViewModel::class.java]
        fun call(name: String) = prompt.javaClass.getDeclaredMethod(name).apply { isAccessible = true }.invoke(prompt)
        val result = androidx.biometric.BiometricPrompt.AuthenticationResult::class.java.declaredConstructors.single()
            .apply { isAccessible = true }.newInstance(call("getCryptoObject"), 2) as androidx.biometric.BiometricPrompt.AuthenticationResult
        (call("getClientCallback") as androidx.biometric.BiometricPrompt.AuthenticationCallback).onAuthenticationSucceeded(result)
        AppLauncher.waitFor("biometric login was not turned on") {
            ShadowToast.getTextOfLatestToast() == host.getString(R.string.biometric_open)
        }
        assertTrue(BiometricCacheUtil.hasCipherData())
        BiometricCacheUtil.removeCipherData()
    }

    @Test
    fun theLockScreenAsksForThePasswordWhenTheHomeOpens() {
        MineFixture.wallet("BTC", "ETH")
        AppLockManager.setEnabled(true)
        MMKVUtil.saveInt("app_lock_time", 1)
        Robolectric.buildActivity(com.dallavan.wallet.module.home.MainActivity::class.java).setup()
        AppLauncher.settle(300)
        // the home opens locked; the right password unlocks it
        unlock(started())
    }

    @Test
    fun theDefaultLockTimeLetsAMinuteInTheBackgroundPass() {
        MineFixture.wallet("BTC", "ETH")
        AppLockManager.setEnabled(true)
        // the third choice, "5 minutes", as a new install has it
        MMKVUtil.saveInt("app_lock_time", 2)
        val home = Robolectric.buildActivity(com.dallavan.wallet.module.home.MainActivity::class.java).setup()
        AppLauncher.settle(300)
        assertEquals(AppLockActivity::class.java.name, started()?.component?.className)
        // a minute in the background, then back: five minutes have not passed, so no lock
        home.pause().stop()
        AppLauncher.settle(60_000)
        home.start().resume()
        AppLauncher.settle(300)
        assertNull(started())
    }

    /** The lock screen's intent among the screens started since the last look, if any. */
    private fun started(): android.content.Intent? {
        val all = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList()
        return all.singleOrNull { it.component?.className == AppLockActivity::class.java.name }
    }

    private fun unlock(intent: android.content.Intent?) {
        assertEquals(AppLockActivity::class.java.name, intent?.component?.className)
        val lock = Robolectric.buildActivity(AppLockActivity::class.java, intent).setup().get()
        val input = lock.findViewById<EditText>(R.id.passwordInput)
        input.enter("wrong-password")
        lock.findViewById<TextView>(R.id.title_text).tap()
        val refusal = lock.findViewById<TextView>(R.id.description_text)
        AppLauncher.waitFor("the wrong password was not refused") { refusal.isShown }
        assertEquals(lock.getString(R.string.incorrect_password), refusal.text.toString())
        assertFalse(lock.isFinishing)
        input.enter("Password1!")
        ClickUtil.lastClickTime = 0
        lock.findViewById<TextView>(R.id.title_text).tap()
        AppLauncher.waitFor("the right password did not unlock") { lock.isFinishing }
    }
}
