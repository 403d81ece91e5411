/*
 * Sends a suggestion through the Compose feedback route under Robolectric with native graphics,
 * then checks what the test backend received. The test writes a PNG into the app's cache directory
 * and fills in the suggestion screen. It scrolls to the screenshots row and answers the album pick
 * with that file's Uri. After submitting, it polls the backend until the suggestion arrives and
 * checks its description, type, single image and success message.
 */
package com.dallavan.wallet.module.mine

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.ComposeScreen
import androidx.compose.ui.semantics.SemanticsActions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Feedback (route suggestion from the Mine tab): a suggestion with a picked screenshot is sent and
 * the backend keeps it, picture included.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FeedbackTest {
    @get:Rule val backend = MineFixture.Backend()

    @Test
    fun aSuggestionWithAScreenshotIsSent() {
        MineFixture.wallet("BTC", "ETH")
        val picture = File(RuntimeEnvironment.getApplication().cacheDir, "screenshot.png")
        val bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        picture.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        val screen = MineFixture.route("suggestion")
        ComposeScreen.click(screen, "Suggestion")
        // Index 0 is the first editable field on the screen, and the description assertion below
        // reads back exactly this text.
        ComposeScreen.type(screen, 0, "The send screen should remember my last fee.")
        // the page scrolls to the screenshot row, whose add tile opens the picture sheet
        ComposeScreen.nodes(screen).last { it.config.contains(SemanticsActions.ScrollBy) }.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 1000f)
        // Lets the scroll settle before nodes are searched by position in the tree.
        AppLauncher.settle(300)
        // Node order matters here: nodes are skipped until one whose text starts with
        // "Screenshots", and the first clickable node after that is taken as the add tile.
        ComposeScreen.tap(ComposeScreen.nodes(screen).dropWhile { ComposeScreen.texts(it).none { t -> t.startsWith("Screenshots") } }
            .first { it.config.contains(SemanticsActions.OnClick) })
        ComposeScreen.click(screen, "Choose from album")
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // Hands the pending pick a successful result carrying the file's Uri, as a system picker
        // would.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // Gives the screen time to take in the picked picture before Submit is pressed.
        AppLauncher.settle(300)

        ComposeScreen.click(screen, "Submit")
        // The failure message carries the latest toast and the screen's texts, so a rejected
        // submit shows why.
        AppLauncher.waitFor("the suggestion was not received (${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()}): ${ComposeScreen.texts(screen)}") { backend.server.suggestions().isNotEmpty() }
        // single() also fails if the submit reached the backend more than once.
        val sent = backend.server.suggestions().single()
        assertEquals("The send screen should remember my last fee.", sent.fields()["description"])
        // The "Suggestion" choice clicked earlier is expected to arrive as type "1".
        assertEquals("1", sent.fields()["type"])
        val shot = sent.images().values.single()
        assertTrue(shot.size > 100 && shot[0] == 0xFF.toByte() && shot[1] == 0xD8.toByte())
        AppLauncher.waitFor("no success shown") { ComposeScreen.has(screen, "Feedback sent") }
    }
}
