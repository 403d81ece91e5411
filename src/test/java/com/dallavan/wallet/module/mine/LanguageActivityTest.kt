/*
 * Drives LanguageActivity under Robolectric: it starts in English, taps the already-checked
 * English button and then Traditional Chinese. After each tap the main looper is idled so that
 * posted work runs before the assertions read started activities and toasts. The @After hook
 * restores English so that the stored choice does not carry into later tests.
 */
package com.dallavan.wallet.module.mine

import com.dallavan.wallet.tap
import android.content.Intent
import android.os.Looper
import android.widget.RadioButton
import com.dallavan.wallet.R
import com.dallavan.wallet.module.home.MainActivity
import com.dallavan.wallet.util.LanguageUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The language setting screen: a new language is stored and the app restarts at the mine tab. */
@RunWith(RobolectricTestRunner::class)
class LanguageActivityTest {

    @After
    fun restoreLanguage() {
        LanguageUtil.setLanguage(LanguageUtil.LanguageDef.ENGLISH)
    }

    @Test
    fun choosingTraditionalChineseStoresItAndRestartsAtTheMineTab() {
        // Set first so the English button is the checked one whatever an earlier test left stored.
        LanguageUtil.setLanguage(LanguageUtil.LanguageDef.ENGLISH)
        val screen = Robolectric.buildActivity(LanguageActivity::class.java).setup().get()
        assertEquals(R.id.button_english, screen.languageGroup.checkedRadioButtonId)

        // the language in use again: nothing happens
        screen.findViewById<RadioButton>(R.id.button_english).tap()
        shadowOf(Looper.getMainLooper()).idle()
        // A tap on the current language must start no activity at all.
        assertNull(shadowOf(screen).nextStartedActivity)

        screen.findViewById<RadioButton>(R.id.button_traditional_chinese).tap()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(LanguageUtil.LanguageDef.TRADITIONAL_CHINESE, LanguageUtil.getAppLanguage())
        val restart = shadowOf(screen).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        assertEquals("mine", restart.getStringExtra("checked"))
        // The restart replaces the whole task, and the "checked" extra asks MainActivity to select
        // the mine tab.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.flags)
        // The toast is compared with the string resource rather than a literal, so the check
        // follows the resource's text.
        assertEquals(screen.getString(R.string.language_toast_traditional_chinese), ShadowToast.getTextOfLatestToast())
    }
}
