package com.dallavan.wallet.main.create

import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.R
import com.dallavan.wallet.module.create.SafeNoticeActivity
import com.dallavan.wallet.module.mine.PINCodeSettingActivity
import com.dallavan.wallet.util.MMKVUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.dallavan.wallet.tap
import com.dallavan.wallet.textView

/**
 * The older create/restore entry: before the safety notice was agreed to, create and restore
 * open the notice; once it was agreed to (the flag the notice screen saves), they go straight to
 * setting the PIN, with operation 0 for create and 1 for restore.
 */
@RunWith(RobolectricTestRunner::class)
class WalletGuideActivityTest {

    @Test
    fun createAndRestoreShowTheNoticeUntilItWasAgreedTo() {
        MMKVUtil.saveBool("isAlreadyAgree", false)
        val activity = Robolectric.buildActivity(WalletGuideActivity::class.java).setup().get()
        val create = AppLauncher.textView(activity.window.decorView, activity.getString(R.string.create_wallet))
        val restore = AppLauncher.textView(activity.window.decorView, activity.getString(R.string.import_wallet))

        create.tap()
        var next = shadowOf(activity).nextStartedActivity
        assertEquals(SafeNoticeActivity::class.java.name, next.component!!.className)
        assertEquals(0, next.getIntExtra("operation", -1))

        restore.tap()
        next = shadowOf(activity).nextStartedActivity
        assertEquals(SafeNoticeActivity::class.java.name, next.component!!.className)
        assertEquals(1, next.getIntExtra("operation", -1))

        MMKVUtil.saveBool("isAlreadyAgree", true)
        create.tap()
        next = shadowOf(activity).nextStartedActivity
        assertEquals(PINCodeSettingActivity::class.java.name, next.component!!.className)
        assertEquals(0, next.getIntExtra("operation", -1))

        restore.tap()
        next = shadowOf(activity).nextStartedActivity
        assertEquals(PINCodeSettingActivity::class.java.name, next.component!!.className)
        assertEquals(1, next.getIntExtra("operation", -1))
    }
}
