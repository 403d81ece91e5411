/*
 * Robolectric tests that work the address book through its screens, starting from the Mine tab,
 * and check what is stored through AddressBookRepository. The backend comes from a MineFixture
 * JUnit rule, and each test creates a BTC/ETH wallet. Screens are opened by tapping and followed
 * through their started intents with AppLauncher.follow. Where a screen was started for a result,
 * the result is handed back by hand with receiveResult. book reads the stored list for a wallet
 * id, rows and clickRow find rows by their texts, pickCoin works the coin dialog, and save taps
 * the edit screen's right title.
 */
package com.dallavan.wallet.module.mine

import com.dallavan.wallet.tap
import com.dallavan.wallet.scrolledTo
import com.dallavan.wallet.enter
import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.R
import com.dallavan.wallet.texts
import com.dallavan.wallet.textView
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.model.address.AddressV3
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.addressbook.AddressDetailActivity
import com.dallavan.wallet.module.wallet.addressbook.AddressEditActivity
import com.dallavan.wallet.module.wallet.addressbook.AddressListActivity
import com.dallavan.wallet.module.wallet.addressbook.CoinSelectDialog
import com.dallavan.wallet.module.wallet.addressbook.backup.AddrBookBackupListActivity
import com.dallavan.wallet.module.wallet.addressbook.backup.AddrBookSettingActivity
import com.dallavan.wallet.module.wallet.addressbook.backup.MsgWithTipDialog
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.widget.InputPwdDialog
import com.dallavan.wallet.widget.MessageDialog
import com.walletconnect.AddressBookRepository
import com.walletconnect.SecretPayload
import com.walletconnect.ServiceLocator
import com.walletconnect.WalletApi2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The address book from the Mine tab: an address is added (a malformed one is refused), listed and
 * filtered by coin, opened, renamed and deleted; the send screen picks one as its receiver; the book
 * is backed up and its backup offered for deletion.
 */
@RunWith(RobolectricTestRunner::class)
class AddressBookTest {
    @get:Rule val backend = MineFixture.Backend()
    /**
     * 0x followed by 40 hex digits; it is the address expected in every stored or picked entry.
     */
    private val friend = "0x000000000000000000000000000000000000dEaD"

    /**
     * blockingFirst waits for the first list the repository emits, so assertions see the stored
     * state right after a save or a delete.
     */
    private fun book(wid: String): List<AddressV3> = AddressBookRepository.getAddressList(wid).blockingFirst()

    /**
     * Only rows currently laid out are children; rows scrolled off screen are not included.
     */
    private fun rows(list: RecyclerView): List<View> = (0 until list.childCount).map { list.getChildAt(it) }

    private fun clickRow(list: RecyclerView, text: String) {
        // texts gives whole strings, so the row must hold text equal to the given value, not
        // merely containing it; the first matching row is tapped.
        AppLauncher.waitFor("no row shows $text") { rows(list).any { text in AppLauncher.texts(it) } }
        rows(list).first { text in AppLauncher.texts(it) }.tap()
        AppLauncher.settle(300)
    }

    /** Picks [coin] in the coin dialog that [tap] opens on [screen]. */
    private fun pickCoin(screen: Activity, tap: View, coin: String) {
        ClickUtil.lastClickTime = 0
        tap.tap()
        // Looks up the CoinSelectDialog attached to the screen; its rows are searched inside its
        // own view.
        val coins = AppLauncher.dialog<CoinSelectDialog>(screen)
        clickRow(coins.requireView().findViewById(R.id.recycler_view), coin)
    }

    private fun save(edit: Activity) {
        // Settling before the tap lets the checks on the typed input update the save control
        // first.
        AppLauncher.settle(300)
        ClickUtil.lastClickTime = 0
        (edit as BaseActionbarActivity).mTxRightTitle.tap()
        AppLauncher.settle(300)
    }

