package com.dallavan.wallet.module.mine

import com.dallavan.wallet.tap
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.ComposeScreen
import com.dallavan.wallet.R
import com.dallavan.wallet.texts
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.base.update.UpdateBackupRemindActivity
import com.dallavan.wallet.base.update.UpdateDialogActivity
import com.dallavan.wallet.widget.UpdateDialog
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.nio.file.Files
import java.nio.file.Path

/**
 * About from the Mine tab: the installed version and the rows; the backend offers a newer version, its
 * row opens the update dialog with the version's texts, and sliding it leads, after the backup reminder,
 * to the store listing.
 */
@RunWith(RobolectricTestRunner::class)
class AboutUpdateTest {
    @get:Rule val backend = MineFixture.Backend { newerVersionSeed() }

    /** The bundled seed, offering version 9.9.9. */
    private fun newerVersionSeed(): Path {
        // the download link points at this machine's backend stand-in (its port stays for the run)
        val url = AppLauncher.startBackend().also { it.stop() }.url()
        val seed = JsonParser.parseString(Files.readString(Path.of("../stubs/backend/seed.json"))).asJsonObject
        seed.getAsJsonObject("version").apply {
            addProperty("upgrade_version", "9.9.9")
            addProperty("upgrade_build", "999999")
            addProperty("upgrade_level", "notice")
            addProperty("upgrade_desc", "Faster balance sync")
            addProperty("download_url", url + "download/wallet.apk")
        }
        val file = Files.createTempFile("seed", ".json")
        Files.writeString(file, seed.toString())
        return file
    }

    @Test
    fun aNewerVersionIsOfferedAndLeadsToTheStore() {
        MineFixture.wallet("BTC", "ETH")
        val about = MineFixture.open(MineFixture.mineTab(), R.id.setting_item_about_us)
        ComposeScreen.click(about, "9.9.9")
        // the installed version under the logo, the rows by their names
        assertTrue(ComposeScreen.texts(about).containsAll(listOf("1.0.0", "Version update", "Official website", "Terms of service", "Facebook", "Official page", "Twitter")))
        val open = shadowOf(about).nextStartedActivity
        val controller = Robolectric.buildActivity(UpdateDialogActivity::class.java, open).setup()
        val update = controller.get()
        AppLauncher.waitFor("the update dialog is not shown") {
            update.supportFragmentManager.fragments.any { it is UpdateDialog && it.view != null }
        }
        val dialog = update.supportFragmentManager.fragments.filterIsInstance<UpdateDialog>().single().requireView()
        assertTrue(AppLauncher.texts(dialog).containsAll(listOf("New version available", "Faster balance sync", "Version 9.9.9", "Slide to update")))

        // slide to the end: with wallets, the backup reminder comes first
        val slider = dialog.findViewById<View>(R.id.slide_confirm_update)
        AppLauncher.reachable(slider)
        val (y, end) = slider.height / 2f to slider.width - 10f
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20f, y, 0))
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, end, y, 0))
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, end, y, 0))
        AppLauncher.settle(300)
        val remind = shadowOf(update).nextStartedActivity
        assertEquals(UpdateBackupRemindActivity::class.java.name, remind.component!!.className)
        val reminder = Robolectric.buildActivity(UpdateBackupRemindActivity::class.java, remind).setup().get()
        val updateNow = reminder.findViewById<ViewGroup>(R.id.button_container).let { c ->
            (0 until c.childCount).map { c.getChildAt(it) as TextView }.single { it.text == "Update now" }
        }
        com.dallavan.wallet.util.ClickUtil.lastClickTime = 0
        updateNow.tap()
        assertTrue(reminder.isFinishing)

        // back on the update screen, it opens the store listing of this app and closes
        controller.pause().resume()
        AppLauncher.settle(300)
        val store = shadowOf(update).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.dallavan.wallet", store.dataString)
        assertTrue(update.isFinishing)

        // Terms of service opens the page the backend stand-in serves on the app's host
        ComposeScreen.click(about, "Terms of service")
        val terms = MineFixture.follow(shadowOf(about).nextStartedActivity) as BaseHybridActivity
        val page = java.net.URL(shadowOf(terms.webView).lastLoadedUrl).openConnection() as java.net.HttpURLConnection
        assertEquals(backend.server.url() + "terms-of-service", page.url.toString())
        assertEquals(200, page.responseCode)
        assertTrue(page.inputStream.reader().readText().contains("<h1>Terms of service</h1>"))
    }
}
