/*
 * Runs the custom-network and custom-token flows end to end under Robolectric. Each test starts
 * with no wallet, emptied network and token caches, a local backend and a local EVM JSON-RPC node,
 * then registers a wallet. Screens are followed through the intents each one starts. Compose
 * screens are driven through their semantics nodes and View screens through taps, and results are
 * checked against the node's balances and the caches. The helpers build on each other in order:
 * chainPicker opens the picker, networkForm goes from the picker's add row through the recommend
 * screen to the form, and send12Point5 runs a send from a detail page until the send page
 * finishes.
 */
package com.dallavan.wallet.compose.modules.custom

import com.dallavan.wallet.tap
import com.dallavan.wallet.enter
import com.dallavan.wallet.scrolledTo
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.backend.BackendServer
import com.dallavan.backend.EvmRpcNode
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.AppLauncher.waitFor
import com.dallavan.wallet.ComposeScreen
import com.dallavan.wallet.R
import com.dallavan.wallet.texts
import com.dallavan.wallet.textView
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.compose.modules.custom.customcoin.CustomCoinViewModel
import com.dallavan.wallet.model.response.wallet.ChainItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItemCustom
import com.dallavan.wallet.module.home.SelectChainDialog
import com.dallavan.wallet.module.wallet.assetmanage.AssetManageActivity
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.cache.CustomCoinCacheUtil
import com.dallavan.wallet.util.cache.CustomNetCacheUtil
import com.dallavan.wallet.util.wallet.coin.CoinConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.math.BigInteger

/**
 * A custom EVM network and a token on it, added from the manage-tokens screen (its chain picker's
 * "add custom" row and its custom-token bar), listed there, and the token sent from its detail
 * page through the network's own JSON-RPC node.
 */
@RunWith(RobolectricTestRunner::class)
class CustomNetworkTest {
    private lateinit var backend: BackendServer
    private lateinit var node: EvmRpcNode
    /**
     * The sender whose token and native balances on the node are checked after each send.
     */
    private val me = "0x9858EfFD232B4033E47d90003D41EC34EcaEda94"
    /**
     * The contract address typed into the token form and used to read token balances from the
     * node.
     */
    private val contract = "0x7a3b1e5c9d2f4a6b8c0e1f2a3b4c5d6e7f809a1b"

    @Before
    fun start() {
        // The caches are static, so they are reset before each test; otherwise a network saved by
        // one test would make the form report it as existing in the next.
        AppLauncher.noWallet()
        CustomNetCacheUtil.cacheList = ArrayList()
        CustomNetCacheUtil.recommendSelectChain = null
        CustomCoinCacheUtil.cacheList = ArrayList()
        backend = AppLauncher.startBackend()
        node = EvmRpcNode.start(0)
        AppLauncher.registerWallet("Custom", "BTC", "ETH")
        MMKVUtil.saveBool("asset_guide", true)
    }

    @After
    fun stop() {
        node.stop()
        backend.stop()
    }

    private fun tap(view: View) {
        // Resetting the last click time lets taps that come in quick succession pass ClickUtil's
        // repeated-click check.
        ClickUtil.lastClickTime = 0
        view.tap()
        AppLauncher.settle(300)
    }

    private fun manage() = AppLauncher.follow(Intent(RuntimeEnvironment.getApplication(), AssetManageActivity::class.java)) as FragmentActivity

    /** The manage screen's chain picker. */
    private fun chainPicker(manage: FragmentActivity): RecyclerView {
        // The picker opens when the parent of the tip_five view is tapped.
        tap(manage.findViewById<View>(R.id.tip_five).parent as View)
        // last() picks the dialog added most recently when earlier pickers are still in the
        // fragment manager.
        return manage.supportFragmentManager.fragments.filterIsInstance<SelectChainDialog>().last().dialog!!.findViewById<RecyclerView>(R.id.chain_list)
    }