    @Test
    fun anAddressIsAddedListedEditedAndDeletedFromTheMineTab() {
        val wid = MineFixture.wallet("BTC", "ETH")
        val home = MineFixture.mineTab()
        // open taps the Mine tab item with this id and returns the screen it starts.
        val list = MineFixture.open(home, R.id.setting_item_address_book) as AddressListActivity

        // add: pick the coin, a malformed address keeps save off, a valid one is kept
        list.findViewById<View>(R.id.linear_container).tap()
        val add = AppLauncher.follow(shadowOf(list).nextStartedActivity) as AddressEditActivity
        pickCoin(add, add.findViewById(R.id.action_layout), "ETH")
        assertEquals("ETH", add.findViewById<TextView>(R.id.error_text).text.toString())
        add.findViewById<EditText>(R.id.address_input).enter("Alice")
        // The malformed 0x1234 keeps save disabled and makes name_label show address_invalid.
        add.findViewById<EditText>(R.id.name_input).enter("0x1234")
        AppLauncher.settle(300)
        assertFalse(add.mTxRightTitle.isEnabled)
        assertEquals(add.getString(R.string.address_invalid), add.findViewById<TextView>(R.id.name_label).text.toString())
        // The valid address replaces the malformed one in the same field before saving.
        add.findViewById<EditText>(R.id.name_input).enter(friend)
        save(add)
        assertTrue(add.isFinishing)
        // Exactly one entry, Alice with the friend's address, is stored for the wallet.
        assertEquals(listOf("Alice" to friend), book(wid).map { it.name to it.address })

        // the list shows it under all coins and under ETH, not under BTC
        val rows = list.findViewById<RecyclerView>(R.id.recycler_view)
        // With no filter picked, the list shows the entries of every coin.
        AppLauncher.waitFor("the book does not list Alice") { rows(rows).any { "Alice" in AppLauncher.texts(it) } }
        val filter = list.findViewById<TextView>(R.id.title_view)
        pickCoin(list, filter, "BTC")
        // The BTC filter hides the ETH entry; picking ETH then sets the filter's title to ETH.
        AppLauncher.waitFor("BTC still lists Alice") { rows(rows).none { "Alice" in AppLauncher.texts(it) } }
        pickCoin(list, filter, "ETH")
        assertEquals("ETH", filter.text.toString())

        // its row opens the detail (the book stays open), whose edit renames it
        clickRow(rows, "Alice")
        assertFalse(list.isFinishing)
        // The row starts AddressDetailActivity while the list stays open, which the line above
        // asserts.
        val detail = AppLauncher.follow(shadowOf(list).nextStartedActivity) as AddressDetailActivity
        assertTrue(AppLauncher.texts(detail.window.decorView).containsAll(listOf("Alice", "ETH")))
        ClickUtil.lastClickTime = 0
        detail.mTxRightTitle.tap()
        // The detail's right title opens the edit screen for the same entry; saving there changes
        // only the name, and the address stays.
        val edit = AppLauncher.follow(shadowOf(detail).nextStartedActivity) as AddressEditActivity
        edit.findViewById<EditText>(R.id.address_input).enter("Alice B")
        save(edit)
        assertEquals(listOf("Alice B" to friend), book(wid).map { it.name to it.address })
        // The detail is still open and must refresh to show the new name.
        AppLauncher.waitFor("the detail does not show the new name") { "Alice B" in AppLauncher.texts(detail.window.decorView) }

        // delete by the edit screen's link, after its confirm
        ClickUtil.lastClickTime = 0
        detail.mTxRightTitle.tap()
        val again = AppLauncher.follow(shadowOf(detail).nextStartedActivity) as AddressEditActivity
        // scrolledTo brings Delete into view before the tap.
        AppLauncher.textView(again.window.decorView, "Delete").scrolledTo().tap()
        // The entry is removed only after the MessageDialog's confirm; the stored book is then
        // empty.
        AppLauncher.dialog<MessageDialog>(again).confirmButton.tap()
        AppLauncher.settle(300)
        assertTrue(book(wid).isEmpty())
    }

    @Test
    fun theBookIsBackedUpAndItsBackupOfferedForDeletion() {
        MineFixture.wallet("BTC", "ETH")
        val list = MineFixture.open(MineFixture.mineTab(), R.id.setting_item_address_book) as AddressListActivity
        // The list's right icon opens AddrBookSettingActivity.
        list.mIvRightLastIcon.tap()
        val settings = AppLauncher.follow(shadowOf(list).nextStartedActivity) as AddrBookSettingActivity
        settings.findViewById<View>(R.id.container).tap()
        // The backup list is started for a result; Robolectric does not deliver that result on its
        // own, so it is passed back to settings by hand below.
        val started = shadowOf(settings).nextStartedActivityForResult
        val backup = AppLauncher.follow(started.intent) as AddrBookBackupListActivity
        // Selects the wallet row Mine; text_view then starts the backup, which asks for the wallet
        // password.
        clickRow(backup.findViewById(R.id.recycler_view), "Mine")
        backup.findViewById<View>(R.id.text_view).tap()
        val pwd = AppLauncher.dialog<InputPwdDialog>(backup)
        pwd.requireView().findViewById<EditText>(R.id.et_pwd).enter("Password1!")
        pwd.requireView().findViewById<View>(R.id.tx_base_alert_positive).tap()
        // The backup screen finishes once the backup is kept; its result code and intent are then
        // fed to settings.
        AppLauncher.waitFor("the backup is not kept") { backup.isFinishing }
        shadowOf(settings).receiveResult(started.intent, shadowOf(backup).resultCode, shadowOf(backup).resultIntent)

        // the first backup's tip is confirmed, and the settings offer the backup's deletion
        val tip = AppLauncher.dialog<MsgWithTipDialog>(settings)
        tip.confirmButton.tap()
        AppLauncher.waitFor("the tip stays") { !tip.isAdded }
        settings.findViewById<View>(R.id.content_layout).tap()
        // content_layout starts the deletion list, also for a result.
        val delete = AppLauncher.follow(shadowOf(settings).nextStartedActivityForResult.intent)
        clickRow(delete.findViewById(R.id.recycler_view), "Mine")
        delete.findViewById<View>(R.id.text_view).tap()
        val confirm = AppLauncher.dialog<MessageDialog>(delete)
        // The confirm button reads delete, which identifies this dialog as the deletion confirm;
        // it is not tapped.
        assertEquals(delete.getString(R.string.delete), confirm.confirmButton.text.toString())
    }

