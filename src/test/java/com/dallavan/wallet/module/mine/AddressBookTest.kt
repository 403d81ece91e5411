package com.dallavan.wallet.module.mine

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.R
import com.dallavan.wallet.texts
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.model.address.AddressV3
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.addressbook.AddressEditActivity
import com.dallavan.wallet.module.wallet.addressbook.AddressListActivity
import com.dallavan.wallet.module.wallet.addressbook.CoinSelectDialog
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.widget.MessageDialog
import com.walletconnect.AddressBookRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The address book from the Mine tab: an address is added (a malformed one is refused), edited and
 * deleted, and the send screen picks one as its receiver.
 */
@RunWith(RobolectricTestRunner::class)
class AddressBookTest {
    @get:Rule val backend = MineFixture.Backend()
    private val friend = "0x000000000000000000000000000000000000dEaD"

    private fun book(wid: String): List<AddressV3> = AddressBookRepository.getAddressList(wid).blockingFirst()

    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun clickRow(list: RecyclerView, text: String) {
        AppLauncher.waitFor("no row shows $text") { rows(list).any { text in AppLauncher.texts(it) } }
        rows(list).first { text in AppLauncher.texts(it) }.performClick()
        AppLauncher.settle(300)
    }

    private fun save(edit: Activity) {
        AppLauncher.settle(300)
        ClickUtil.lastClickTime = 0
        (edit as BaseActionbarActivity).mTxRightTitle.performClick()
        AppLauncher.settle(300)
    }

    @Test
    fun anAddressIsAddedEditedAndDeletedFromTheMineTab() {
        val wid = MineFixture.wallet("BTC", "ETH")
        val home = MineFixture.mineTab()
        home.findViewById<View>(R.id.setting_item_address_book).performClick()
        val list = AppLauncher.follow(shadowOf(home).nextStartedActivity) as AddressListActivity
        assertFalse(list.isFinishing)
        AppLauncher.settle(500)

        // add: pick the coin, a malformed address keeps save off, a valid one is kept
        list.findViewById<View>(R.id.linear_container).performClick()
        val add = AppLauncher.follow(shadowOf(list).nextStartedActivity) as AddressEditActivity
        add.findViewById<View>(R.id.action_layout).performClick()
        AppLauncher.settle(300)
        val coins = add.supportFragmentManager.fragments.filterIsInstance<CoinSelectDialog>().single()
        clickRow(coins.requireView().findViewById(R.id.recycler_view), "ETH")
        assertEquals("ETH", add.findViewById<TextView>(R.id.error_text).text.toString())
        add.findViewById<EditText>(R.id.address_input).setText("Alice")
        add.findViewById<EditText>(R.id.name_input).setText("0x1234")
        AppLauncher.settle(300)
        assertFalse(add.mTxRightTitle.isEnabled)
        assertEquals(add.getString(R.string.address_invalid), add.findViewById<TextView>(R.id.name_label).text.toString())
        add.findViewById<EditText>(R.id.name_input).setText(friend)
        save(add)
        assertTrue(add.isFinishing)
        assertEquals(listOf("Alice" to friend), book(wid).map { it.name to it.address })

        // edit, as the list's detail action opens it
        val entry = book(wid).single()
        list.openDetailOrEdit(entry)
        val stack = shadowOf(list).nextStartedActivity
        val edit = Robolectric.buildActivity(AddressEditActivity::class.java, shadowOf(list).nextStartedActivity ?: stack).setup().get()
        AppLauncher.settle(300)
        edit.findViewById<EditText>(R.id.address_input).setText("Alice B")
        save(edit)
        assertEquals(listOf("Alice B" to friend), book(wid).map { it.name to it.address })

        // delete from the edit screen, after its confirm
        val again = Robolectric.buildActivity(AddressEditActivity::class.java,
            android.content.Intent(RuntimeEnvironment.getApplication(), AddressEditActivity::class.java)
                .putExtra("address", book(wid).single()).putExtra("edit", true).putExtra("wid", wid)).setup().get()
        AppLauncher.settle(300)
        again.findViewById<View>(R.id.tip_text).performClick()
        AppLauncher.settle(300)
        again.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().single().confirmButton.performClick()
        AppLauncher.settle(300)
        assertTrue(book(wid).isEmpty())
    }

    @Test
    fun theSendScreenPicksItsReceiverFromTheBook() {
        val wid = MineFixture.wallet("BTC", "ETH")
        AddressBookRepository.saveAddress(wid, AddressV3().apply { type = "ETH"; name = "Bob"; address = friend }, null)
        val eth = TokenItem().apply { type = "ETH"; symbol = "ETH"; address = "" }
        val send = AppLauncher.follow(android.content.Intent(RuntimeEnvironment.getApplication(), BaseTransferActivity.resolveActivityClass(eth))
            .putExtra(BaseTransferActivity.EXTRA_TOKEN_ITEM, eth)) as BaseTransferActivity
        send.findViewById<View>(R.id.image_contact).performClick()
        val open = shadowOf(send).nextStartedActivityForResult
        val list = AppLauncher.follow(open.intent) as AddressListActivity
        clickRow(list.findViewById(R.id.recycler_view), "Bob")
        assertTrue(list.isFinishing)
        shadowOf(send).receiveResult(open.intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        AppLauncher.settle(300)
        assertEquals(friend, send.findViewById<EditText>(R.id.edit_address).text.toString())
    }
}
