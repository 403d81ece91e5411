/*
 * Checks that the WalletApi and WalletApi2 calls used by the older screens are answered by a
 * BackendServer that AppLauncher starts before each test and stops after it. Each test first
 * resolves the wid of one seeded ETH address through fetchWid, then asks for a coin or token
 * balance under that wid and compares the amount numerically. The call helper subscribes through
 * ServiceLocator's transformer and observer and pumps the main looper until the answer is stored.
 */
package com.dallavan.wallet.api

import com.dallavan.wallet.AppLauncher
import android.os.Looper
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.body.wallet.GetWidBody
import com.dallavan.wallet.model.response.Balance
import com.dallavan.wallet.model.response.token.slp.SLPTokenBalance
import com.dallavan.wallet.model.response.wallet.WidData
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.walletconnect.WalletApi2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.math.BigDecimal

/**
 * The older screens' WalletApi, answered by the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class WalletApiTest {

    private lateinit var server: BackendServer

    @Before
    fun startBackend() {
        server = AppLauncher.startBackend()
    }

    @After
    fun stopBackend() {
        server.stop()
    }

    /**
     * Runs one request to its answer. onSuccess stores the result and onError fails the test with
     * the ApiException's message. An answer delivered through the main looper only arrives when
     * Robolectric idles that looper, so the loop idles it and sleeps 10 ms per turn until a result
     * is set.
     */
    private fun <T> call(request: io.reactivex.Observable<HttpResult<T>>): HttpResult<T> {
        val app = RuntimeEnvironment.getApplication()
        var result: HttpResult<T>? = null
        request.compose(ServiceLocator.forApplication(app))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<T>>(app) {
                override fun onSuccess(t: HttpResult<T>) {
                    result = t
                }

                override fun onError(e: ApiException) {
                    fail(e.message)
                }
            })
        // With no answer, the test fails once about 10 seconds have passed, instead of hanging.
        val deadline = System.currentTimeMillis() + 10_000
        while (result == null) {
            if (System.currentTimeMillis() > deadline) fail("no answer from the backend stand-in")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // The loop only ends once onSuccess has stored a result, so this is non-null here.
        return result!!
    }

    /** The wid of the seeded address: a private-key wallet's key names its address, so the stand-in ties the address to the wid. */
    private fun seededWid(): String {
        // The body names the coin and address joined by a colon; the w_id of the answer is the
        // wallet id that both balance calls use.
        val wid: HttpResult<WidData.Wid> = call(
            ServiceLocator.createService(WalletApi2::class.java)
                .fetchWid(GetWidBody("ETH:0x9858EfFD232B4033E47d90003D41EC34EcaEda94"))
        )
        return wid.data.w_id
    }

    @Test
    fun aWalletsBalanceComesFromTheBackendsLedger() {
        val balance: HttpResult<Balance> = call(
            ServiceLocator.createService(WalletApi::class.java).getBalance(seededWid(), "eth")
        )
        // compareTo is used instead of equals because BigDecimal.equals also compares scale: "2.5"
        // against "2.50" compares as 0 but is not equal.
        assertEquals(0, balance.code)
        // the seed gives that address 2.5 ETH
        assertEquals(0, BigDecimal("2.5").compareTo(BigDecimal(balance.data.balance)))
    }

    @Test
    fun aTokensBalanceComesFromItsCoinAndTokenId() {
        // This call takes the coin, the token's contract address and the wid in that order, unlike
        // getBalance, which takes the wid first.
        val balance: HttpResult<SLPTokenBalance> = call(
            ServiceLocator.createService(WalletApi::class.java)
                .getSlpTokenBalance("eth", "0xdac17f958d2ee523a2206206994597c13d831ec7", seededWid())
        )
        // Passing the message makes a nonzero code fail with the server's own text.
        assertEquals(balance.message, 0, balance.code)
        // the seed gives that address 100 USDT
        assertEquals(0, BigDecimal("100").compareTo(BigDecimal(balance.data.balance)))
    }
}