    @Test
    fun aWalletWhoseBookIsBackedUpIsNotOfferedForBackupAgain() {
        val wid = MineFixture.wallet("BTC", "ETH")
        // the wallet's book is already kept by the backend
        val kept = SecretPayload.checkRequest(wid, "addr_book").apply { addProperty("content", "kept"); addProperty("signature", "-") }
        ServiceLocator.createService(WalletApi2::class.java).postSecretBatch(0L, listOf(kept)).blockingFirst()
        val list = MineFixture.open(MineFixture.mineTab(), R.id.setting_item_address_book) as AddressListActivity
        list.mIvRightLastIcon.tap()
        val settings = AppLauncher.follow(shadowOf(list).nextStartedActivity) as AddrBookSettingActivity
        settings.findViewById<View>(R.id.container).tap()
        val backup = AppLauncher.follow(shadowOf(settings).nextStartedActivityForResult.intent) as AddrBookBackupListActivity
        // tapping its row twice leaves it backed up, with nothing to upload
        clickRow(backup.findViewById(R.id.recycler_view), "Mine")
        clickRow(backup.findViewById(R.id.recycler_view), "Mine")
        // text_view stays disabled after the two taps.
        assertFalse(backup.findViewById<View>(R.id.text_view).isEnabled)
    }

    @Test
    fun theSendScreenPicksItsReceiverFromTheBook() {
        // After Bob is picked, edit_address holds the saved friend address.
        assertEquals(friend, pickBobOnTheSendScreen(null).findViewById<EditText>(R.id.edit_address).text.toString())
    }

    @Test
    fun aReceiverPickedFromTheBookReplacesAScannedOne() {
        // the picked entry stays: the scanned address of the launch is not put back over it
        val send = pickBobOnTheSendScreen("0x00000000000000000000000000000000000dead1")
        assertEquals(friend, send.findViewById<EditText>(R.id.edit_address).text.toString())
    }

    /** Opens ETH's send screen (with a scanned receiver, if given) and picks Bob from the address book. */
    private fun pickBobOnTheSendScreen(scanned: String?): BaseTransferActivity {
        val wid = MineFixture.wallet("BTC", "ETH")
        // Bob is saved straight into the repository for ETH, so the list offers him without going
        // through the edit screen.
        AddressBookRepository.saveAddress(wid, AddressV3().apply { type = "ETH"; name = "Bob"; address = friend }, null)
        val eth = TokenItem().apply { type = "ETH"; symbol = "ETH"; address = "" }
        // resolveActivityClass picks the send screen's class for the token; the token goes in
        // EXTRA_TOKEN_ITEM, and the scanned address is added only when one is given.
        val send = AppLauncher.follow(android.content.Intent(RuntimeEnvironment.getApplication(), BaseTransferActivity.resolveActivityClass(eth))
            .putExtra(BaseTransferActivity.EXTRA_TOKEN_ITEM, eth)
            .apply { if (scanned != null) putExtra(BaseTransferActivity.EXTRA_ADDRESS_STRING, scanned) }) as BaseTransferActivity
        // the form shows once the screen has loaded the coin's balance
        AppLauncher.waitFor("the send form is not shown") { send.findViewById<View>(R.id.image_contact).isShown }
        // image_contact starts AddressListActivity for a result.
        send.findViewById<View>(R.id.image_contact).tap()
        val open = shadowOf(send).nextStartedActivityForResult
        val list = AppLauncher.follow(open.intent) as AddressListActivity
        clickRow(list.findViewById(R.id.recycler_view), "Bob")
        // Picking a row finishes the list; its result is then handed back to the send screen by
        // hand.
        assertTrue(list.isFinishing)
        shadowOf(send).receiveResult(open.intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        // Lets the send screen apply the returned address before the caller reads edit_address.
        AppLauncher.settle(300)
        return send
    }
}
