package com.dallavan.wallet.module.nft.transfer

import com.dallavan.wallet.tap
import com.dallavan.wallet.enter
import com.dallavan.wallet.scrolledTo
import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.R
import com.dallavan.wallet.model.response.nft.NFTInfo
import com.dallavan.wallet.model.response.nft.TokenItemNFT
import com.dallavan.wallet.module.nft.detail.NFTDetailActivity
import com.dallavan.wallet.module.nft.manage.NFTHeaderClicks
import com.dallavan.wallet.module.wallet.transfer.NFTTransferConfirmDialog
import com.dallavan.wallet.module.wallet.transfer.SendFixture
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.widget.InputPwdDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/**
 * NFTs from the gallery that the home's row of a collection added from its NFT tab opens: an EVM NFT sent to
 * a name's address through the confirm dialog and the password, a Solana NFT's confirm dialog, its refusal
 * without SOL for the fee, and what the transfer form refuses.
 */
@RunWith(RobolectricTestRunner::class)
class NFTTransferActivityTest {
    private val tiles = "0x4a2c21a3535577831ecd31c01a8394df486cbafc"
    private val shell = "9nTC4XLnqKui2zQHBMabCQhnq7GZnpghXsLaoXqhjXLv"
    private lateinit var f: SendFixture
    private lateinit var backend: BackendServer
    private lateinit var wid: String
    /** The screen a job starts from (the wallet tab, the gallery), standing in as the starting activity. */
    private val host by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    /** The wallet, with [sol] SOL to pay the Solana network's fee. */
    private fun wallet(sol: String = "0.01") {
        f = SendFixture(arrayOf("BTC", "ETH", "SOL"), mapOf("SOL" to sol))
        backend = f.backend
        wid = f.wid
    }

    @After
    fun stopBackend() {
        if (::f.isInitialized) f.stop()
        NFTHeaderClicks.lastClickTime = 0
    }

    @Test
    fun aTileOfTheGalleryGoesToTheAddressOfANameAfterConfirmAndPassword() {
        wallet()
        val app = RuntimeEnvironment.getApplication()
        // the home's NFT tab (its chains are the NFT chains of the stand-in's config): Add NFT lists the collections
        val home = AppLauncher.launch()
        val rows = home.findViewById<RecyclerView>(R.id.swipe_recyclerView)
        f.tap(f.shown(rows, "the home's NFT tab") { it.id == R.id.tx_nft })
        val hot = f.tapToOpen(home, f.shown(rows, "the NFT tab's Add NFT") { it.id == R.id.tx_add_asset })
        // the wallet holds both collections, neither on its home yet: My NFT assets counts them as new
        f.waitFor("the new collections' count") { text(hot, R.id.empty_text) == "2" }
        // the search bar opens the search, which finds the collections by name
        val search = f.tapToOpen(hot, hot.findViewById(R.id.top_layout))
        search.findViewById<EditText>(R.id.searchEdit).enter("tiles")
        f.shown(search.findViewById(R.id.recycler_view), "the found Test Tiles") { it.id == R.id.txt_account_name && (it as TextView).text == "TEST TILES" }
        search.findViewById<View>(R.id.cancelText).tap()
        val name = f.shown(hot.findViewById(R.id.recycler_view), "the Test Tiles row") { it.id == R.id.txt_account_name && (it as TextView).text == "TEST TILES" }
        // its switch adds the collection to the home, which shows the count of the wallet's tiles
        f.tap((name.parent as View).findViewById(R.id.is_select))
        f.tap(hot.findViewById(R.id.image_actionbar_back_icon))
        val added = f.shown(rows, "the home's Test Tiles row") { it.id == R.id.name && (it as TextView).text == "TEST TILES" }
        val row = generateSequence(added) { it.parent as? View }.first { it.hasOnClickListeners() }
        f.waitFor("the count of the wallet's tiles") { row.findViewById<TextView>(R.id.balance).text == "2" }
        val gallery = f.tapToOpen(home, row)
        val list = gallery.findViewById<RecyclerView>(R.id.recycler_view)
        // a tile: the picture, the name and the count held
        val tile = f.shown(list, "the tile of #7") { it.id == R.id.detail_text31 && (it as TextView).text == "Test Tile #7" }.parent as View
        assertEquals("1", tile.findViewById<TextView>(R.id.detail_text32).text.toString())
        AppLauncher.reachable(tile.findViewById(R.id.img_avatar_to_one))
        val detail = f.tapToOpen(gallery, tile)
        AppLauncher.waitFor("the tile's detail") { text(detail, R.id.description_text) == "Test Tile #7" }
        click(detail, R.id.tx_confirm)
        val transfer = AppLauncher.follow(shadowOf(detail).nextStartedActivity) as NFTTransferActivity
        AppLauncher.waitFor("the gas") { text(transfer, R.id.input_field_4).isNotEmpty() }

        transfer.findViewById<EditText>(R.id.label_text_29).enter("alice.eth")
        click(transfer, R.id.label_text_1)
        // the name's addresses drop down under the field, its TRON address left out
        AppLauncher.waitFor("the name's addresses") { shadowOf(app).latestPopupWindow?.isShowing == true }
        val addresses = shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rv_filters)
        assertEquals(1, addresses.adapter!!.itemCount)
        f.shown(addresses, "the name's address") { it.parent == addresses }.tap()
        assertEquals("0x2bd806c97f0e00af1a1fc3328fa763a9269723c8", text(transfer, R.id.label_text_29))

