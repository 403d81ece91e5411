package com.dallavan.wallet.util.wallet.coin

import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The coin-type checks the older asset-detail and transaction screens branch on: which coins
 * list UTXO addresses, which open the memo detail, which carry frozen balance parts and reload
 * late, and which tokens are SLP tokens.
 */
class CoinUtilAssetTest {

    @Test
    fun utxoCoinsAreTheConfiguredUtxoCoinsWhateverTheCase() {
        listOf("BTC", "bch", "LTC", "DOGE", "BSV", "ZEC", "ada").forEach { assertTrue(it, CoinUtil.isUtxo(it)) }
        listOf("ETH", "TRX", "ATOM", "NOPE", "").forEach { assertFalse(it, CoinUtil.isUtxo(it)) }
        assertFalse(CoinUtil.isUtxo(null))
    }

    @Test
    fun memoCoinsAreTheConfiguredMemoCoinsAndCet() {
        listOf("CET", "cet", "ATOM", "xlm", "TON").forEach { assertTrue(it, CoinUtil.isMemoCoin(it)) }
        // XRP takes a tag, not a memo
        listOf("BTC", "ETH", "XRP").forEach { assertFalse(it, CoinUtil.isMemoCoin(it)) }
    }

    @Test
    fun onlyCetHasFrozenPartsAReloadDelayAndAnAlternateId() {
        assertTrue(CoinUtil.hasFreezeBalance("CET"))
        assertTrue(CoinUtil.isDelayedCoin("cet"))
        assertTrue(CoinUtil.hasAlternateId("CET"))
        listOf("BTC", "ETH", "ATOM").forEach {
            assertFalse(it, CoinUtil.hasFreezeBalance(it))
            assertFalse(it, CoinUtil.isDelayedCoin(it))
            assertFalse(it, CoinUtil.hasAlternateId(it))
        }
    }

    @Test
    fun slpTokensAreSlpTypedItemsWithATokenAddress() {
        assertTrue(CoinUtil.isSlpToken(TokenItem("SLP", "SPICE", "4de69e374a8ed21cbddd47f2338cc0f479dc58daa2bbe11cd604ca488eca0ddf", "Spice")))
        assertFalse(CoinUtil.isSlpToken(TokenItem("SLP", "SLP", "", "no address")))
        assertFalse(CoinUtil.isSlpToken(TokenItem("BCH", "BCH", "", "Bitcoin Cash")))
        assertFalse(CoinUtil.isSlpToken(TokenItem("ETH", "USDT", "0xdac17f958d2ee523a2206206994597c13d831ec7", "Tether")))
        assertFalse(CoinUtil.isSlpToken(null))
    }
}
