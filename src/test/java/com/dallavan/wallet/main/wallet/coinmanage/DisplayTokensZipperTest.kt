/*
 * Calls DisplayTokensZipper.apply directly with hand-built HttpResult values, so no Android
 * runtime or backend is needed. When both codes are 0, the chain list and the token list pass
 * through unchanged. When a code is non-zero, the call throws a RuntimeException that carries that
 * result's message.
 */
package com.dallavan.wallet.main.wallet.coinmanage

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test

/** The coin management lists come from two requests; a failed one fails both, the first one first. */
class DisplayTokensZipperTest {
    private fun <T> result(code: Int, message: String, data: T) =
        HttpResult<T>().apply { this.code = code; this.message = message; this.data = data }

    @Test
    fun bothListsArriveTogether() {
        val tokens = DisplayTokensZipper.apply(
            result(0, "", listOf("BTC", "ETH")),
            result(0, "", listOf(TokenItem("ETH", "USDT", "0xdac1", "Tether")))
        )
        assertEquals(listOf("BTC", "ETH"), tokens.mainChainCoins)
        assertEquals("USDT", tokens.tokenItems.single().symbol)
    }

    @Test
    fun aFailedRequestFailsWithItsMessageTheChainListFirst() {
        try {
            // Both results fail here, and the chain list's message is the one thrown, so the chain
            // result is checked first.
            DisplayTokensZipper.apply(result(1, "chains down", emptyList<String>()), result(2, "tokens down", emptyList<TokenItem>()))
            fail()
        } catch (e: RuntimeException) {
            assertEquals("chains down", e.message)
        }
        try {
            // With the chain result at code 0, the token result's failure is reported with its own
            // message.
            DisplayTokensZipper.apply(result(0, "", listOf("BTC")), result(2, "tokens down", emptyList<TokenItem>()))
            fail()
        } catch (e: RuntimeException) {
            assertEquals("tokens down", e.message)
        }
    }
}
