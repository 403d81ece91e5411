/*
 * Robolectric tests of receiving a coin from the home screen. Each test starts with no wallet and
 * a new backend, registers a BTC/ETH wallet and saves its personal token list in the order BTC,
 * ETH. receive() taps the home's Receive, waits for the picker's rows, taps one by its position
 * and follows the activity that the tap starts. qrText reads the QR bitmap from the
 * ReceivingAddressViewModel of the current Compose back-stack entry, and decode turns it back into
 * text with ZXing. The tests then compare that text with the address, and with the amount or the
 * sub-address shown on screen.
 */
package com.dallavan.wallet.module.home

import com.dallavan.wallet.tap
import com.dallavan.wallet.enter
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.downloads
import com.dallavan.wallet.AppLauncher.waitFor
import com.dallavan.wallet.ComposeScreen
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.compose.modules.assets.viewmodel.ReceivingAddressViewModel
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.receipt.InputReceiveAmountDialog
import com.dallavan.wallet.module.wallet.receipt.ReceiveShareActivity
import com.dallavan.wallet.module.wallet.receipt.SwitchReceiveListActivity
import com.dallavan.wallet.textView
import com.dallavan.wallet.texts
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.wallet.coin.PersonalDisplayUtil
import com.dallavan.wallet.widget.MessageDialog
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import androidx.compose.ui.semantics.SemanticsActions
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/**
 * Receive, as the home header opens it: the coin picker (its empty tip spans the words it holds),
 * a coin's receiving address with an amount in its QR code and share, and for BTC a switch to
 * another of its sub-addresses.
 */
@RunWith(RobolectricTestRunner::class)
// a phone's screen: the home shows its header and first rows on it
@Config(qualifiers = "w360dp-h800dp")
class ReceiveSelectCoinDialogTest {
    /**
     * Replaced by a new server in start and stopped in stop.
     */
    private lateinit var backend: BackendServer

    @Before
    fun start() {
        AppLauncher.noWallet()
        backend = AppLauncher.startBackend()
        AppLauncher.registerWallet("Receive", "BTC", "ETH")
        // The saved order is the order the picker lists, so position 0 is BTC and position 1 is
        // ETH in the tests.
        PersonalDisplayUtil.savePersonalTokenItems(arrayListOf(TokenItem("BTC", "BTC", "", "Bitcoin"), TokenItem("ETH", "ETH", "", "Ethereum")))
    }

    @After
    fun stop() {
        backend.stop()
    }

    /** Opens the receive picker the way the home screen does and picks the coin at [position]. */
    private fun receive(position: Int): Activity {
        val home = AppLauncher.launch() as FragmentActivity
        // isShown is true only while the view and all its ancestors are visible and attached, so
        // this waits until the header is actually displayed.
        waitFor("the home's Receive") { home.findViewById<View>(R.id.tx_make_collection)?.isShown == true }
        ClickUtil.lastClickTime = 0
        home.findViewById<View>(R.id.tx_make_collection).tap()
        AppLauncher.settle(300)
        val wallet = home.supportFragmentManager.fragments.filterIsInstance<WalletFragment>().first()
        val dialog = wallet.childFragmentManager.fragments.filterIsInstance<ReceiveSelectCoinDialog>().first()
        // The tip's text is read immediately, before the test waits for the adapter to hold any
        // rows.
        assertEquals(home.getString(R.string.not_add_please_add), dialog.dialog!!.findViewById<TextView>(R.id.tx_no_data_tip).text.toString())
        // The adapter may still be null while the dialog loads; ?: 0 keeps the wait going in that
        // case.
        waitFor("no coins were offered") { (dialog.adapter?.itemCount ?: 0) > 0 }
        val list = dialog.dialog!!.findViewById<RecyclerView>(R.id.recyclerView)
        // A view holder exists only once the row at that position has been laid out.
        waitFor("the picker's rows") { list.findViewHolderForAdapterPosition(position) != null }
        ClickUtil.lastClickTime = 0
        list.findViewHolderForAdapterPosition(position)!!.itemView.tap()
        AppLauncher.settle(300)
        // The tapped coin starts a new activity from home; follow turns that Intent into the
        // running screen, which is returned.
        return AppLauncher.follow(shadowOf(home).nextStartedActivity)
    }

    private fun qrText(screen: Activity): String {
        // The view model is taken from the provider of the current back-stack entry, so it is the
        // instance scoped to that entry; the screen must be a ComposeMainActivity with a current
        // entry.
        val entry = (screen as ComposeMainActivity).navController.currentBackStackEntry!!
        // qrCode.value must be non-null, and asAndroidBitmap converts the Compose ImageBitmap into
        // a Bitmap for ZXing.
        return decode(ViewModelProvider(entry)[ReceivingAddressViewModel::class.java].qrCode.value!!.asAndroidBitmap())
    }

    private fun decode(bitmap: Bitmap): String {
        val pixels = IntArray(bitmap.width * bitmap.height)
        // Copies the ARGB pixels row by row, with a stride equal to the width, into the array that
        // RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // HybridBinarizer turns luminance into black and white, and QRCodeReader throws if it
        // finds no code, which fails the test.
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
    }

