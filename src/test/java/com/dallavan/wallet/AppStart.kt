package com.dallavan.wallet

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dallavan.relay.RelayServer
import org.junit.AfterClass
import org.junit.Assume.assumeTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app from its launcher with the backend stand-in running, saves a screenshot of the
 * first screen to target/start-screen.png and prints the texts it shows. Runs only when asked:
 * -Dapp.start=clean (no wallet) or -Dapp.start=wallet (the test mnemonic's wallet, whose balances the
 * stand-in holds, is imported and registered first).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {

    companion object {
        /** The WalletConnect relay stand-in, which the app connects to at its start (setting wallet.relay.url). */
        private var relay: RelayServer? = null

        @BeforeClass
        @JvmStatic
        fun startRelay() {
            if (System.getProperty("app.start") == null) return
            relay = RelayServer(0).startAndWait().also { System.setProperty("wallet.relay.url", it.url("wallet")) }
        }

        @AfterClass
        @JvmStatic
        fun stopRelay() {
            relay?.stop()
        }
    }

    @Test
    fun start() {
        val mode = System.getProperty("app.start")
        assumeTrue(mode != null)
        val backend = AppLauncher.startBackend()
        try {
            if (mode == "wallet") {
                AppLauncher.registerWallet("Wallet 1", "BTC", "ETH", "TRX")
            }
            val activity = AppLauncher.launch()
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/start-screen.png").absoluteFile
            file.parentFile!!.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

            println("screen: ${activity.javaClass.name}")
            println("screenshot: $file")
            texts(root).forEach { println("  $it") }
        } finally {
            backend.stop()
        }
    }

    private fun texts(view: View): List<String> {
        if (!view.isShown) return emptyList()
        if (view is TextView) return listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        if (view is ViewGroup) return (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        return emptyList()
    }
}
