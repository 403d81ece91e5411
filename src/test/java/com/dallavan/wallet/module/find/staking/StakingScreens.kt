package com.dallavan.wallet.module.find.staking

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.R
import com.dallavan.wallet.model.body.wallet.GetWidBody
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.widget.InputPwdDialog
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.shadows.ShadowDialog
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.walletconnect.ServiceLocator
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.WalletApi2
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files

/** Shared by the staking tests: the backend on an edited copy of its seed, the test wallet, and the screens' views. */
object StakingScreens {
    const val PASSWORD = "Password1!"
    const val TRX_ADDRESS = "TUEZSdKsoDHQMeZwihtdoBiN46zxhGWYdH"

    /** The backend stand-in on a copy of its seed changed by [edit]. */
    fun backend(edit: (JsonObject) -> Unit): BackendServer {
        AppLauncher.noWallet()
        val seed = BackendServer::class.java.getResourceAsStream("/seed.json")!!.reader().use { JsonParser.parseReader(it).asJsonObject }
        edit(seed)
        val file = Files.createTempFile("seed", ".json")
        Files.writeString(file, seed.toString())
        return AppLauncher.startBackend(file)
    }

    /** The test mnemonic as the current wallet of [coins], registered with every coin's public key as adding a coin does. */
    fun wallet(vararg coins: String) {
        val stored = StoredKeyUtil.importWallet(
            "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about",
            "staking", PASSWORD, arrayOf(*coins))!!
        StoredKeyUtil.setCurrentStoredKeyId(stored.identifier())
        val api = ServiceLocator.createService(WalletApi2::class.java)
        val wid = api.fetchWid(GetWidBody(TokenUrlBuilder.getWalletIdentifier())).blockingFirst().data.w_id
        api.initWalletWithWid(wid, TokenUrlBuilder.getXpubJson(true)).blockingFirst()
        AppModule.setXWID(wid)
    }

    /** The data of the wallet's GET [path] as the stand-in answers it. */
    fun get(backend: BackendServer, path: String): JsonObject {
        val c = URL(backend.url() + path).openConnection() as HttpURLConnection
        c.setRequestProperty("X-WID", TokenUrlBuilder.getXwid())
        return JsonParser.parseString(c.inputStream.bufferedReader().use { it.readText() }).asJsonObject.getAsJsonObject("data")
    }

    /** AppLauncher.waitFor, the failure telling the last toast. */
    fun await(what: String, shown: Activity? = null, texts: () -> List<String> = { shown?.let { textsOf(it.window.decorView) } ?: emptyList() }, done: () -> Boolean) {
        try {
            AppLauncher.waitFor(what, done)
        } catch (e: AssertionError) {
            throw AssertionError("$what; last toast: " + ShadowToast.getTextOfLatestToast() + "; shown: " + texts())
        }
    }

    /** Taps [view] as a user would, the last tap long enough ago not to count as a double tap. */
    fun tap(view: View) {
        ClickUtil.lastClickTime = 0
        view.performClick()
    }

    fun textsOf(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { textsOf(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun find(v: View, text: String): View? {
        if (v is TextView && v.isShown && v.text.toString() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), text)?.let { return it }
        return null
    }

    /** The shown list row holding [text], waited for. */
    fun row(activity: Activity, text: String): View {
        await("a row $text", activity) { find(activity.window.decorView, text) != null }
        var row = find(activity.window.decorView, text)!!
        while (row.parent !is RecyclerView) row = row.parent as View
        return row
    }

    /** Waits for the password dialog on [activity], gives the wallet's password and confirms. */
    fun givePassword(activity: FragmentActivity) {
        await("the password dialog") {
            activity.supportFragmentManager.fragments.any { it is InputPwdDialog && it.view != null }
        }
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<InputPwdDialog>().single()
        dialog.requireView().findViewById<EditText>(R.id.et_pwd).setText(PASSWORD)
        tap(dialog.requireView().findViewById<TextView>(R.id.tx_base_alert_positive))
    }

    /** The next screen [activity] starts, which must be [type]. */
    fun next(activity: Activity, type: Class<*>): Intent {
        await(type.simpleName) { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return intent
    }

    /** The semantics nodes of [activity]'s compose views and of the shown dialogs' ones. */
    fun nodes(activity: Activity): List<SemanticsNode> {
        val roots = mutableListOf<RootForTest>()
        fun walk(v: View) {
            if (v is RootForTest) roots.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        ShadowDialog.getShownDialogs().forEach { d -> d.window?.decorView?.let { walk(it) } }
        return roots.flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
    }

    fun text(node: SemanticsNode): String =
        node.config.getOrNull(SemanticsProperties.Text)?.joinToString("") { it.text } ?: ""

    /** Clicks the [index]th clickable compose node reading [label], waited for. */
    fun click(activity: Activity, label: String, index: Int = 0) {
        val clickable = { nodes(activity).filter { text(it) == label && it.config.contains(SemanticsActions.OnClick) } }
        await("a node $label", texts = { nodes(activity).map(::text) }) { clickable().size > index }
        clickable()[index].config[SemanticsActions.OnClick].action!!.invoke()
        AppLauncher.settle(300)
    }

    /** Types [value] into the [index]th text field of the compose views. */
    fun type(activity: Activity, value: String, index: Int = 0) {
        val fields = { nodes(activity).filter { it.config.contains(SemanticsActions.SetText) } }
        await("a text field", texts = { nodes(activity).map(::text) }) { fields().size > index }
        fields()[index].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        AppLauncher.settle(300)
    }
}
