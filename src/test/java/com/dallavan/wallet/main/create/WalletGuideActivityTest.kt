package com.dallavan.wallet.main.create

import com.dallavan.wallet.module.create.SafeNoticeActivity
import com.dallavan.wallet.module.mine.PINCodeSettingActivity
import com.dallavan.wallet.util.MMKVUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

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

        activity.onWalletCreate(null)
        var next = shadowOf(activity).nextStartedActivity
        assertEquals(SafeNoticeActivity::class.java.name, next.component!!.className)
        assertEquals(0, next.getIntExtra("operation", -1))

        activity.onWalletRestore(null)
        next = shadowOf(activity).nextStartedActivity
        assertEquals(SafeNoticeActivity::class.java.name, next.component!!.className)
        assertEquals(1, next.getIntExtra("operation", -1))

        MMKVUtil.saveBool("isAlreadyAgree", true)
        activity.onWalletCreate(null)
        next = shadowOf(activity).nextStartedActivity
        assertEquals(PINCodeSettingActivity::class.java.name, next.component!!.className)
        assertEquals(0, next.getIntExtra("operation", -1))

        activity.onWalletRestore(null)
        next = shadowOf(activity).nextStartedActivity
        assertEquals(PINCodeSettingActivity::class.java.name, next.component!!.className)
        assertEquals(1, next.getIntExtra("operation", -1))
    }
}
