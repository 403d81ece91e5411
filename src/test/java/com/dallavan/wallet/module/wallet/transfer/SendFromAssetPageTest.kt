package com.dallavan.wallet.module.wallet.transfer

import com.dallavan.wallet.tap
import com.dallavan.wallet.enter
import com.dallavan.wallet.scrolledTo
import android.view.View
import com.dallavan.wallet.module.wallet.transfer.base.CustomFeeActivity
import org.robolectric.Shadows.shadowOf
import android.widget.TextView
import android.widget.EditText
import com.dallavan.wallet.widget.InputPwdDialog
import com.google.android.material.tabs.TabLayout
import com.dallavan.wallet.module.wallet.transfer.bitcoin.BitcoinTransferActivity
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.R
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.transfer.ethereum.EthereumTokenTransferActivity
import com.dallavan.wallet.module.wallet.transfer.ethereum.EthereumTransferActivity
import com.dallavan.wallet.module.wallet.transfer.trx.TrxTransferActivity
import com.dallavan.wallet.module.wallet.transfer.trx.TrxTokenTransferActivity
import com.dallavan.wallet.module.wallet.txdetail.TransactionDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Sends from a coin's asset page (ETH, an ERC-20 token, BTC, TRX, a TRC-20 token, ATOM, SOL): tx_transfer checks the chain's pending transactions, opens the
 * chain's send screen; the fee bar's tier, the confirm dialog and the password sign and broadcast,
 * and the stand-in's ledger holds the transfer.
 */
@RunWith(RobolectricTestRunner::class)
class SendFromAssetPageTest {
    private lateinit var f: SendFixture

    @Before
    fun wallet() {
        f = SendFixture(arrayOf("BTC", "ETH", "TRX", "ATOM", "SOL"), mapOf("TRX" to "1000", "TRX.TR7NHqjeKQxGTCi8q8ZY4pL8otSzgjLj6t" to "50", "ATOM" to "10", "SOL" to "5"))
    }

    @After
    fun stopBackend() {
        f.stop()
    }

    @Test
    fun ethGoesOutAtTheFeeBarsTier() {
        val send = sendScreen<EthereumTransferActivity>(TokenItem("ETH", "ETH", "", "Ethereum"), "2.5")
        val to = "0x000000000000000000000000000000000000dEaD"
        f.enter(send, to, "0.1")
        val first = f.next(send).requireView()
        assertEquals("21000 gas at the average 2 Gwei", "0.000042", first.findViewById<TextView>(R.id.tv_fee).text.toString().substringBefore(' '))

        // the confirm dialog's fee entry opens the fee screen; its bar at the fast end is 3 Gwei
        first.findViewById<View>(R.id.rl_cancel).scrolledTo().tap()
        val started = shadowOf(send).nextStartedActivity
        val custom = AppLauncher.follow(started) as CustomFeeActivity
        f.dragToEnd(custom.findViewById(R.id.vssb_bar))
        custom.findViewById<View>(R.id.text_twelfth).tap()
        shadowOf(send).receiveResult(started, shadowOf(custom).resultCode, shadowOf(custom).resultIntent)
        val confirm = f.confirmDialog(send)
        assertEquals("0.000063", confirm.requireView().findViewById<TextView>(R.id.tv_fee).text.toString().substringBefore(' '))
        val detail = f.confirmAndSend(send, confirm)
        assertTrue(detail is TransactionDetailActivity)
        val sent = f.ledger("eth")
        assertTrue(sent, sent.contains("\"to\":\"${to.lowercase()}\"") && sent.contains("\"gas_price\":\"3000000000\""))
    }

    @Test
    fun btcGoesOutAtTheFeeBarsTier() {
        val page = f.openAssetPage(TokenItem("BTC", "BTC", "", "Bitcoin"))
        // the native SegWit tab (the overview comes first, then legacy, native, nested)
        f.waitFor("the address type tabs") { page.findViewById<TabLayout>(R.id.tabLayout).tabCount == 4 }
        f.tapTab(page, 2)
        val send = f.tapToOpen(page, f.onPage(page, R.id.tx_transfer, tab = 2)) as BitcoinTransferActivity
        f.waitFor("the balance " + send.findViewById<TextView>(R.id.text_label_4).text) { send.findViewById<TextView>(R.id.text_label_4).text.contains("0.05") }
        val to = "1BvBMSEYstWetqTFn5Au4m4GFg7xJaNVN2"
        f.enter(send, to, "0.001")
        val fee = send.findViewById<TextView>(R.id.text_value_5)
        val average = fee.text.toString()
        f.dragToEnd(send.findViewById(R.id.vssb_bar))
        assertEquals("147 vB at the average 10 sat/B", "0.0000147 BTC", average)
        assertEquals("147 vB at the fast 20 sat/B", "0.0000294 BTC", fee.text.toString())
        val confirm = f.next(send)
        // the sender is the tab's native SegWit address
        assertEquals(com.dallavan.wallet.util.wallet.BitcoinUtil.getBitcoinAddressByType("native"),
            confirm.requireView().findViewById<TextView>(R.id.tv_from_address).text.toString())
        val detail = f.confirmAndSend(send, confirm)
        assertTrue(detail is TransactionDetailActivity)
        val sent = f.ledger("btc")
        assertTrue(sent, sent.contains("\"to\":\"$to\"") && sent.contains("\"fee\":\"0.0000294\""))
    }

