package com.dallavan.wallet

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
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

    /** The shown dialog of type [T] on [activity], once it is added with its view. */
    inline fun <reified T : androidx.fragment.app.DialogFragment> dialog(activity: Activity): T {
        var found: T? = null
        waitFor("the ${T::class.java.simpleName}") {
            found = (activity as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.filterIsInstance<T>().lastOrNull { it.isAdded && it.view != null }
            found != null
        }
        return found!!
    }

    /**
     * Fails unless a user can reach [view]: shown, of non-zero width and height, inside its window and enabled.
     * Every tap and typing of the tests goes through here ([tap], [enter], [ComposeScreen]).
     */
    fun reachable(view: View) {
        val seen = android.graphics.Rect()
        val root = { view.rootView }
        val onScreen = { view.isShown && view.width > 0 && view.height > 0 && root().width > 0 && root().height > 0 &&
            view.getGlobalVisibleRect(seen) && seen.intersect(0, 0, root().width, root().height) }
        // a view shown by the last tap is laid out by the next frame; one that an answer moves or enables, once it has come
        if (briefly { onScreen() && view.isEnabled }) return
        fail("${name(view)} is not ${if (onScreen()) "enabled" else "on screen: ${offScreen(view)}"}")
    }

    private fun name(view: View) = "${view.javaClass.simpleName} ${runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault("")}".trim()

    /** Why [view] is not on screen. getGlobalVisibleRect stops at the ancestor whose clip cuts the view off, leaving its rect in that ancestor's coordinates: this names the ancestor. */
    private fun offScreen(view: View): String {
        val root = view.rootView
        if (!view.isShown) return "hidden (${generateSequence(view) { it.parent as? View }.firstOrNull { it.visibility != View.VISIBLE }?.let(::name) ?: "not attached"})"
        if (view.width <= 0 || view.height <= 0 || root.width <= 0 || root.height <= 0) return "${view.width}x${view.height} in a window of ${root.width}x${root.height}"
        val r = android.graphics.Rect(0, 0, view.width, view.height)
        var child = view
        while (child !== root) {
            val parent = child.parent as ViewGroup
            r.offset(child.left - parent.scrollX, child.top - parent.scrollY)
            if (!r.intersect(0, 0, parent.width, parent.height)) return "${view.width}x${view.height} at $r in ${name(parent)}, which is ${parent.width}x${parent.height}"
            child = parent
        }
        return "${view.width}x${view.height} at $r in its window, yet cut off (a padding, clip bounds, a transform or the window's frame)"
    }

    /**
     * Runs the main looper until [done] holds, for 3 s of real time (an answer on another thread) and 2 s of the
     * looper's own clock (a frame, a timer), whichever ends later, so that a busy machine waits as long; returns [done].
     */
    internal fun briefly(done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 3_000
        val clock = android.os.SystemClock.uptimeMillis() + 2_000
        while (!done() && (System.currentTimeMillis() < deadline || android.os.SystemClock.uptimeMillis() < clock)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
        return done()
    }

    /** Runs the main looper until [done] holds, failing with [what] after 30 s. */
    fun waitFor(what: String, done: () -> Boolean) {
        // generous: on a loaded machine a signature and the stand-in's answer can take several seconds
        val deadline = System.currentTimeMillis() + 30_000
        while (!done()) {
            if (System.currentTimeMillis() > deadline) fail(what)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    /**
     * The backend's port, picked free once per run: the clients the app builds once (WalletApi2.getApi())
     * keep it, and a test class in a sandbox of its own starts its app on the base URL an earlier one set.
     */
    private var port = System.getProperty("wallet.api.url")?.let { java.net.URI(it).port } ?: 0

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

    /** [activity] made again from its saved state, with its fragments and dialogs, as after a rotation. */
    fun <T : Activity> turned(activity: T): T {
        val state = android.os.Bundle()
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().run {
            callActivityOnPause(activity); callActivityOnStop(activity); callActivityOnSaveInstanceState(activity, state); callActivityOnDestroy(activity)
        }
        return Robolectric.buildActivity(activity.javaClass, activity.intent).setup(state).get()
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

/**
 * The Compose screens of an activity (its window and the dialogs it opened; with none given, of every
 * window), read and driven through their semantics.
 */
object ComposeScreen {
    /** What [node] shows: its texts and its field's input. */
    fun texts(node: SemanticsNode): List<String> = (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
        listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)

    fun texts(activity: Activity? = null): List<String> = nodes(activity).flatMap(::texts)

    private fun root(view: View): RootForTest? {
        if (view is RootForTest) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) root(view.getChildAt(i))?.let { return it }
        return null
    }

    /** The semantics nodes of the activity's windows (with none given, of every window), a window's list each, the topmost last. */
    @Suppress("UNCHECKED_CAST")
    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    private fun windows(activity: Activity?): List<List<SemanticsNode>> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
        val token = activity?.window?.attributes?.token
        return views.filter { it.isAttachedToWindow && (activity == null || it === activity.window.decorView || (it.layoutParams as? WindowManager.LayoutParams)?.token === token) }
            .mapNotNull(::root).map { window ->
                // as a device's next frame does before it draws (this host draws no frames): lays out what changed
                window.measureAndLayoutForTest()
                val out = mutableListOf<SemanticsNode>()
                fun walk(n: SemanticsNode) { out.add(n); n.children.forEach(::walk) }
                walk(window.semanticsOwner.rootSemanticsNode)
                out
            }
    }

    fun nodes(activity: Activity? = null): List<SemanticsNode> = windows(activity).flatten()

    fun has(activity: Activity, text: String) = nodes(activity).any { texts(it).contains(text) }

    /** The last node (a dialog's after its screen's) showing [text], alone or before inline content. */
    fun node(activity: Activity, text: String): SemanticsNode? =
        nodes(activity).lastOrNull { n -> texts(n).any { it == text || it.startsWith("$text ") } }

    /** Clicks the [index]th clickable node showing [text] in the topmost window (a dialog over its screen) that shows one, once shown. */
    fun click(activity: Activity, text: String, index: Int = 0) {
        val clickable = {
            windows(activity).map { w -> w.filter { it.config.contains(SemanticsActions.OnClick) && texts(it).contains(text) } }
                .lastOrNull { it.isNotEmpty() } ?: emptyList()
        }
        AppLauncher.waitFor("a clickable '$text'; shown: ${texts(activity)}") { clickable().size > index }
        tap(clickable()[index])
    }

    /**
     * Fails unless [node] lies on screen (of non-zero width and height within its window, which is on screen) and
     * is enabled; returns it as it is then (a node keeps the semantics it was read with).
     */
    fun reachable(node: SemanticsNode): SemanticsNode {
        val screen = RuntimeEnvironment.getApplication().resources.displayMetrics
        val now = { nodes().firstOrNull { it.id == node.id } ?: node }
        val onScreen = { n: SemanticsNode -> n.boundsInWindow.let { it.width > 0f && it.height > 0f && it.right > 0f && it.bottom > 0f &&
            it.left < screen.widthPixels && it.top < screen.heightPixels } }
        // one that an answer or a countdown enables, once it has come
        if (AppLauncher.briefly { now().let { onScreen(it) && !it.config.contains(SemanticsProperties.Disabled) } }) return now()
        throw AssertionError("'${texts(node)}' is not ${if (onScreen(now())) "enabled" else "on screen: ${now().boundsInWindow}"}")
    }

    /** Scrolls the node [find] gives into its screen as a user does, where a scrolling ancestor holds it; returns it then. */
    fun scrolledTo(find: () -> SemanticsNode): SemanticsNode {
        val node = find()
        val pane = generateSequence(node.parent) { it.parent }.firstOrNull { it.config.contains(SemanticsProperties.VerticalScrollAxisRange) } ?: return node
        val top = node.positionInWindow.y
        val shown = pane.boundsInWindow
        val by = if (top + node.size.height > shown.bottom) top + node.size.height - shown.bottom else minOf(0f, top - shown.top)
        pane.config[SemanticsActions.ScrollBy].action!!.invoke(0f, by)
        // the scroll may compose the page's nodes anew: the node is looked up again
        AppLauncher.waitFor("'${texts(node)}' scrolled into the screen") { find().boundsInWindow.height > 0f }
        return find()
    }

    /** Taps [node] as a user does, once [reachable]. */
    fun tap(node: SemanticsNode) {
        reachable(node).config[SemanticsActions.OnClick].action!!.invoke()
        AppLauncher.settle(300)
    }

    /** Types into the screen's [index]th text field, once it is shown. */
    fun type(activity: Activity, index: Int, text: String) {
        val fields = { nodes(activity).filter { it.config.contains(SemanticsActions.SetText) } }
        AppLauncher.waitFor("text field $index; shown: ${texts(activity)}") { fields().size > index }
        enter(fields()[index], text)
    }

    /** Types [text] into the field [node] as a user does, once [reachable]. */
    fun enter(node: SemanticsNode, text: String) {
        reachable(node).config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        AppLauncher.settle(300)
    }
}

/** Taps [this] as a user does: it must be on screen ([AppLauncher.reachable]). */
fun View.tap(): Boolean {
    AppLauncher.reachable(this)
    return performClick()
}

/** Types [text] into [this] as a user does: it must be on screen ([AppLauncher.reachable]). */
fun android.widget.TextView.enter(text: CharSequence) {
    AppLauncher.reachable(this)
    setText(text)
}

/** Scrolls [this] into its screen as a user does, where a scrolling parent holds it; returns it. */
fun <T : View> T.scrolledTo(): T {
    requestRectangleOnScreen(android.graphics.Rect(0, 0, width, height), true)
    AppLauncher.settle(100)
    return this
}

/** The texts of the shown TextViews under [root], in tree order. */
fun AppLauncher.texts(root: android.view.View): List<String> {
    if (!root.isShown) return emptyList()
    if (root is android.widget.TextView) return listOf(root.text.toString())
    if (root !is android.view.ViewGroup) return emptyList()
    return (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
}

/** The shown TextView under [root] reading [text]. */
fun AppLauncher.textView(root: android.view.View, text: String): android.widget.TextView {
    if (root.isShown && root is android.widget.TextView && root.text.toString() == text) return root
    if (root is android.view.ViewGroup) {
        for (i in 0 until root.childCount) runCatching { return textView(root.getChildAt(i), text) }
    }
    throw NoSuchElementException("no \"$text\" shown")
}

/** Forgets the DApps whose risk notice was shown and that may read the address (DAppUtil keeps them in statics). */
fun AppLauncher.noDAppHistory() {
    for (name in listOf("ALREADY_SHOW_REMIND", "ALREADY_ALLOW_ADDRESS")) {
        com.dallavan.wallet.module.walletconnect.browser.DAppUtil::class.java.getDeclaredField(name)
            .apply { isAccessible = true }.set(com.dallavan.wallet.module.walletconnect.browser.DAppUtil, null)
    }
    com.dallavan.wallet.module.walletconnect.browser.DAppUtil.refreshData()
}

/** The address (0x + 40 hex) whose key gave [signature] (r|s|v hex) over [digest]. */
fun AppLauncher.signer(digest: ByteArray, signature: String): String {
    val sig = com.dallavan.wallet.util.wallet.Numeric.hexStringToByteArray(signature)
    val v = (sig[64].toInt() and 0xff).let { if (it >= 27) it - 27 else it }
    val key = org.bitcoinj.core.ECKey.recoverFromSignature(v,
        org.bitcoinj.core.ECKey.ECDSASignature(java.math.BigInteger(1, sig.copyOfRange(0, 32)), java.math.BigInteger(1, sig.copyOfRange(32, 64))),
        org.bitcoinj.core.Sha256Hash.wrap(digest), false)!!
    val pub = key.pubKey.copyOfRange(1, 65)
    val hash = org.bouncycastle.jcajce.provider.digest.Keccak.Digest256().digest(pub)
    return com.dallavan.wallet.util.wallet.Numeric.toHexString(hash.copyOfRange(12, 32), true)
}

/** Keccak-256 of an Ethereum personal message ("\u0019Ethereum Signed Message:\n" + length + message). */
fun AppLauncher.personalDigest(message: ByteArray): ByteArray =
    org.bouncycastle.jcajce.provider.digest.Keccak.Digest256()
        .digest("\u0019Ethereum Signed Message:\n${message.size}".toByteArray() + message)
