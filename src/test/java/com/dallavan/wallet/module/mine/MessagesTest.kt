/*
 * Feeds JPush "notification opened" broadcasts straight into MyReceiver.onReceive and checks which
 * screens it starts. tap() drains every activity started on the application shadow. It gives
 * implicit intents a component by resolving them through the package manager, so tests can match
 * class names and follow them. The wallet id from MineFixture.wallet decides which transaction
 * pushes count as the current wallet's, and the test backend supplies the message data.
 */
package com.dallavan.wallet.module.mine

import android.content.ComponentName
import android.content.Intent
import android.view.View
import cn.jpush.android.api.JPushInterface
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.ComposeScreen
import com.dallavan.wallet.texts
import com.dallavan.wallet.base.push.MyReceiver
import com.dallavan.wallet.module.wallet.txdetail.TransactionDetailActivity
import com.walletconnect.ServiceLocator
import com.walletconnect.WalletApi2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Tapped pushes open a system message and a transaction of the current wallet; others open nothing.
 */
@RunWith(RobolectricTestRunner::class)
class MessagesTest {
    @get:Rule val backend = MineFixture.Backend()
    private val app = RuntimeEnvironment.getApplication()

    /** The screens MyReceiver starts for a tapped push, resolved as the system would. */
    private fun tap(extras: String): List<Intent> {
        MyReceiver().onReceive(app, Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
            .putExtra(JPushInterface.EXTRA_EXTRA, extras).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 3))
        // generateSequence stops at the first null, so this empties the started-activity queue in
        // order and each tap() sees only the screens its own push started.
        return generateSequence { shadowOf(app).nextStartedActivity }.toList().onEach {
            if (it.component == null) {
                // A link intent names no component; the !! fails the test if the manifest has no
                // activity for it.
                val info = app.packageManager.resolveActivity(it, 0)!!.activityInfo
                it.component = ComponentName(info.packageName, info.name)
            }
        }
    }

    @Test
    fun tappedPushesOpenTheSystemMessageAndTheCurrentWalletsTransaction() {
        val wid = MineFixture.wallet("BTC", "ETH")

        // single() fails if no started screen, or more than one, targets the /systemMessage path.
        val message = tap("""{"type":"app_msg","msg_id":"sys-1"}""").single { it.data?.path == "/systemMessage" }
        val detail = AppLauncher.follow(message)
        AppLauncher.waitFor("the message page was not loaded") {
            // Done once the WebView has been handed HTML through loadDataWithBaseURL.
            MineFixture.webView(detail.window.decorView)?.let { shadowOf(it).lastLoadDataWithBaseURL } != null
        }

        // Reads the backend's transaction messages through the app's own API and takes the first
        // ETH one, so the push below names a real message id.
        val msg = ServiceLocator.createService(WalletApi2::class.java).getTxMessages(10, "").blockingFirst().data
            .first { it.token == "ETH" }
        // The push carries the registered wid, so it is treated as the current wallet's.
        val screens = tap("""{"type":"tx","msg_id":"${msg.id}","wid":"$wid","coin_type":"ETH","token":"ETH"}""")
        val tx = AppLauncher.follow(screens.single { it.component!!.className == TransactionDetailActivity::class.java.name })
        AppLauncher.waitFor("the transaction was not shown: ${AppLauncher.texts(tx.window.decorView)}") {
            // The message's amount appears once the detail has loaded from the backend.
            AppLauncher.texts(tx.window.decorView).any { it.contains("2.5") }
        }
        assertTrue(tx.findViewById<View>(android.R.id.content).isShown)
    }

    @Test
    fun theMessageListShowsTheWalletsTransactionMessages() {
        MineFixture.wallet("BTC", "ETH")
        // its loading animation never ends: follow() drives it with bounded idling
        val list = MineFixture.route("message/main")
        // Polls because the list loads asynchronously.
        AppLauncher.waitFor("no transaction message is listed: ${ComposeScreen.texts(list)}") { ComposeScreen.texts(list).any { it.contains("2.5") } }
    }

    @Test
    fun aPushForAnotherWalletOrWithoutATypeOpensNothing() {
        MineFixture.wallet("BTC", "ETH")
        // A wid other than the current wallet's opens nothing.
        assertTrue(tap("""{"type":"tx","msg_id":"m-1","wid":"someone-else","coin_type":"ETH","token":"ETH"}""").isEmpty())
        assertTrue(tap("""{"msg_id":"m-2"}""").isEmpty())
        // Extras that are not JSON must also start nothing, and must not throw.
        assertTrue(tap("not json").isEmpty())
    }
}
