package com.dallavan.wallet

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.model.body.wallet.GetWidBody
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.ServiceLocator
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.WalletApi2
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.junit.Assert.fail
import java.nio.file.Path
import java.time.Duration

/**
 * Starts the app as the launcher does: the manifest's MAIN/LAUNCHER activity, then each activity
 * that one starts while it finishes, until a screen stays open.
 */
object AppLauncher {

    /** Runs the main looper until [done] holds, failing with [what] after 10 s. */
    fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > deadline) fail(what)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    /** The backend's port, picked free once: the clients the app builds once (WalletApi2.getApi()) keep it. */
    private var port = 0

    /**
     * The backend stand-in (seeded from [seed], else its bundled seed), with the app's base URL pointed
     * at it. A test starts here, so an earlier test's last click must not count as this one's double click.
     */
    fun startBackend(seed: Path? = null): BackendServer {
        ClickUtil.lastClickTime = 0
        val server = if (seed == null) BackendServer.start(port) else BackendServer.start(port, seed)
        port = server.port()
        System.setProperty("wallet.api.url", server.url())
        ServiceLocator.setBaseUrl(server.url())
        return server
    }

    /**
     * No wallet stored, none current and no wallet ids of other tests' wallets (the same words give
     * the same id, and signing its challenge looks the wallet up by that id).
     */
    fun noWallet() {
        java.io.File(StoredKeyUtil.MULTI_DICTIONARY).deleteRecursively()
        StoredKeyUtil.setCurrentStoredKeyId("")
        StoredKeyUtil.getWids().clear()
        MMKVUtil.clearData2("wids")
    }

    /**
     * Imports the test mnemonic (the seed's balances belong to it) as the current wallet of [coins] and
     * registers it with the backend, keeping its wid as the app's create and import flows do (the home
     * reads the wallet's display list by it); returns the wallet id.
     */
    fun registerWallet(name: String, vararg coins: String): String {
        val stored = StoredKeyUtil.importWallet(
            "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about",
            name, "Password1!", arrayOf(*coins))!!
        StoredKeyUtil.setCurrentStoredKeyId(stored.identifier())
        val api = ServiceLocator.createService(WalletApi2::class.java)
        val wid = api.fetchWid(GetWidBody(TokenUrlBuilder.getWalletIdentifier())).blockingFirst().data.w_id
        api.initWalletWithWid(wid, TokenUrlBuilder.getXpubJson(false)).blockingFirst()
        AppModule.setXWID(wid)
        StoredKeyUtil.addWid(stored.identifier(), wid)
        return wid
    }

    fun launcherIntent(): Intent {
        val app = RuntimeEnvironment.getApplication()
        return requireNotNull(app.packageManager.getLaunchIntentForPackage(app.packageName)) {
            "the manifest names no launcher activity"
        }
    }

    fun launch(): Activity = follow(launcherIntent())

    /**
     * Runs the main looper for [millis] of its clock in 20 ms steps. Unlike idle(), it ends on a screen
     * with an endless animation (a Lottie loop, a Compose InfiniteTransition).
     */
    fun settle(millis: Long = 1_000) {
        repeat((millis / 20).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
    }

    /**
     * Starts the intent's activity and follows the activities it hands over to. From here on the
     * screens draw their frames only as the clock advances: wait with [settle] or [waitFor], not idle().
     */
    fun follow(start: Intent): Activity {
        var intent = start
        while (true) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            // frames only as the clock advances, so that setup()'s idle ends on an endless animation
            ShadowChoreographer.setPaused(true)
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            settle()
            val next = shadowOf(activity).nextStartedActivity
            if (!activity.isFinishing || next == null) return activity
            intent = next
        }
    }
}

