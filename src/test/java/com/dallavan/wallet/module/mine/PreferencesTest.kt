package com.dallavan.wallet.module.mine

import android.content.res.Configuration
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import org.robolectric.shadows.ShadowToast
import androidx.appcompat.app.AppCompatDelegate
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.ComposeScreen
import com.dallavan.wallet.compose.ComposeM3Activity
import com.dallavan.wallet.module.home.MainActivity
import com.dallavan.wallet.util.LanguageUtil
import com.dallavan.wallet.util.MMKVUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Preferences (route preference/main): the language list names its languages and a pick restarts
 * the home in it, a theme pick sets the home's night mode, and the hide-small-transactions switch is kept.
 */
@RunWith(RobolectricTestRunner::class)
class PreferencesTest {
    @get:Rule val backend = MineFixture.Backend()
    private var nightMode = AppCompatDelegate.MODE_NIGHT_UNSPECIFIED
    private var themeMode = 1

    @Before
    fun start() {
        nightMode = AppCompatDelegate.getDefaultNightMode()
        themeMode = MMKVUtil.getInt("key_theme_mode", 1)
    }

    /**
     * AppCompat recreates every activity it tracks on a night-mode change, the launcher's splash too (it finished
     * itself, but this host destroys no activity that finishes); this host's recreate then throws, as it ends on
     * windowFocusChanged, which needs the new window's first frame, and frames run here only as the clock advances.
     */
    private fun forgetActivities() = (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates")
        .apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()

    private fun composeView(v: View): View? = if (v is RootForTest) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { composeView(g.getChildAt(it)) } }

    @After
    fun stop() {
        // the night mode is the process's, and the kept theme the next app's start: both as they were
        forgetActivities()
        AppCompatDelegate.setDefaultNightMode(nightMode)
        MMKVUtil.saveInt("key_theme_mode", themeMode)
    }

    @Test
    fun languageAndThemeAreSetFromThePreferences() {
        MineFixture.wallet("BTC", "ETH")
        MMKVUtil.saveBool("key_hide_small_transactions", false)
        val prefs = MineFixture.route("preference/main")
        // the hide-small-transactions switch (a drawn switch, tapped where it stands right of its label)
        val label = ComposeScreen.node(prefs, "Hide small transactions")!!.also(ComposeScreen::reachable).boundsInRoot
        val view = composeView(prefs.window.decorView)!!
        val x = label.right + 31 * prefs.resources.displayMetrics.density
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, label.center.y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, label.center.y, 0))
        AppLauncher.settle(200)
        assertEquals("Small transactions hidden", ShadowToast.getTextOfLatestToast())
        assertTrue(MMKVUtil.getBool("key_hide_small_transactions", false))
        MMKVUtil.saveBool("key_hide_small_transactions", false)

        ComposeScreen.click(prefs, "English")
        val languages = MineFixture.route("preference/choose_language")
        AppLauncher.waitFor("the languages are not listed") { ComposeScreen.has(languages, "Simplified Chinese") }
        assertTrue(ComposeScreen.texts(languages).containsAll(listOf("English", "Traditional Chinese", "Japanese", "Deutsch", "Russian", "Spanish")))
        ComposeScreen.click(languages, "Deutsch")
        assertEquals("german", LanguageUtil.getAppLanguage())
        val restart = shadowOf(languages).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        assertEquals("mine", restart.getStringExtra("checked"))
        LanguageUtil.setLanguage("english")

        // the theme row opens the display-mode screen; Dark makes the home night-themed
        ComposeScreen.click(prefs, "Light")
        val open = shadowOf(prefs).nextStartedActivity
        assertEquals(ComposeM3Activity::class.java.name, open.component!!.className)
        val display = AppLauncher.follow(open)
        forgetActivities()
        ComposeScreen.click(display, "Dark")
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, MMKVUtil.getInt2("key_theme_mode", 1))
        val home = AppLauncher.launch()
        assertEquals(Configuration.UI_MODE_NIGHT_YES, home.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)

    }

    @Test
    fun aCurrencyPickIsKeptAndShown() {
        MineFixture.wallet("BTC", "ETH")
        MMKVUtil.saveString("key4LegalUnit", "USD")
        val prefs = MineFixture.route("preference/main")
        ComposeScreen.click(prefs, "USD")
        // the list of the backend's currencies; a pick is kept and the preferences show it
        ComposeScreen.click(prefs, "GBP")
        assertEquals("GBP", com.dallavan.wallet.util.UnitUtil.legalUnit())
        AppLauncher.waitFor("the preferences do not show the pick") { ComposeScreen.has(prefs, "GBP") && !ComposeScreen.has(prefs, "EUR") }
        MMKVUtil.saveString("key4LegalUnit", "USD")
    }
}
