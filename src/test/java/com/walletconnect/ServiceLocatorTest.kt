/*
 * Sends API calls through ServiceLocator to a local BackendServer, which AppLauncher starts before
 * each test and which is stopped after it. Each call is composed with
 * ServiceLocator.forApplication and subscribed with an HttpObserver whose onSuccess or onError
 * saves the outcome in a local variable. awaitMainLooper then runs main-looper tasks until that
 * variable is set, or fails the test after ten seconds.
 */
package com.walletconnect

import com.dallavan.wallet.AppLauncher
import android.os.Looper
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.api.NearApi
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.body.wallet.GetWidBody
import com.dallavan.wallet.model.response.near.NearAccount
import com.dallavan.wallet.model.response.wallet.WidData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Requests through ServiceLocator and the app's API interfaces, answered by the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ServiceLocatorTest {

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
     * Posts GetWidBody(key) through WalletApi2 and waits for the saved result; an error fails the
     * test with the ApiException's message.
     */
    private fun fetchWid(key: String): HttpResult<WidData.Wid> {
        val app = RuntimeEnvironment.getApplication()
        var result: HttpResult<WidData.Wid>? = null
        ServiceLocator.createService(WalletApi2::class.java).fetchWid(GetWidBody(key))
            .compose(ServiceLocator.forApplication(app))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<WidData.Wid>>(app) {
                override fun onSuccess(t: HttpResult<WidData.Wid>) {
                    result = t
                }

                override fun onError(e: ApiException) {
                    fail(e.message)
                }
            })
        // The result stays null until the observer is called, so the helper keeps running
        // main-looper tasks instead of returning at once.
        awaitMainLooper { result != null }
        return result!!
    }

    @Test
    fun walletRegistrationGetsItsWidFromTheBackend() {
        val first = fetchWid("xpub-wallet-one")
        // Code 0 is the success code BackendServer puts in every envelope it answers from a
        // matched route.
        assertEquals(0, first.code)
        assertTrue(first.data.w_id.isNotEmpty())
        // Asking twice with one key must give the same w_id, and a different key must give another
        // one.
        assertEquals(first.data.w_id, fetchWid("xpub-wallet-one").data.w_id)
        assertNotEquals(first.data.w_id, fetchWid("xpub-wallet-two").data.w_id)
    }

    @Test
    fun aFailedCallReachesOnErrorWithTheEnvelopesCodeAndMessage() {
        val app = RuntimeEnvironment.getApplication()
        var error: ApiException? = null
        // the stand-in serves no NEAR account, so it answers 404 with its error envelope
        ServiceLocator.createService(NearApi::class.java).getNearAccount()
            .compose(ServiceLocator.forApplication(app))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<NearAccount>>(app) {
                override fun onSuccess(t: HttpResult<NearAccount>) {
                    fail("a failed call reached onSuccess")
                }

                override fun onError(e: ApiException) {
                    error = e
                }
            })
        awaitMainLooper { error != null }
        // BackendServer answers an unmatched route with HTTP 404, envelope code 404 and "no such
        // endpoint: " plus the method and path. The test expects ApiException to carry both
        // values.
        assertEquals(404, error!!.code)
        assertEquals("no such endpoint: GET /res/near/account", error!!.message)
    }

    /**
     * Checks done() until it is true, for up to 10,000 ms, running every due main-looper task and
     * sleeping 10 ms between checks; fail() ends the test on timeout.
     */
    private fun awaitMainLooper(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > deadline) fail("no answer from the backend stand-in")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
