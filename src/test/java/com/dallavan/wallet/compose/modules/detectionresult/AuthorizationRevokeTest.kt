package com.dallavan.wallet.compose.modules.detectionresult

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.ComposeScreen
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URL

/**
 * Token approvals from the asset page's "Authorization detection": the wallet's address is checked,
 * its approvals listed, and one revoked by a signed approve of 0, after which the list drops it.
 */
@RunWith(RobolectricTestRunner::class)
class AuthorizationRevokeTest {
    private lateinit var backend: BackendServer

    @Before
    fun startBackend() {
        AppLauncher.noWallet()
        backend = AppLauncher.startBackend()
        AppLauncher.registerWallet("Approvals", "BTC", "ETH")
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    @Test
    fun theWalletsUsdtApprovalIsRevokedFromTheDetectionResult() {
        val address = StoredKeyUtil.getReceiptAddressByCoin("ETH")
        // the asset page's "Authorization detection" opens the route with the asset's coin
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ComposeMainActivity.start(host, "detection/authorization_detection", Bundle().apply { putString("coin", "ETH") })
        val detection = AppLauncher.follow(shadowOf(host).nextStartedActivity)
        AppLauncher.waitFor("the address field") { nodes().any { it.config.contains(SemanticsActions.SetText) } }
        ComposeScreen.enter(nodes().first { it.config.contains(SemanticsActions.SetText) }, address)
        frames(300)
        click(detection.getString(R.string.authorization_detection))

        val next = shadowOf(host.application).nextStartedActivity
        assertEquals("detection/detection_result", next.getStringExtra("route"))
        AppLauncher.follow(next)
        AppLauncher.waitFor("the two approvals") { texts().containsAll(listOf("USDT", "USDC")) }
        click(detection.getString(R.string.revocation_of_authorization))
        AppLauncher.waitFor("the revoke sheet's fee") { texts().any { it.endsWith(" ETH") } }
        // the sheet scrolls to its Confirm at the default screen
        nodes().last { it.config.contains(SemanticsActions.ScrollBy) }.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 1000f)
        frames(100)
        val confirm = nodes().first { detection.getString(R.string.button_text_confirm) in texts(it) }.boundsInWindow
        assertTrue("Confirm at $confirm", confirm.height > 0 && confirm.bottom <= detection.window.decorView.height)
        click(detection.getString(R.string.button_text_confirm))
        // the dialog's field takes the focus once the dialog is up (after 300 ms of real time)
        AppLauncher.waitFor("the password field's focus") {
            nodes().any { it.config.contains(SemanticsActions.SetText) && it.config.getOrNull(SemanticsProperties.Focused) == true }
        }
        ComposeScreen.enter(nodes().last { it.config.contains(SemanticsActions.SetText) }, "Password1!")
        frames(300)
        click(detection.getString(R.string.confirm))

        // the dialog closes and the list reloads with one approval left to revoke
        val revoke = detection.getString(R.string.revocation_of_authorization)
        AppLauncher.waitFor("the list without USDT; last toast: " + ShadowToast.getTextOfLatestToast()) {
            texts().count { it == revoke } == 1 && detection.getString(R.string.enter_password_to_manage_assets) !in texts()
        }
        assertTrue(texts().contains("250.00 USDC"))
        // the stand-in applied the signed approve(spender, 0): only the USDC approval is left
        val left = URL(backend.url() + "res/eth/approvals?address=$address&page=1&limit=20").readText()
        assertTrue(left, left.contains("USDC") && !left.contains("USDT"))
    }

    @Test
    fun theDetectionStepRefusesAnAddressOfAnotherChain() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ComposeMainActivity.start(host, "detection/authorization_detection", Bundle().apply { putString("coin", "ETH") })
        val detection = AppLauncher.follow(shadowOf(host).nextStartedActivity)
        AppLauncher.waitFor("the address field") { nodes().any { it.config.contains(SemanticsActions.SetText) } }
        ComposeScreen.enter(nodes().first { it.config.contains(SemanticsActions.SetText) }, "TUEZSdKsoDHQMeZwihtdoBiN46zxhGWYdH")
        frames(300)
        assertTrue(texts().contains(detection.getString(R.string.address_invalid)))
        val detect = nodes().first { it.config.contains(SemanticsActions.OnClick) && detection.getString(R.string.authorization_detection) in texts(it) }
        assertTrue(detect.config.contains(SemanticsProperties.Disabled))
    }

    /** Taps [text] in the topmost window showing it (the password dialog's Confirm, not the hidden sheet's below it). */
    private fun click(text: String) {
        val node = roots().reversed().firstNotNullOf { root ->
            root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).firstOrNull { it.config.contains(SemanticsActions.OnClick) && text in texts(it) }
        }
        ComposeScreen.tap(node)
        frames(500)
    }

    private fun texts(): List<String> = nodes().flatMap { texts(it) }

    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()

    /** The semantics nodes of this test's windows: the activities' and the dialogs'. */
    private fun nodes(): List<SemanticsNode> = roots().flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }

    // as Compose's test rule does before it reads a tree: the pending measure and layout first
    private fun roots(): List<RootForTest> = windows().filter { it.isAttachedToWindow }.mapNotNull { root(it) }.onEach { laidOut(it as View) }

    @Suppress("UNCHECKED_CAST")
    private fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        return ArrayList(global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>)
    }

    /**
     * Runs [millis] of the clock in frames, laying the windows out after each, as a device draws them
     * (under Robolectric a Compose window is measured only when something lays it out).
     */
    private fun frames(millis: Long) = repeat((millis / 20).toInt()) {
        AppLauncher.settle(20)
        nodes()
    }

    private fun laidOut(v: View) {
        v.requestLayout()
        v.measure(View.MeasureSpec.makeMeasureSpec(v.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(v.height, View.MeasureSpec.EXACTLY))
        v.layout(v.left, v.top, v.right, v.bottom)
    }

    private fun root(view: View): RootForTest? {
        if (view is RootForTest) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) root(view.getChildAt(i))?.let { return it }
        return null
    }
}
