package com.dallavan.wallet.module.mine

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.module.home.MainActivity
import com.dallavan.wallet.module.home.MainTabLayout
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment

/** The Mine tab's tests: a registered wallet, the home screen's Mine tab, the routes it opens and their texts. */
object MineFixture {

    /** After a test: no wallet id of this test's wallet stays in memory. */
    fun reset() {
        forgetWids()
    }

    private fun forgetWids() = StoredKeyUtil::class.java.getDeclaredField("S_WIDS").apply { isAccessible = true }.set(null, null)

    /** A fresh wallet of [coins] (the seed's test mnemonic), registered with the backend as the app does. */
    fun wallet(vararg coins: String): String {
        java.io.File(StoredKeyUtil.MULTI_DICTIONARY).deleteRecursively()
        // the wallet ids StoredKeyUtil keeps in memory belong to earlier tests' wallets
        forgetWids()
        // the app's network cache holds earlier tests' answers for the same wallet id
        com.dallavan.wallet.util.MMKVUtil.clearData2("viawallet_net_cache")
        // earlier tests' screens stay subscribed to the default bus (and take its sticky events)
        org.greenrobot.eventbus.EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        val wid = AppLauncher.registerWallet("Mine", *coins)
        StoredKeyUtil.addWid(StoredKeyUtil.getCurrentStoredKeyId(), wid)
        return wid
    }

    /** The home screen from the launcher, on its Mine tab. */
    fun mineTab(): MainActivity {
        val home = AppLauncher.launch() as MainActivity
        home.findViewById<MainTabLayout>(R.id.tab_layout).mineTab.performClick()
        AppLauncher.settle(500)
        return home
    }

    /** Opens a Compose route as ComposeMainActivity.start does. */
    fun route(route: String, extras: Intent.() -> Unit = {}): ComposeMainActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ComposeMainActivity::class.java).putExtra("route", route)
        intent.extras()
        return AppLauncher.follow(intent) as ComposeMainActivity
    }

    /** Every window's root view (dialogs have their own). */
    private fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<*>
        return views.filterIsInstance<View>()
    }

    private fun roots(view: View): List<RootForTest> = when (view) {
        is RootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun nodes(merged: Boolean = true): List<SemanticsNode> =
        windows().flatMap { roots(it) }.flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = merged) }

    private fun textsOf(n: SemanticsNode): List<String> =
        (n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            listOfNotNull(n.config.getOrNull(SemanticsProperties.EditableText)?.text)

    /** The texts the Compose screens and dialogs show. */
    fun texts(): List<String> = nodes().flatMap { textsOf(it) }

    /** The texts of a View tree, shown views only. */
    fun viewTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { viewTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The node showing [text] (or [text] followed by inline content). */
    fun node(text: String): SemanticsNode? = nodes().lastOrNull { n -> textsOf(n).any { it == text || it.startsWith("$text ") } }


    fun waitForText(text: String) = waitUntil("'$text' is not shown") { node(text) != null }

    fun waitUntil(what: String, done: () -> Boolean) = AppLauncher.waitFor(what, done)

    /** Clicks the Compose node showing [text]. */
    fun click(text: String) {
        waitForText(text)
        val action = nodes().filter { n -> textsOf(n).any { it == text || it.startsWith("$text ") } }.reversed()
            .firstNotNullOfOrNull { n -> generateSequence(n) { it.parent }.firstNotNullOfOrNull { it.config.getOrNull(SemanticsActions.OnClick) } }
            ?: fail("'$text' is not clickable").let { return }
        action.action!!.invoke()
        AppLauncher.settle(200)
    }

    /** Types into the [index]th text field shown. */
    fun type(index: Int, value: String) {
        val fields = nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }
        fields[index].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        AppLauncher.settle(200)
    }

}
