package com.dallavan.wallet.main.create

import com.dallavan.wallet.tap
import android.content.Intent
import android.net.Uri
import android.widget.CheckBox
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.module.mine.PINCodeSettingActivity
import com.dallavan.wallet.util.MMKVUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The older service agreement: confirming needs the box ticked, records the consent and goes on to the PIN setup. */
@RunWith(RobolectricTestRunner::class)
class ServiceAgreementActivityTest {

    @Test
    fun confirmingTheAgreementRecordsConsentAndOpensThePinSetup() {
        MMKVUtil.saveBool("isAlreadyAgree", false)
        // Like every hybrid page, it is opened with the page in the intent's data.
        val intent = Intent(RuntimeEnvironment.getApplication(), ServiceAgreementActivity::class.java)
            .setData(Uri.parse("wallet://h5?url=about:blank"))
        val activity = Robolectric.buildActivity(ServiceAgreementActivity::class.java, intent).setup().get()
        val confirm = activity.findViewById<TextView>(R.id.button_confirm)
        assertFalse(confirm.isEnabled)

        activity.findViewById<CheckBox>(R.id.cb_agree).tap()
        assertTrue(confirm.isEnabled)
        confirm.tap()

        assertTrue(MMKVUtil.getBoolean2("isAlreadyAgree", false))
        assertEquals(PINCodeSettingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
