package com.dallavan.wallet.base.push

import android.content.Intent
import cn.jpush.android.api.JPushInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A tapped push notification, as the push client hands it to MyReceiver.
 */
@RunWith(RobolectricTestRunner::class)
class MyReceiverTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun tap(extras: String) {
        val intent = Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
            .putExtra(JPushInterface.EXTRA_EXTRA, extras)
            .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7)
        MyReceiver().onReceive(app, intent)
    }

    @Test
    fun aTappedMessagePushOpensTheAppThenTheSystemMessage() {
        tap("""{"type":"app_msg","msg_id":"m-42"}""")

        // the app is not running, so its splash route is started together with the message screen
        val shadow = shadowOf(app)
        val started = listOf(shadow.nextStartedActivity, shadow.nextStartedActivity).associateBy { it.data!!.path }
        val splash = started.getValue("/splash")
        assertEquals("app://wallet.dallavan.com/splash?from=push", splash.dataString)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, splash.flags)
        val message = started.getValue("/systemMessage")
        assertEquals(Intent.ACTION_VIEW, message.action)
        assertEquals("app://wallet.dallavan.com/systemMessage?msgId=m-42&from=push", message.dataString)
        assertNull(shadow.nextStartedActivity)
    }

    @Test
    fun aTransactionPushOfAnotherWalletOpensNothing() {
        // no wallet is open here, so the push's wallet is not the current one
        tap("""{"type":"tx","msg_id":"m-1","wid":"w-other","coin_type":"ETH","token":"ETH"}""")

        assertNull(shadowOf(app).nextStartedActivity)
    }
}