    /** The network form, opened by the recommend screen's "Add". */
    private fun networkForm(manage: FragmentActivity): Activity {
        // Row 0 of the picker holds the add-custom entry.
        tap(chainPicker(manage).findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.rl_add_custom))
        val recommend = AppLauncher.follow(shadowOf(manage).nextStartedActivity)
        ComposeScreen.click(recommend, "Add")
        val form = AppLauncher.follow(shadowOf(recommend).nextStartedActivity)
        // Asserting the custom/net route catches a wrong screen before any field is typed into.
        assertEquals("custom/net", (form as ComposeMainActivity).navController.currentDestination!!.route)
        return form
    }

    /** The token's detail page, 500 held, sends 12.5 of it to 0x…dEaD under the wallet's password; the send page. */
    private fun send12Point5(detail: Activity): Activity {
        // Waiting for the 500.00 balance ensures the node's balance has loaded before Send is
        // tapped.
        waitFor("the token balance was not read from the node") { ComposeScreen.has(detail, "500.00") }
        ComposeScreen.click(detail, "Send")
        val send = AppLauncher.follow(shadowOf(detail).nextStartedActivity)
        // The fields are filled only once the fee, worked out from the node's gas price, is shown.
        waitFor("the gas price was not read from the node") { ComposeScreen.has(send, "0.00006 DLA") }
        // Field indexes follow the page's text fields in order: 0 is the recipient, 1 the amount,
        // and 3 the password field that appears after Next.
        ComposeScreen.type(send, 0, "0x000000000000000000000000000000000000dEaD")
        ComposeScreen.type(send, 1, "12.5")
        // the send page scrolls to its Next at the default screen
        generateSequence(ComposeScreen.node(send, "Next")) { it.parent }.first { it.config.contains(SemanticsActions.ScrollBy) }
            .config[SemanticsActions.ScrollBy].action!!.invoke(0f, 1000f)
        AppLauncher.settle(300)
        ComposeScreen.click(send, "Next")
        waitFor("the password was not asked") { ComposeScreen.has(send, "Confirm") }
        ComposeScreen.type(send, 3, "Password1!")
        ComposeScreen.click(send, "Confirm")
        // The send page finishes itself once the transfer has been sent, which is the signal to
        // check the balances.
        waitFor("the transfer was not sent") { send.isFinishing }
        return send
    }

    /**
     * Finds the first clickable node whose texts include text, and reports it as enabled when it
     * lacks the Disabled property.
     */
    private fun enabled(screen: Activity, text: String) = ComposeScreen.nodes(screen)
        .first { ComposeScreen.texts(it).contains(text) && it.config.contains(SemanticsActions.OnClick) }
        .config.contains(SemanticsProperties.Disabled).not()

    @Test
    fun aNetworkAndItsTokenAreAddedListedAndTheTokenIsSent() {
        // the manage screen as the home's title opens it
        val home = AppLauncher.launch()
        // Tapping the home title opens the manage screen.
        tap(home.findViewById(R.id.in_text_view_title))
        val manage = AppLauncher.follow(shadowOf(home).nextStartedActivity) as FragmentActivity
        val form = networkForm(manage)
        ComposeScreen.type(form, 0, node.url())
        ComposeScreen.type(form, 1, "Dalla Testnet")
        // Field 2 is the chain id, which must equal the id the node reports, as the mismatch test
        // shows.
        ComposeScreen.type(form, 2, "20260")
        // the form scrolls to its symbol field at the default screen
        ComposeScreen.nodes(form).last { it.config.contains(SemanticsActions.ScrollBy) }.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 1000f)
        AppLauncher.settle(300)
        ComposeScreen.type(form, 3, "DLA")
        ComposeScreen.click(form, "Save")
        // The success message includes the chain id.
        waitFor("the network was not saved") { ComposeScreen.has(form, form.getString(R.string.add_custom_net_success, "20260")) }
        // single() also proves that exactly one network was saved.
        assertTrue(CustomNetCacheUtil.getCustomNetList().single().isCustom)

        // the token: the form reads its name, symbol and decimals from the network's node
        tap(manage.findViewById(R.id.bottom_bar))
        val coin = AppLauncher.follow(shadowOf(manage).nextStartedActivity) as ComposeMainActivity
        ComposeScreen.click(coin, "Chain")
        // Scrolls the chain list to the index just past the built-in EVM chains so that the custom
        // network's entry is composed and can be clicked.
        ComposeScreen.nodes(coin).first { it.config.contains(SemanticsActions.ScrollToIndex) }
            .config[SemanticsActions.ScrollToIndex].action!!.invoke(CoinConfig.EVM_COINS.size)
        AppLauncher.settle(300)
        ComposeScreen.click(coin, "Dalla Testnet")
        val model = ViewModelProvider(coin.navController.currentBackStackEntry!!)[CustomCoinViewModel::class.java]
        // The view model's private finished flag is read by reflection. Together with the selected
        // chain's name, it shows the switch completed before the contract is typed.
        val switched = model.javaClass.getDeclaredField("finished").apply { isAccessible = true }
        waitFor("the chain was not switched") { model.selectChainItem.value!!.chainFullName == "Dalla Testnet" && switched.getBoolean(model) }
        ComposeScreen.type(coin, 0, contract)
        waitFor("the token was not found on the node") { ComposeScreen.has(coin, "Add now") }
        ComposeScreen.click(coin, "Add now")
        // The decimals read from the node fill the form: 18 for this contract.
        assertEquals("18", model.tokenDecimals.value)
        // the form scrolls to its Next at the default screen
        generateSequence(ComposeScreen.node(coin, "Next")) { it.parent }.first { it.config.contains(SemanticsActions.ScrollBy) }
            .config[SemanticsActions.ScrollBy].action!!.invoke(0f, 1000f)
        AppLauncher.settle(300)
        ComposeScreen.click(coin, "Next")
        // The toast is the only sign that the token was saved.
        assertEquals(coin.getString(R.string.add_custom_token_ok), ShadowToast.getTextOfLatestToast())
        coin.finish()
        // the home lists the token at once
        val homeList = home.findViewById<RecyclerView>(R.id.swipe_recyclerView)
        // the list scrolls down to it at the default screen
        waitFor("the token was not listed on the home") { homeList.scrollBy(0, 200); AppLauncher.texts(homeList).contains("DLT") }

        // the network's assets on the manage screen: its coin and the token
        val picker = chainPicker(manage)
        // the picker's search finds the network
        picker.rootView.findViewById<TextView>(R.id.search_input).enter("Dalla")
        AppLauncher.settle(300)
        // Only the laid-out children are searched, and the search filter keeps the network's row
        // among them.
        val row = (0 until picker.childCount).map { picker.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tx_chain_full_name)?.text == "Dalla Testnet" }
        tap(row.findViewById(R.id.ll_chain_full_name))
        val list = manage.findViewById<RecyclerView>(R.id.recycler_view)
        // Two rows, the network's native coin DLA and the saved token DLT, in that order.
        AppLauncher.waitFor("the network's assets are not listed") { list.childCount == 2 }
        assertEquals(listOf("DLA", "DLT"), (0 until list.childCount).map {
            list.getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString()
        })

        // the token's home row opens its detail page, which sends 12.5 DLT
        manage.finish()
        AppLauncher.settle(300)
        // Walks up from the DLT text view to the view whose parent is the list, which is the row
        // itself, and scrolls it into view.
        val homeRow = generateSequence<View>(AppLauncher.textView(homeList, "DLT")) { it.parent as? View }.first { it.parent is RecyclerView }.scrolledTo()
        // its switch (the sort screen's) opens nothing on the home
        tap(homeRow.findViewById(R.id.item_custom_checkbox))
        // Tapping the checkbox starts no activity, and the next check shows it opens no dialog in
        // any child fragment manager.
        assertEquals(null, shadowOf(home).peekNextStartedActivity())
        assertEquals(emptyList<Any>(), (home as FragmentActivity).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<androidx.fragment.app.DialogFragment>())
        tap(homeRow)
        val detail = AppLauncher.follow(shadowOf(home).nextStartedActivity)
        val send = send12Point5(detail)
        assertEquals(send.getString(R.string.transfer_success), ShadowToast.getTextOfLatestToast())
        // With 18 decimals, 10^17 is 0.1 token, so 125 units of it are the 12.5 sent and 4875
        // units are the 487.5 left of 500.
        val unit = BigInteger.TEN.pow(17)
        assertEquals(unit.multiply(BigInteger.valueOf(125)), node.tokenBalance(contract, "0x000000000000000000000000000000000000dEaD"))
        assertEquals(unit.multiply(BigInteger.valueOf(4875)), node.tokenBalance(contract, me))
        // the fee of the 50,416 gas the transfer used (intrinsic, call data, two balance writes) at 1 gwei
        assertEquals(BigInteger.TEN.pow(18).multiply(BigInteger.valueOf(3)).subtract(BigInteger.valueOf(50_416_000_000_000L)), node.balance(me))
    }

    @Test
    fun aSixDecimalsTokenIsSentInItsOwnUnits() {
        // the network and a token of 6 decimals on it, as their forms save them
        val usd = "0x5b2c4d6e8f0a1b3c5d7e9f1a2b4c6d8e0f1a3b5c"
        // Saved straight into the caches, skipping both forms; the token's chain fields copy the
        // network's values so the token is bound to that node.
        val net = ChainItem("DLA", "Dalla Testnet", node.url(), "20260", isCustom = true)
        CustomNetCacheUtil.saveCustomNet(net)
        CustomCoinCacheUtil.saveCustomCoin(TokenItemCustom(symbol = "DLU", address = usd, name = "Dalla USD", checked = true).apply {
            chainId = net.chainId; chainFullName = net.chainFullName; rpc = net.rpc; decimals = "6"
        })
        val home = AppLauncher.launch()
        val homeList = home.findViewById<RecyclerView>(R.id.swipe_recyclerView)
        waitFor("the token was not listed on the home") { homeList.scrollBy(0, 200); AppLauncher.texts(homeList).contains("DLU") }
        tap(generateSequence<View>(AppLauncher.textView(homeList, "DLU")) { it.parent as? View }.first { it.parent is RecyclerView }.scrolledTo())
        val detail = AppLauncher.follow(shadowOf(home).nextStartedActivity)
        send12Point5(detail)
        // 12.5 DLU is 12,500,000 of its smallest unit
        assertEquals(BigInteger.valueOf(12_500_000), node.tokenBalance(usd, "0x000000000000000000000000000000000000dEaD"))
        // 500 held minus 12.5 sent leaves 487.5, which is 487,500,000 units at 6 decimals.
        assertEquals(BigInteger.valueOf(487_500_000), node.tokenBalance(usd, me))
    }

    @Test
    fun theNetworkFormRefusesAMismatchedChainIdAndANetworkAddedTwice() {
        val manage = manage()
        val form = networkForm(manage)
        ComposeScreen.type(form, 0, node.url())
        ComposeScreen.type(form, 1, "Dalla Testnet")
        // Chain id 1 differs from the node's, so Test connection shows the mismatch message naming
        // the node's id 20260, and Save stays disabled.
        ComposeScreen.type(form, 2, "1")
        ComposeScreen.click(form, "Test connection")
        val mismatch = form.getString(R.string.chain_id_mismatch, "20260")
        waitFor("the node's chain id was not compared") { ComposeScreen.has(form, mismatch) }
        assertTrue(!enabled(form, "Save"))

        // With the matching id typed in, the save goes through.
        ComposeScreen.type(form, 2, "20260")
        ComposeScreen.click(form, "Save")
        // Waits on the cache rather than on a message: one network saved.
        waitFor("the network was not saved") { CustomNetCacheUtil.getCustomNetList().size == 1 }
        form.finish()

        val again = networkForm(manage)
        ComposeScreen.type(again, 0, node.url())
        // Typing the same RPC URL alone is enough for the form to flag the network as existing and
        // disable Test connection.
        assertTrue(ComposeScreen.has(again, again.getString(R.string.network_exists)))
        assertTrue(!enabled(again, "Test connection"))
    }
}
