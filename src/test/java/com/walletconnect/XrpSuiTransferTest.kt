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
 * XRP and SUI as the sending side of an exchange: the chain factory hands out XrpChainService and
 * TokenTransferProvider, whose fees come from the backend's chain arguments in the coin's decimals,
 * and whose checks refuse what the balance can't pay.
 */
@RunWith(RobolectricTestRunner::class)
class XrpSuiTransferTest {

    private lateinit var server: BackendServer
    private val xrp = TokenItem().apply { type = "XRP"; symbol = "XRP" }
    private val sui = TokenItem().apply { type = "SUI"; symbol = "SUI" }

    @Before
    fun startBackend() {
        // the stand-in's own seed plus XRP (fee in drops) and SUI (gas budget in MIST) chains
        val seed = BackendServer::class.java.getResourceAsStream("/seed.json")!!.use {
            JsonParser.parseReader(InputStreamReader(it)).asJsonObject
        }
        fun chain(type: String, name: String, decimal: Int, args: JsonObject) = JsonObject().apply {
            addProperty("type", type); addProperty("symbol", type); addProperty("name", name); addProperty("decimal", decimal)
            add("chain", JsonObject().apply { addProperty("kind", "account"); add("chain_args", args) })
        }
        seed.getAsJsonArray("coins").add(chain("XRP", "XRP", 6, JsonObject().apply { addProperty("fee", "12") }))
        seed.getAsJsonArray("coins").add(chain("SUI", "Sui", 9, JsonObject().apply { addProperty("gas_limit", "2000000") }))
        val file = Files.createTempFile("seed-xrp-sui", ".json")
        Files.writeString(file, seed.toString())
        server = AppLauncher.startBackend(file)
    }

    @After
    fun stopBackend() {
        server.stop()
    }

    @Test
    fun theXrpFeeIsTheChainFeeInDrops() {
        val service = ChainTransferService.create(xrp)
        assertTrue(service is XrpChainService)

        val fee = service.estimateFee(RuntimeEnvironment.getApplication(), xrp, JsonObject()).blockingFirst()

        assertEquals("0.000012", fee.fee)
    }

    @Test
    fun aSuiAmountThatLeavesNoRoomForTheGasBudgetIsRefused() {
        val app = RuntimeEnvironment.getApplication()
        val service = ChainTransferService.create(sui)
        assertTrue(service is TokenTransferProvider)
        val fee = service.estimateFee(app, sui, JsonObject()).blockingFirst().fee
        assertEquals("0.002", fee)
        sui.balance = "1"

        // the amount alone fits, amount plus gas budget does not
        assertEquals(0, service.checkAll(app, sui, fee, "1", "").blockingFirst().errorCode)
        assertEquals(2, service.checkTransferAll(app, sui, fee, "1", "").blockingFirst().errorCode)
        // more than the balance is refused by both
        assertEquals(1, service.checkAll(app, sui, fee, "1.5", "").blockingFirst().errorCode)
        assertEquals(1, service.checkTransferAll(app, sui, fee, "1.5", "").blockingFirst().errorCode)
    }
}