    @Test
    fun anErc20TokenGoesOut() {
        val usdt = "0xdac17f958d2ee523a2206206994597c13d831ec7"
        val send = sendScreen<EthereumTokenTransferActivity>(TokenItem("ETH", "USDT", usdt, "Tether USD").apply { decimal = 6 }, "100")
        val to = "0x000000000000000000000000000000000000dEaD"
        f.enter(send, to, "12.5")
        assertTrue(f.confirmAndSend(send) is TransactionDetailActivity)
        val sent = f.ledger("eth", usdt)
        assertTrue(sent, sent.contains("\"to\":\"${to.lowercase()}\"", ignoreCase = true) && sent.contains("\"value\":\"12.5\""))
    }
    @Test
    fun aBadAddressTooLargeAnAmountAndAWrongPasswordSendNothing() {
        val send = sendScreen<EthereumTransferActivity>(TokenItem("ETH", "ETH", "", "Ethereum"), "2.5")
        val next = send.findViewById<TextView>(R.id.text_label_1)
        val addressError = send.findViewById<TextView>(R.id.text_label_2)
        val amountError = send.findViewById<TextView>(R.id.text_label_3)

        f.enter(send, "0x1234", "0.1")
        assertEquals(send.getString(R.string.invalid_address), addressError.text.toString())
        assertFalse(next.isEnabled)
        // 3 ETH is more than the 2.5 held; 2.5 leaves nothing for the 0.000042 fee
        for (amount in listOf("3", "2.5")) {
            f.enter(send, "0x000000000000000000000000000000000000dEaD", amount)
            assertEquals(amount, send.getString(R.string.insufficient_balance), amountError.text.toString())
            assertFalse(amount, next.isEnabled)
        }

        f.enter(send, "0x000000000000000000000000000000000000dEaD", "0.1")
        assertEquals(View.GONE, addressError.visibility)
        f.next(send).requireView().findViewById<TextView>(R.id.tv_ok).scrolledTo().tap()
        f.waitFor("the password dialog") { send.supportFragmentManager.fragments.any { it is InputPwdDialog && it.view != null } }
        val pwd = send.supportFragmentManager.fragments.filterIsInstance<InputPwdDialog>().single().requireView()
        pwd.findViewById<EditText>(R.id.et_pwd).enter("Wrong1!pass")
        pwd.findViewById<TextView>(R.id.tx_base_alert_positive).tap()
        f.waitFor("the wrong password tip") { f.onScreen(pwd).any { it.id == R.id.error_tip } }
        assertEquals(send.getString(R.string.incorrect_password), pwd.findViewById<TextView>(R.id.error_tip).text.toString())
        assertFalse(f.ledger("eth"), f.ledger("eth").contains("dead"))
    }
    @Test
    fun trxGoesOut() {
        val send = sendScreen<TrxTransferActivity>(TokenItem("TRX", "TRX", "", "TRON"), "1000")
        val to = "TWGcFtvfxLbXn7zaEe3QhhhdbhcV36YTCS"
        f.enter(send, to, "12")
        // the receiver is not on the chain yet: its account's creation, 1.1 TRX, at every tier of the bar
        val fee = send.findViewById<TextView>(R.id.text_value_5)
        f.waitFor("the fee: " + fee.text) { fee.text.toString() == "1.1 TRX" }
        f.dragToEnd(send.findViewById(R.id.vssb_bar))
        assertEquals("1.1 TRX", fee.text.toString())
        val detail = f.confirmAndSend(send) as TransactionDetailActivity
        // the chain takes the fee it quoted: the detail shows it and the balance drops by amount and fee
        f.waitFor("the detail's fee") { detail.findViewById<TextView>(R.id.tx_detail_fee).text.toString() == "1.1 TRX" }
        val sent = f.ledger("trx")
        assertTrue(sent, sent.contains("\"to\":\"$to\"") && sent.contains("\"value\":\"12\""))
        assertEquals("986.9", trxLeft())
    }
    @Test
    fun aMistypedTrxReceiverKeepsNextOff() {
        val send = sendScreen<TrxTransferActivity>(TokenItem("TRX", "TRX", "", "TRON"), "1000")
        val next = send.findViewById<TextView>(R.id.text_label_1)
        f.enter(send, "TWGcFtvfxLbXn7zaEe3QhhhdbhcV36YTCS", "12")
        f.waitFor("next enabled") { next.isEnabled }
        // its last letter lost: no TRON address, though the stand-in's existence check answers for it
        send.findViewById<EditText>(R.id.edit_address).enter("TWGcFtvfxLbXn7zaEe3QhhhdbhcV36YTC")
        f.waitFor("the existence check") { !send.isProgressDialogShowing }
        assertEquals(send.getString(R.string.address_invalid), send.findViewById<TextView>(R.id.text_label_2).text.toString())
        assertFalse(next.isEnabled)
    }
    @Test
    fun atomGoesOut() {
        val send = sendScreen<com.dallavan.wallet.module.wallet.transfer.cosmos.CosmosTransferActivity>(TokenItem("ATOM", "ATOM", "", "Cosmos"), "10")
        val to = "cosmos1qypqxpq9qcrsszg2pvxq6rs0zqg3yyc5lzv7xu"
        f.enter(send, to, "1.5")
        // the memo field the screen shows (under its label) is the one signed; the fee bar's fast end
        val memo = send.findViewById<EditText>(R.id.edit_nonce)
        assertTrue(f.onScreen(send.window.decorView).contains(memo))
        memo.enter("rent")
        val fee = send.findViewById<TextView>(R.id.text_value_5)
        assertEquals("200000 gas at the slow 0.025 uatom", "0.005 ATOM", fee.text.toString())
        f.dragToEnd(send.findViewById(R.id.vssb_bar))
        assertEquals("200000 gas at the fast 0.03 uatom", "0.006 ATOM", fee.text.toString())
        val confirm = f.next(send)
        assertEquals("rent", confirm.requireView().findViewById<TextView>(R.id.tv_remark).text.toString())
        assertTrue(f.confirmAndSend(send, confirm) is TransactionDetailActivity)
        val sent = f.ledger("atom")
        assertTrue(sent, sent.contains("\"to\":\"$to\"") && sent.contains("\"value\":\"1.5\"") && sent.contains("\"memo\":\"rent\""))
        val balance = java.net.URL(f.backend.url() + "res/atom/wallets/balance").openConnection()
            .apply { setRequestProperty("X-WID", f.wid) }.getInputStream().reader().readText()
        assertTrue(balance, balance.contains("\"available\":\"8.494\""))
    }
    @Test
    fun solGoesOut() {
        val send = sendScreen<com.dallavan.wallet.module.wallet.transfer.solana.SolanaTransferActivity>(TokenItem("SOL", "SOL", "", "Solana"), "5")
        val to = "9WzDXwBbmkg8ZTbNMqUxvQRAyrZzDsGYdLVL9zYtAWWM"
        f.enter(send, to, "1.5")
        // the chain's fee of 5000 lamports a signature
        assertEquals("0.000005 SOL", send.findViewById<TextView>(R.id.text_value_5).text.toString())
        assertTrue(f.confirmAndSend(send) is TransactionDetailActivity)
        val sent = f.ledger("sol")
        assertTrue(sent, sent.contains("\"to\":\"$to\"") && sent.contains("\"value\":\"1.5\""))
        val left = com.walletconnect.ServiceLocator.createService(com.walletconnect.CardanoApi::class.java).getBalance("sol").blockingFirst().data.balance
        assertEquals("the 5 SOL less the 1.5 sent and the fee", "3.499995", left)
    }
    @Test
    fun trc20TokenGoesOut() {
        val usdt = "TR7NHqjeKQxGTCi8q8ZY4pL8otSzgjLj6t"
        val send = sendScreen<TrxTokenTransferActivity>(TokenItem("TRX", "USDT", usdt, "Tether USD").apply { decimal = 6 }, "50")
        val to = "TWGcFtvfxLbXn7zaEe3QhhhdbhcV36YTCS"
        // the amount first, then the receiver: Next waits for the fee of the transfer to them, the fee bar moved meanwhile
        send.findViewById<EditText>(R.id.edit_amount).enter("12.5")
        val answer = f.backend.hold("res/trx/chainargs")
        send.findViewById<EditText>(R.id.edit_address).enter(to)
        f.dragToEnd(send.findViewById(R.id.vssb_bar))
        assertFalse(send.findViewById<View>(R.id.text_label_1).isEnabled)
        answer.countDown()
        val confirm = f.next(send)
        // the token's transfer to a receiver who holds none: 29650 energy at 420 sun (the account stakes none), on the form and the confirm sheet
        assertEquals("12.453 TRX", send.findViewById<TextView>(R.id.text_value_5).text.toString())
        assertEquals("12.453 TRX", confirm.requireView().findViewById<TextView>(R.id.tv_fee).text.toString())
        val detail = f.confirmAndSend(send, confirm) as TransactionDetailActivity
        // the detail shows the stand-in's record of the token transfer
        f.waitFor("the detail") { detail.findViewById<TextView>(R.id.tx_detail_value).text.toString() == "-12.5" }
        val sent = f.ledger("trx", usdt)
        assertTrue(sent, sent.contains("\"to\":\"$to\"") && sent.contains("\"value\":\"12.5\""))
        val balance = java.net.URL(f.backend.url() + "res/trx/token/$usdt/wallets/balance").openConnection()
            .apply { setRequestProperty("X-WID", f.wid) }.getInputStream().bufferedReader().use { it.readText() }
        assertTrue(balance, balance.contains("\"balance\":\"37.5\""))
        assertEquals("the 1000 TRX less the fee", "987.547", trxLeft())
    }

