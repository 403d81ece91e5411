package com.dallavan.wallet.module.mine

import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.ComposeScreen
import androidx.compose.ui.semantics.SemanticsActions
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.bitcoinj.core.ECKey
import org.bitcoinj.core.SegwitAddress
import org.bitcoinj.params.MainNetParams
import org.robolectric.RobolectricTestRunner

/**
 * Signing a message with a BTC address (route message_sign/main as the advanced list opens it):
 * the used address and its balance come from the backend, and the signature recovers to it.
 */
@RunWith(RobolectricTestRunner::class)
class MessageSignUtxoTest {
    @get:Rule val backend = MineFixture.Backend()

    @Test
    fun aBtcMessageIsSignedWithTheUsedAddress() {
        MineFixture.wallet("BTC", "ETH")
        val screen = MineFixture.route("message_sign/main") { putExtra("coin", "BTC") }
        // the used address (shown shortened in the middle) and its balance
        AppLauncher.waitFor("the used address is not shown: ${ComposeScreen.texts(screen)}") {
            ComposeScreen.texts(screen).let { t -> t.any { it.startsWith("bc1qcr8te4kr609") } && "0.05" in t }
        }

        // signed with the password, the success page shows a signature that recovers to that address
        val message = "I own this address"
        // the page scrolls to its message field at the default screen
        ComposeScreen.nodes(screen).first { it.config.contains(SemanticsActions.ScrollBy) }.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 1000f)
        AppLauncher.settle(300)
        ComposeScreen.type(screen, 0, message)
        ComposeScreen.click(screen, "Sign")
        ComposeScreen.type(screen, 1, "Password1!")
        ComposeScreen.click(screen, "Done")
        var done: android.content.Intent? = null
        AppLauncher.waitFor("the message was not signed") { done = shadowOf(screen).nextStartedActivity; done != null }
        val signed = AppLauncher.follow(done!!)
        AppLauncher.waitFor("no signature recovers to the address: ${ComposeScreen.texts(signed)}") {
            // the signature (base64) is shown followed by its copy icon
            ComposeScreen.texts(signed).any { text ->
                runCatching { SegwitAddress.fromKey(MainNetParams.get(), ECKey.signedMessageToKey(message, Regex("[A-Za-z0-9+/=]{80,}").find(text)!!.value)).toString() }
                    .getOrNull() == "bc1qcr8te4kr609gcawutmrza0j4xv80jy8z306fyu"
            }
        }
    }
}
