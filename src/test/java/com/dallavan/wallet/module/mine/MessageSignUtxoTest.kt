package com.dallavan.wallet.module.mine

import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Signing a message with a BTC address (route message_sign/main as the advanced list opens it):
 * the used address and its balance come from the backend.
 */
@RunWith(RobolectricTestRunner::class)
class MessageSignUtxoTest {
    private lateinit var backend: BackendServer

    @Before
    fun start() {
        backend = AppLauncher.startBackend()
    }

    @After
    fun stop() {
        backend.stop()
        MineFixture.reset()
    }

    @Test
    fun aBtcMessageShowsTheUsedAddressAndItsBalance() {
        MineFixture.wallet("BTC", "ETH")
        MineFixture.route("message_sign/main") { putExtra("coin", "BTC") }
        // the used address (shown shortened in the middle) and its balance
        MineFixture.waitUntil("the used address is not shown: ${MineFixture.texts()}") {
            MineFixture.texts().let { t -> t.any { it.startsWith("bc1qcr8te4kr609") } && "0.05" in t }
        }
    }
}