    @Test
    fun anAmountGoesIntoTheQrCodeAndTheShare() {
        // the picker lists BTC, then ETH
        val screen = receive(1)
        // The ETH receiving address expected for the registered wallet, both on screen and in the
        // QR text.
        val address = "0x9858EfFD232B4033E47d90003D41EC34EcaEda94"
        assertTrue(ComposeScreen.has(screen, address))
        assertEquals(address, qrText(screen))

        // Set amount and Share lie below the address, in the screen's scrolling column
        ComposeScreen.nodes(screen).last { it.config.contains(SemanticsActions.ScrollBy) }.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 1000f)
        ComposeScreen.click(screen, "Set amount")
        // Set amount opens an InputReceiveAmountDialog in the screen's own fragment manager, so
        // the screen must be a FragmentActivity.
        val amount = (screen as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<InputReceiveAmountDialog>().first()
        // no amount, or none above zero, can't be confirmed; a leading point is dropped
        amount.amountInput.enter("0")
        assertFalse(amount.confirmView.isEnabled)
        amount.amountInput.enter(".5")
        assertEquals("5", amount.amountInput.text.toString())
        amount.amountInput.enter("0.5")
        assertTrue(amount.confirmView.isEnabled)
        ClickUtil.lastClickTime = 0
        amount.confirmView.tap()
        AppLauncher.settle(300)

        // Waits until the confirmed amount appears on screen before the QR code is read again.
        waitFor("the amount was not shown") { ComposeScreen.has(screen, "0.5") }
        val uri = qrText(screen)
        // On failure the assertion message is the decoded text itself.
        assertTrue(uri, uri.contains(address) && uri.contains("amount=0.5"))

        ComposeScreen.click(screen, "Share")
        // Share starts ReceiveShareActivity; its address and amount extras are checked before the
        // intent is followed.
        val share = shadowOf(screen).nextStartedActivity
        assertEquals(ReceiveShareActivity::class.java.name, share.component!!.className)
        assertEquals(address, share.getStringExtra("address"))
        assertEquals("0.5", share.getStringExtra("amount"))
        // the share screen shows the address, the amount and the same QR code
        val shown = AppLauncher.follow(share)
        AppLauncher.textView(shown.window.decorView, address)
        assertTrue(AppLauncher.texts(shown.window.decorView).containsAll(listOf("0.5", "ETH")))
        // The share screen's iv_code must decode to exactly the same text as the address screen's
        // QR code.
        assertEquals(uri, decode((shown.findViewById<ImageView>(R.id.iv_code).drawable as BitmapDrawable).bitmap))

        // its Save puts the receipt's picture into the phone's Downloads
        ClickUtil.lastClickTime = 0
        // Taps the view with id share_coin_name; the activity finishing marks the save as done.
        shown.findViewById<View>(R.id.share_coin_name).tap()
        waitFor("the receipt was never saved") { shown.isFinishing }
        assertEquals(shown.getString(R.string.share_save_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        // Exactly one JPEG image is expected among the downloads.
        assertEquals(listOf("image/jpeg JPEG"), AppLauncher.downloads())
    }

    @Test
    fun btcSwitchesToAnotherUnusedSubAddress() {
        // Position 0 is BTC.
        val screen = receive(0)
        // the legacy receive address, which the seed paid
        waitFor("the address was not checked: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()) { ComposeScreen.has(screen, "Used") }
        assertTrue(ComposeScreen.has(screen, "1LqBGSKuX5yYUonjxT5qGfpUsXKYYWeabA"))

        // with one sub-address the switch leads to the list, where one more is added
        ComposeScreen.click(screen, "Switch")
        // Switch first asks through a MessageDialog; confirming it starts
        // SwitchReceiveListActivity.
        val ask = (screen as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<MessageDialog>().first()
        ClickUtil.lastClickTime = 0
        ask.dialog!!.findViewById<View>(R.id.confirm_text).tap()
        AppLauncher.settle(300)
        val list = AppLauncher.follow(shadowOf(screen).nextStartedActivity) as SwitchReceiveListActivity
        val rows = list.findViewById<RecyclerView>(R.id.recycler_view)
        // One sub-address is listed at first, and two after the right icon adds one.
        waitFor("the sub-addresses were not listed") { (rows.adapter?.itemCount ?: 0) == 1 }
        list.mIvRightLastIcon.tap()
        waitFor("no sub-address was added") { (rows.adapter?.itemCount ?: 0) == 2 }
        // Finishing the list returns to the receive screen, where a second Switch is expected to
        // show an unused address.
        list.finish()
        AppLauncher.settle(300)

        ComposeScreen.click(screen, "Switch")
        waitFor("the address was not switched") { ComposeScreen.has(screen, "Unused") }
        // m/44'/0'/0'/0/1 of the test mnemonic
        assertTrue(ComposeScreen.has(screen, "1Ak8PffB2meyfYnbXZR9EGfLfFZVpzJvQP"))
        // The QR code must carry the switched address.
        assertEquals("1Ak8PffB2meyfYnbXZR9EGfLfFZVpzJvQP", qrText(screen))
    }
}
