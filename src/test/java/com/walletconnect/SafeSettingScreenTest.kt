package com.walletconnect

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.setContent
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import com.dallavan.wallet.module.applock.AppLockManager
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The security settings screen turns the app lock on and then offers the lock time.
 */
@RunWith(RobolectricTestRunner::class)
class SafeSettingScreenTest {

    @Test
    fun turningTheAppLockOnShowsTheLockTime() {
        AppLockManager.setEnabled(false)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setContent { safeSettingScreen() }
        settle()
        val root = findRoot(activity.window.decorView)!!
        assertNull(node(root, "Lock time"))

        node(root, "App lock")!!.config[SemanticsActions.OnClick].action!!.invoke()
        settle()

        assertTrue(AppLockManager.isEnabled())
        // the saved lock time defaults to the third choice
        val lockTime = node(root, "Lock time")
        assertNotNull(lockTime)
        assertTrue(texts(lockTime!!).contains("5 minutes"))
    }

    private fun settle() = repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }

    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()

    private fun node(root: RootForTest, text: String): SemanticsNode? =
        root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).firstOrNull { texts(it).contains(text) }

    private fun findRoot(view: View): RootForTest? {
        if (view is RootForTest) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) findRoot(view.getChildAt(i))?.let { return it }
        }
        return null
    }
}
