/*
 * Exercises `AddWalletActivity` in Robolectric on a fixed 360x800 dp screen. Each test starts from
 * an emptied key store holding one wallet, created directly through `StoredKeyUtil` and made
 * current. `enterPassword` then taps create, fills in the password dialog and confirms. Success is
 * judged by the intent of the next started activity, the wallet count and the current wallet id.
 * Failure is judged by the toast and by those values staying unchanged.
 */
package com.dallavan.wallet.main.wallet.walletmanage

import com.dallavan.wallet.tap
import com.dallavan.wallet.enter
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.module.wallet.walletmanage.AddSuccessActivity
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.widget.InputPwdDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.dallavan.wallet.AppLauncher.waitFor

/**
 * Adding a wallet: "create" asks for the wallet password, then a new wallet is created with it,
 * becomes the current one and the success screen opens for it; a wrong password creates nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class AddWalletActivityTest {

    @Before
    fun oneWallet() {
        // Deletes the stored wallets so none carry over from earlier tests; the counts of 2 and 1
        // asserted below depend on this.
        java.io.File(StoredKeyUtil.MULTI_DICTIONARY).deleteRecursively()
        // `lastClickTime` outlives each test, so it is zeroed before the taps here.
        ClickUtil.lastClickTime = 0
    }

    private fun enterPassword(activity: AddWalletActivity, password: String) {
        activity.findViewById<android.view.View>(R.id.cl_create_container).tap()
        // Runs pending main-thread work so the dialog fragment is attached before it is looked up.
        // `single()` fails if there is none or more than one.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<InputPwdDialog>().single()
        dialog.requireView().findViewById<EditText>(R.id.et_pwd).enter(password)
        dialog.requireView().findViewById<TextView>(R.id.tx_base_alert_positive).tap()
    }

    @Test
    fun createWithThePasswordAddsAWalletAndMakesItCurrent() {
        val first = StoredKeyUtil.createWallet("Password1!")
        StoredKeyUtil.setCurrentStoredKeyId(first.identifier())
        val activity = Robolectric.buildActivity(AddWalletActivity::class.java).setup().get()

        enterPassword(activity, "Password1!")
        // The success screen is started asynchronously after the password check, so it is polled.
        // The intent is kept in `next` because `nextStartedActivity` hands out each started intent
        // only once.
        var next: Intent? = null
        waitFor("the success screen was not opened") {
            next = shadowOf(activity).nextStartedActivity
            next != null
        }

        assertEquals(AddSuccessActivity::class.java.name, next!!.component!!.className)
        // The new wallet's id arrives in the `storedKeyId` extra; it must differ from the first
        // wallet's id and now be the current one.
        val newId = next!!.getStringExtra("storedKeyId")!!
        assertNotEquals(first.identifier(), newId)
        assertEquals(newId, StoredKeyUtil.getCurrentStoredKeyId())
        // Two wallets: the first one plus the one just added.
        assertEquals(2, StoredKeyUtil.getMultiWalletsCount())
        assertEquals("Password1!", next!!.getStringExtra("pwd"))
    }

    @Test
    fun aWrongPasswordCreatesNothing() {
        val first = StoredKeyUtil.createWallet("Password1!")
        StoredKeyUtil.setCurrentStoredKeyId(first.identifier())
        val activity = Robolectric.buildActivity(AddWalletActivity::class.java).setup().get()

        enterPassword(activity, "Wrong1234!")
        // The wrong-password toast arrives asynchronously, so it is polled before the unchanged
        // state is checked.
        waitFor("the wrong password was not reported") {
            ShadowToast.getTextOfLatestToast() == activity.getString(R.string.pwd_error)
        }

        // Null means no screen was started, so the success screen never opened.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        assertEquals(1, StoredKeyUtil.getMultiWalletsCount())
        assertEquals(first.identifier(), StoredKeyUtil.getCurrentStoredKeyId())
    }
}
