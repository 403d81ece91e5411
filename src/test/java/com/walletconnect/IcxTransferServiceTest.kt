package com.walletconnect

import com.dallavan.wallet.AppLauncher
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.InputStreamReader
import java.nio.file.Files

/**
 * ICX transfers (step-priced): the chain factory hands out IcxTransferService, whose fee is the
 * backend's step price times its step limit, and whose checks refuse what the balance can't pay.
 */
@RunWith(RobolectricTestRunner::class)
class IcxTransferServiceTest {

    private lateinit var server: BackendServer
    private val icx = TokenItem().apply { type = "ICX"; symbol = "ICX" }

    @Before
    fun startBackend() {
        // the stand-in's own seed plus an ICX chain with ICON's step price and a transfer's step limit
        val seed = BackendServer::class.java.getResourceAsStream("/seed.json")!!.use {
            JsonParser.parseReader(InputStreamReader(it)).asJsonObject
        }
        seed.getAsJsonArray("coins").add(JsonObject().apply {
            addProperty("type", "ICX"); addProperty("symbol", "ICX"); addProperty("name", "ICON"); addProperty("decimal", 18)
            add("chain", JsonObject().apply {
                addProperty("kind", "account"); addProperty("step_price", "0.0000000125"); addProperty("step_limit", "100000")
            })
        })
        val file = Files.createTempFile("seed-icx", ".json")
        Files.writeString(file, seed.toString())
        server = AppLauncher.startBackend(file)
    }

    @After
    fun stopBackend() {
        server.stop()
    }

    @Test
    fun theIcxFeeIsTheStepPriceTimesTheStepLimit() {
        val service = ChainTransferService.create(icx)
        assertTrue(service is IcxTransferService)

        val fee = service.estimateFee(RuntimeEnvironment.getApplication(), icx, JsonObject()).blockingFirst()

        assertEquals("0.00125", fee.fee)
    }

    @Test
    fun anAmountThatLeavesNoRoomForTheFeeIsRefused() {
        val app = RuntimeEnvironment.getApplication()
        val service = ChainTransferService.create(icx)
        icx.balance = "1"

        // the amount alone fits, amount plus fee does not
        assertEquals(0, service.checkAll(app, icx, "0.00125", "1", "").blockingFirst().errorCode)
        assertEquals(2, service.checkTransferAll(app, icx, "0.00125", "1", "").blockingFirst().errorCode)
        // more than the balance is refused by both
        assertEquals(1, service.checkAll(app, icx, "0.00125", "1.5", "").blockingFirst().errorCode)
        assertEquals(1, service.checkTransferAll(app, icx, "0.00125", "1.5", "").blockingFirst().errorCode)
    }
}
