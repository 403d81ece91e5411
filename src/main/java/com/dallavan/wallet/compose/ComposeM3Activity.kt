/*
 * Hosts a few Compose screens in one activity and opens it straight at the route the caller names.
 * Callers use start, which puts the route, an optional bundle and an optional view URI on the
 * intent. onCreate reads them back and passes them to ViaApp, which builds the themed navigation
 * graph starting at that route. The navController field is only assigned once composition has run.
 */
package com.dallavan.wallet.compose

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.dallavan.wallet.compose.ui.theme3.WalletTheme
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.ContextWrapper
import com.dallavan.wallet.util.LanguageUtil
import com.walletconnect.AboutRoute
import com.walletconnect.AboutScreen
import com.walletconnect.ChooseThemeModeScreen
import com.walletconnect.M3Routes
import com.walletconnect.MultiAssetsScreen
import com.walletconnect.MultiChainRoutes
import com.walletconnect.rememberMainState
import org.greenrobot.eventbus.EventBus

class ComposeM3Activity : AppCompatActivity() {

    lateinit var navController: NavHostController

    companion object{
        /**
         * The route goes under the key "route", which onCreate requires. Bundle extras are merged
         * into the same extras map, so a bundle key named "route" would replace the given route.
         */
        fun start(context: Context, route: String, bundle: Bundle? = null,
                  uri: Uri? = null) {
            val intent = Intent(context, ComposeM3Activity::class.java)
            intent.putExtra("route", route)
            bundle?.let {
                intent.putExtras(it)
            }
            uri?.also {
                intent.data = it
                // A URI also turns the intent into an ACTION_VIEW intent.
                intent.action = Intent.ACTION_VIEW
            }
            context.startActivity(intent)
        }
    }

    /**
     * The start destination is the launch route, so the intent decides which of the three screens
     * shows first. navController is reassigned from rememberNavController on each recomposition of
     * this block.
     */
    @Composable
    fun ViaApp(route: String, bundle: Bundle?, uri: Uri?) {
        WalletTheme {
            val currentThemeMode = rememberMainState()
            navController = rememberNavController()
            NavHost(navController = navController, startDestination = route) {
                composable(M3Routes.displayModeRoute()) {
                    ChooseThemeModeScreen(currentThemeMode, navController)
                }
                // content lambda is provided prebuilt
                composable(AboutRoute.route) { AboutScreen() }
                composable(route = MultiChainRoutes.multiChainAssetPage, content = {
                    MultiAssetsScreen(bundle)
                })
            }
        }
    }

    /**
     * Wraps the base context in the current app locale before the activity uses it. The
     * application is sent the wrapped configuration. A null newBase skips both steps and passes
     * null to super.
     */
    override fun attachBaseContext(newBase: Context?) {
        val context = newBase?.let {
            ContextWrapper.wrap(it, LanguageUtil.getCurrentLocale())
        }
        context?.let {
            val application = AppModule.provideApplication()
            application.onConfigurationChanged(it.resources.configuration)
        }
        super.attachBaseContext(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        val route = intent?.getStringExtra("route")
            ?: throw IllegalArgumentException("Required value was null.")
        // These extras still hold the "route" entry, so MultiAssetsScreen receives it along with
        // any caller bundle.
        val bundle = intent?.extras
        val uri = intent?.data
        setContent {
            ViaApp(route, bundle, uri)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistration is guarded by the isRegistered check so it only runs when this activity is
        // currently registered.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
    }
}
