package com.dallavan.wallet.module.mine

import com.dallavan.wallet.tap
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.R
import com.dallavan.wallet.texts
import com.dallavan.wallet.module.home.MainActivity
import com.dallavan.wallet.module.home.TransferSelectCoinDialog
import com.dallavan.wallet.module.scan.ScanV2Activity
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Scanning from the home screen's scan icon (ScanV2Activity, HOME_SCAN), again after backing out of it, with a picked QR picture: an address the
 * backend accepts comes back to the home, which asks which coin to send it with and opens its send screen; a wc: URI goes to
 * WalletConnect; text that is no address is refused.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanTest {
    @get:Rule val backend = MineFixture.Backend()
    private val app = RuntimeEnvironment.getApplication()
    private val friend = "0x000000000000000000000000000000000000dEaD"

    /**
     * The scanner the home's scan icon starts (camera allowed). The icon drops a second tap within 500 ms of
     * the wall clock, less than a scanner's round trip takes here: like a user, the test taps again until it opens.
     */
    private fun openScanner(home: MainActivity): ScanV2Activity {
        val started = shadowOf(app)
        started.grantPermissions(Manifest.permission.CAMERA)
        val icon = home.findViewById<View>(R.id.image_view_scan)
        var tapped = 0L
        AppLauncher.waitFor("the scanner") {
            while (started.peekNextStartedActivity()?.component?.className.let { it != null && it != ScanV2Activity::class.java.name }) started.nextStartedActivity
            if (started.peekNextStartedActivity() == null && System.currentTimeMillis() - tapped > 600) {
                tapped = System.currentTimeMillis()
                icon.tap()
            }
            started.peekNextStartedActivity() != null
        }
        return AppLauncher.follow(started.nextStartedActivity) as ScanV2Activity
    }

    /** Scans a QR picture of [text] from the gallery in the scanner the home's scan icon starts. */
    private fun scan(home: MainActivity, text: String): ScanV2Activity {
        val scanner = openScanner(home)
        scanPicture(scanner, text)
        AppLauncher.settle(300)
        return scanner
    }

    private fun handHome(home: MainActivity, scanner: ScanV2Activity) {
        AppLauncher.waitFor("the scanner did not hand a result back") { scanner.isFinishing }
        shadowOf(home).receiveResult(scanner.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        AppLauncher.settle(300)
    }

    @Test
    fun aScannedAddressIsHandedToTheHomesSend() {
        MineFixture.wallet("BTC", "ETH")
        val home = AppLauncher.launch() as MainActivity
        // a scanner left with back once; the icon starts it again
        openScanner(home).onBackPressedDispatcher.onBackPressed()
        val scanner = scan(home, friend)
        handHome(home, scanner)
        assertEquals(friend, shadowOf(scanner).resultIntent.getStringExtra("scanData"))

        val dialog = home.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<TransferSelectCoinDialog>().single()
        // the home asks which coin to send the scanned address with; ETH opens its send screen on it
        assertEquals(friend, dialog.chainFilter)
        val list = dialog.binding.recyclerView
        fun rows() = (0 until list.childCount).map { list.getChildAt(it) }
        AppLauncher.waitFor("no ETH row") { rows().any { "ETH" in AppLauncher.texts(it) } }
        com.dallavan.wallet.util.ClickUtil.lastClickTime = 0
        rows().first { "ETH" in AppLauncher.texts(it) }.tap()
        AppLauncher.settle(300)
        val send = AppLauncher.follow(shadowOf(home).nextStartedActivity) as BaseTransferActivity
        assertEquals(friend, send.findViewById<EditText>(R.id.edit_address).text.toString())
    }

    @Test
    fun aScannedWalletConnectUriGoesToWalletConnect() {
        MineFixture.wallet("BTC", "ETH")
        val uri = "wc:7f6e504bfad60b485450578e05678ed3e8e8c4751d3c6160be17160d63ec90f9@2?relay-protocol=irn&symKey=587d5484ce2a2a6ee3ba1962fdd7e8588e06200c46823bd18fbd67def96ad303"
        val home = AppLauncher.launch() as MainActivity
        val scanner = scan(home, uri)
        // the scanner hands the v2 pairing URI back unchecked; the home starts pairing with it
        // (MainActivity.connectWcUri, where WalletConnectV2Test takes the pairing on to its end)
        handHome(home, scanner)
        assertEquals(uri, shadowOf(scanner).resultIntent.getStringExtra("scanData"))
        assertEquals(uri, MainActivity::class.java.getDeclaredField("wcUri").apply { isAccessible = true }.get(home))
    }

    @Test
    fun textThatIsNoAddressIsRefused() {
        MineFixture.wallet("BTC", "ETH")
        val scanner = scan(AppLauncher.launch() as MainActivity, "hello world")
        AppLauncher.waitFor("the scanner did not refuse the text") {
            ShadowToast.getTextOfLatestToast() == app.getString(R.string.invalid_qr_code)
        }
        assertTrue(!scanner.isFinishing)
    }
}

/** Picks a QR picture of [text] from the gallery in [scanner], as its album button offers. */
fun scanPicture(scanner: ScanV2Activity, text: String) {
    val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)
    val bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
    for (x in 0 until 300) for (y in 0 until 300) bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
    val file = File(scanner.cacheDir, "qr.png")
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    com.dallavan.wallet.util.ClickUtil.lastClickTime = 0
    scanner.findViewById<View>(R.id.text_hint).tap()
    val pick = shadowOf(scanner).nextStartedActivityForResult
    assertEquals(Intent.ACTION_PICK, pick.intent.action)
    shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
}
