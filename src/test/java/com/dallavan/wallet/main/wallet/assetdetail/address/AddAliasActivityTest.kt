package com.dallavan.wallet.main.wallet.assetdetail.address

import com.dallavan.wallet.tap
import com.dallavan.wallet.scrolledTo
import com.dallavan.wallet.enter
import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService
import com.dallavan.wallet.base.widget.ClearEditText
import com.dallavan.wallet.main.wallet.transfer.OlderSendFixture
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.walletconnect.ServiceLocator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * CET address aliases: Address management's "Add alias" opens the add-alias screen. An alias whose
 * fee the balance can't pay keeps Next disabled and says so; a free one, once the user leaves the
 * field, enables Next, and Next, the confirm dialog and the password sign it and the backend
 * stand-in records it; entered again, it is reported as taken.
 */
@RunWith(RobolectricTestRunner::class)
class AddAliasActivityTest {
    private lateinit var f: OlderSendFixture

    @Before
    fun walletWithBackend() {
        f = OlderSendFixture("CET", "60")
    }

    @After
    fun stopBackend() {
        f.backend.stop()
    }

    /** A tap at ([x], [y]) on the screen. */
    private fun tap(activity: Activity, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
        }
        f.idle()
    }

    /** Types [alias] into the alias field as a user does: a tap on the field, then the text. */
    private fun type(activity: Activity, alias: String) {
        val field = activity.findViewById<ClearEditText>(R.id.et_alias)
        val at = IntArray(2).also { field.getLocationOnScreen(it) }
        tap(activity, at[0] + field.width / 2f, at[1] + field.height / 2f)
        field.enter(alias)
    }

    /** A tap on the page below the form, outside the alias field. */
    private fun tapOutside(activity: Activity) = tap(activity, 5f, activity.window.decorView.height - 5f)

    /** The add-alias screen as Address management's "Add alias" opens it, once its fees have come. */
    private fun addAliasScreen(): AddAliasActivity {
        val token = TokenItem().apply { type = "CET"; symbol = "CET" }
        val intent = Intent(RuntimeEnvironment.getApplication(), AddressManageActivity::class.java).putExtra("token", token)
        val manage = Robolectric.buildActivity(AddressManageActivity::class.java, intent).setup().get()
        val add = manage.findViewById<TextView>(R.id.tx_add_alias)
        f.waitFor("the add button") { add.isShown }
        add.tap()
        val activity = Robolectric.buildActivity(AddAliasActivity::class.java, shadowOf(manage).nextStartedActivity).setup().get()
        // the form shows once all its loads have answered
        val field = activity.findViewById<ClearEditText>(R.id.et_alias)
        f.waitFor("the form") { field.isShown && field.width > 0 && activity.findViewById<TextView>(R.id.tx_features_fee).text.isNotEmpty() }
        return activity
    }

    @Test
    fun anAliasIsSignedFromTheScreenAndThenReportedAsTaken() {
        var activity = addAliasScreen()
        val next = activity.findViewById<TextView>(R.id.tx_next)
        type(activity, "ab")
        // a 2-character alias costs 100000 CET
        assertEquals("100000 CET", activity.findViewById<TextView>(R.id.tx_features_fee).text.toString())
        assertEquals(activity.getString(R.string.alias_error_balance_less), activity.findViewById<TextView>(R.id.tx_can_not_pay_fee_error).text.toString())
        assertFalse(next.isEnabled)

        type(activity, "barwallet.two")
        assertEquals("1 CET", activity.findViewById<TextView>(R.id.tx_features_fee).text.toString())
        tapOutside(activity)
        f.waitFor("Next enabled once the alias is found free") { next.isEnabled }
        next.scrolledTo().tap()
        f.waitFor("the confirm dialog") { activity.supportFragmentManager.fragments.any { it is AddAliasConfirmDialog && it.view != null } }
        val confirm = activity.supportFragmentManager.fragments.filterIsInstance<AddAliasConfirmDialog>().single()
        confirm.requireView().findViewById<TextView>(R.id.tx_confirm).tap()
        f.givePassword(activity.supportFragmentManager)
        val done = activity
        f.waitFor("the screen closing on the broadcast") { done.isFinishing }
        val aliases = ServiceLocator.createService(ApiService::class.java).getAddressAliases("cet", f.wid).blockingFirst().data
        assertEquals(listOf("barwallet.two"), aliases.map { it.alias })

        activity = addAliasScreen()
        type(activity, "barwallet.two")
        tapOutside(activity)
        val error = activity.findViewById<TextView>(R.id.tx_alias_error)
        f.waitFor("the alias check") { error.text.isNotEmpty() }
        assertEquals(activity.getString(R.string.alias_error_used), error.text.toString())
        assertFalse(activity.findViewById<TextView>(R.id.tx_next).isEnabled)
    }
}