        click(transfer, R.id.label_text_1)
        val confirm = transfer.supportFragmentManager.fragments.filterIsInstance<NFTTransferConfirmDialog>().single()
        assertEquals("0x2bd806c97f0e00af1a1fc3328fa763a9269723c8", confirm.requireView().findViewById<TextView>(R.id.to_address_view).text.toString())
        assertEquals("Token ID: 7", confirm.requireView().findViewById<TextView>(R.id.token_id).text.toString())
        sendWithPassword(transfer, confirm)
        // the stand-in's ledger applied the signed transferFrom: the wallet keeps tile #8 only
        val held = get("res/nft/assets?page=1&limit=20&type=eth&contract=$tiles")
        assertTrue(held, held.contains("\"token_id\":\"8\"") && !held.contains("\"token_id\":\"7\""))
    }

    @Test
    fun aSolanaNftGoesToTheReceiverAfterConfirmAndPassword() {
        wallet()
        val (transfer, confirm) = solanaNftConfirm()
        sendWithPassword(transfer, confirm)
        // the stand-in read the signed token transfer of the mint: the wallet holds the shell no more
        assertTrue(get("res/nft/assets?page=1&limit=20&type=sol&contract=$shell").contains("\"data\":[]"))
    }

    @Test
    fun aSolanaNftWithoutSolForTheFeeStaysAndTheRefusalIsShown() {
        wallet(sol = "0")
        val (transfer, confirm) = solanaNftConfirm()
        ShadowToast.reset()
        password(transfer, confirm)
        // the stand-in's refusal reaches the screen as its own message
        AppLauncher.waitFor("the refusal") { ShadowToast.shownToastCount() > 0 }
        assertEquals("insufficient balance", ShadowToast.getTextOfLatestToast())
        assertTrue(get("res/nft/assets?page=1&limit=20&type=sol&contract=$shell").contains("Test Shell #1"))
    }

    /** A Solana NFT's detail, its transfer to a receiver and the confirm dialog that opens. */
    private fun solanaNftConfirm(): Pair<SolanaNFTTransferActivity, NFTTransferConfirmDialog> {
        val nft = NFTInfo(shell, "", "", shell, "1", "", "Test Shell #1")
        NFTDetailActivity.start(host, TokenItemNFT("SOL", "Test Shells", shell, "Test Shells"), nft)
        val detail = AppLauncher.follow(shadowOf(host).nextStartedActivity)
        click(detail, R.id.tx_confirm)
        val transfer = AppLauncher.follow(shadowOf(detail).nextStartedActivity) as SolanaNFTTransferActivity
        // the network's fee with its label and unit; no gas rows
        AppLauncher.waitFor("the fee") { text(transfer, R.id.label_text_5).isNotEmpty() }
        assertEquals("Estimated miner fee: 0.000005 SOL", text(transfer, R.id.label_text_5))
        assertTrue(listOf(R.id.layout_row_3, R.id.layout_row_4).none { transfer.findViewById<View>(it).isShown })
        transfer.findViewById<EditText>(R.id.label_text_29).enter("5tTcy5xfcH3417uYZkcQVVSZpL3ZmgwM5ZtCmxRwVd4i")
        click(transfer, R.id.label_text_1)
        val confirm = transfer.supportFragmentManager.fragments.filterIsInstance<NFTTransferConfirmDialog>().single()
        assertTrue(confirm.requireView().findViewById<TextView>(R.id.nft_name).text.contains("Test Shell #1"))
        return transfer to confirm
    }

    @Test
    fun theFormRefusesAnUnknownReceiverAndMoreThanTheWalletHolds() {
        wallet()
        // an ERC-1155 NFT, whose count the form asks for
        val tile = NFTInfo(tiles, "", "", "7", "1", "", "Test Tile #7", is1155 = true)
        NFTTransferActivity.start(host, TokenItemNFT("ETH", "TILE", tiles, "Test Tiles", standard = "ERC1155"), tile)
        val transfer = AppLauncher.follow(shadowOf(host).nextStartedActivity)
        AppLauncher.waitFor("the gas") { text(transfer, R.id.input_field_4).isNotEmpty() }

        transfer.findViewById<EditText>(R.id.input_field_2).enter("1")
        transfer.findViewById<EditText>(R.id.label_text_29).enter("nobody.eth")
        click(transfer, R.id.label_text_1)
        AppLauncher.waitFor("the refusal") { transfer.findViewById<View>(R.id.label_text_3).visibility == View.VISIBLE }
        assertEquals(transfer.getString(R.string.address_invalid), text(transfer, R.id.label_text_3))

        transfer.findViewById<EditText>(R.id.label_text_29).scrolledTo().enter("0x2bd806c97f0e00af1a1fc3328fa763a9269723c8")
        transfer.findViewById<EditText>(R.id.input_field_2).scrolledTo().enter("2")
        click(transfer, R.id.label_text_1)
        assertEquals(transfer.getString(R.string.insufficient_balance), text(transfer, R.id.label_text_4))
        assertTrue((transfer as NFTTransferActivity).supportFragmentManager.fragments.none { it is NFTTransferConfirmDialog })
    }

    /** The confirm dialog's button, the wallet's password, and the transfer's end. */
    private fun sendWithPassword(transfer: FragmentActivity, confirm: NFTTransferConfirmDialog) {
        password(transfer, confirm)
        AppLauncher.waitFor("the transfer") { transfer.isFinishing }
        assertEquals(transfer.getString(R.string.transfer_success), ShadowToast.getTextOfLatestToast())
    }

    private fun password(transfer: FragmentActivity, confirm: NFTTransferConfirmDialog) {
        confirm.requireView().findViewById<View>(R.id.confirm_button).tap()
        AppLauncher.settle(200)
        val password = transfer.supportFragmentManager.fragments.filterIsInstance<InputPwdDialog>().single()
        password.requireView().findViewById<EditText>(R.id.et_pwd).enter("Password1!")
        password.requireView().findViewById<View>(R.id.tx_base_alert_positive).tap()
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun click(activity: Activity, id: Int) {
        ClickUtil.lastClickTime = 0 // a user's pace: the app drops a second tap on one id within 500 ms
        activity.findViewById<View>(id).scrolledTo().tap()
        AppLauncher.settle(200)
    }

    private fun get(path: String): String {
        val c = URL(backend.url() + path).openConnection() as HttpURLConnection
        c.setRequestProperty("X-WID", wid)
        return c.inputStream.bufferedReader().use { it.readText() }
    }
}
