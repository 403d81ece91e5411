/*
 * Checks BaseActivity's creation template and its progress-dialog helpers through
 * RecordingActivity, a subclass that records every template hook it is given. Tests build the
 * activity with Robolectric and check the order of the hooks, what a refused intent stops, and the
 * ProgressDialog fragment that is added and removed under the tag "ProgressDialog". Showing and
 * dismissing go through the fragment manager, so tests idle the main looper before they look.
 */
package com.dallavan.wallet.base.component

import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import com.dallavan.wallet.base.widget.dialog.ProgressDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    /**
     * Each override only appends its name to calls. handleIntent returns the "ok" extra, which is
     * true when it is absent or the intent is null, so a test picks acceptance by its intent.
     */
    class RecordingActivity : BaseActivity() {
        val calls = mutableListOf<String>()

        override fun handleIntent(intent: Intent?): Boolean {
            calls.add("handleIntent")
            return intent?.getBooleanExtra("ok", true) ?: true
        }

        override fun initializeView() {
            calls.add("initializeView")
        }

        override fun registerListener() {
            calls.add("registerListener")
        }

        override fun requestData() {
            calls.add("requestData")
        }
    }

    @Test
    fun createRunsTheTemplateInOrder() {
        // setup() runs the whole creation, and the four hooks come in this order, once each.
        val activity = Robolectric.buildActivity(RecordingActivity::class.java).setup().get()
        assertEquals(listOf("handleIntent", "initializeView", "registerListener", "requestData"), activity.calls)
    }

    @Test
    fun refusedIntentFinishesBeforeAnyView() {
        val intent = Intent().putExtra("ok", false)
        // Only create() runs. Because ok=false makes handleIntent return false, the activity is
        // finishing and no view, listener or data hook has run.
        val activity = Robolectric.buildActivity(RecordingActivity::class.java, intent).create().get()
        assertTrue(activity.isFinishing)
        assertEquals(listOf("handleIntent"), activity.calls)
    }

    @Test
    fun progressDialogShowsAndDismisses() {
        val activity = Robolectric.buildActivity(RecordingActivity::class.java).setup().get()
        // Passes false here; the cancel test below passes true, and there a touch outside closes
        // the dialog.
        activity.showProgressDialog(false)
        // Idles the main looper so the fragment transaction has committed before the lookup by
        // tag.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("ProgressDialog") as ProgressDialog?
        assertNotNull(dialog)
        assertTrue(dialog!!.isShowing)
        assertTrue(activity.isProgressDialogShowing)

        // After dismissing and idling, both the flag and the tagged fragment must be gone.
        activity.dismissProgressDialog()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isProgressDialogShowing)
        assertNull(activity.supportFragmentManager.findFragmentByTag("ProgressDialog"))
    }

    @Test
    fun aProgressDialogTheUserCancelledShowsAgain() {
        val activity = Robolectric.buildActivity(RecordingActivity::class.java).setup().get()
        activity.showProgressDialog(true)
        shadowOf(Looper.getMainLooper()).idle()
        // the user touches outside it
        val first = activity.supportFragmentManager.findFragmentByTag("ProgressDialog") as ProgressDialog
        // An ACTION_OUTSIDE touch closes the dialog, and the activity's isProgressDialogShowing
        // must follow it to false.
        first.dialog!!.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0f, 0f, 0))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(first.isShowing)
        assertFalse(activity.isProgressDialogShowing)

        // Showing again after the user's cancel must give a showing dialog, not be blocked by the
        // closed one.
        activity.showProgressDialog(true)
        shadowOf(Looper.getMainLooper()).idle()
        val again = activity.supportFragmentManager.findFragmentByTag("ProgressDialog") as ProgressDialog?
        assertNotNull(again)
        assertTrue(again!!.isShowing)
    }
}