    @Test
    fun aLateExistenceAnswerForAnEarlierXlmReceiverLeavesNextOff() {
        f.stop()
        f = SendFixture(arrayOf("BTC", "XLM"), mapOf("XLM" to "100"), listOf(
            """{"type": "XLM", "symbol": "XLM", "name": "Stellar", "decimal": 7, "net_name": "Stellar", "price_usd": "0.1", "change_24h": "0", "market_cap_usd": "1", "chain": {"kind": "account"}}"""))
        // the asset page lets an account on only once the balance marks it active, which the stand-in's doesn't: the send screen is started as the page starts it
        val send = AppLauncher.follow(android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.dallavan.wallet.module.wallet.transfer.xlm.XLMTransferActivity::class.java)
            .putExtra(com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity.EXTRA_TOKEN_ITEM, TokenItem("XLM", "XLM", "", "Stellar"))) as com.dallavan.wallet.module.wallet.transfer.xlm.XLMTransferActivity
        f.waitFor("the balance") { send.findViewById<TextView>(R.id.text_label_4).text.contains("100") }
        val address = send.findViewById<EditText>(R.id.edit_address)
        send.findViewById<EditText>(R.id.edit_amount).enter("1")
        // the receiver's existence check is slow; the user leaves its spinner with back and mistypes the receiver
        val answer = f.backend.hold("res/xlm/addrexist")
        address.enter("GAAZI4TCR3TY5OJHCTJC2A4QSY6CJWJH5IAJTGKIN2ER7LBNVKOCCWN7")
        val spinner = { send.supportFragmentManager.findFragmentByTag("ProgressDialog") as androidx.fragment.app.DialogFragment? }
        f.waitFor("the existence check's spinner") { spinner()?.dialog?.isShowing == true }
        spinner()!!.requireDialog().onBackPressed()
        f.waitFor("the spinner gone") { !send.isProgressDialogShowing }
        address.enter("GAAZI4TCR3TY5OJHCTJC2A4QSY6CJWJH5IAJTGKIN2ER7LBNVKOCCWN")
        answer.countDown()
        // the answer for the earlier receiver must not enable Next for the mistyped one
        val next = send.findViewById<View>(R.id.text_label_1)
        AppLauncher.briefly { next.isEnabled }
        assertFalse(next.isEnabled)
    }

    @Test
    fun anXrpBalanceTheServerRefusesIsShownNotLeftLoading() {
        f.stop()
        // a server without the XRP chain refuses its balance and chain arguments: an error code and no data
        f = SendFixture(arrayOf("BTC", "XRP"))
        val send = AppLauncher.follow(android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.dallavan.wallet.module.wallet.transfer.xrp.XRPTransferActivity::class.java)
            .putExtra(com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity.EXTRA_TOKEN_ITEM, TokenItem("XRP", "XRP", "", "XRP"))) as com.dallavan.wallet.module.wallet.transfer.xrp.XRPTransferActivity
        f.waitFor("the refusal shown instead of the loading") { !send.isProgressShowing }
        assertEquals("unsupported coin: xrp", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    private fun trxLeft() = com.walletconnect.ServiceLocator.createService(com.walletconnect.CardanoApi::class.java).getBalance("trx").blockingFirst().data.balance

    /** [token]'s send screen as its asset page's send button opens it, once it shows the [balance]. */
    private inline fun <reified T : android.app.Activity> sendScreen(token: TokenItem, balance: String): T {
        val page = f.openAssetPage(token)
        val send = f.tapToOpen(page, f.onPage(page, R.id.tx_transfer)) as T
        f.waitFor("the balance") { send.findViewById<TextView>(R.id.text_label_4).text.contains(balance) }
        return send
    }
}
