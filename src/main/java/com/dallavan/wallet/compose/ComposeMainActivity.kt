/*
 * Hosts the app's Compose navigation in one activity. The start route comes from the "route" extra
 * or, when that is missing, from the path of a VIEW deep link, and a NavHost over AppNavGraph is
 * built from it with the extras and URI. The nav controller is assigned during composition, and
 * the backup event handler and the back key both read it. EventBus registration in onCreate is
 * paired with unregistration in onDestroy, and callers share one reusable progress dialog.
 */
package com.dallavan.wallet.compose

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.core.view.WindowCompat
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.dallavan.wallet.base.widget.dialog.ProgressDialog
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.CheckLifecycleUtil
import com.dallavan.wallet.util.ContextWrapper
import com.dallavan.wallet.util.LanguageUtil
import com.dallavan.wallet.util.ToastUtil
import com.walletconnect.AppTheme
import com.walletconnect.rememberMainState
import org.greenrobot.eventbus.Subscribe
import com.walletconnect.BackUpSuccessEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.ThreadMode

class ComposeMainActivity : AppCompatActivity() {
    private var progressDialog: ProgressDialog? = null

    lateinit var navController: NavHostController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        EventBus.getDefault().register(this)

        var route = intent?.getStringExtra("route")
        val bundle = intent?.extras
        var uri = intent?.data
        // The deep link is used only when no explicit route was given and the intent is a VIEW
        // action, so a route passed through start() always wins over its URI.
        if ((route.isNullOrEmpty()) && uri != null && intent?.action == Intent.ACTION_VIEW) {
            val path = uri.path
            if (path.isNullOrEmpty()) {
                ToastUtil.show("Implicit intention path is null.")
                // Returning here skips setContent, so the activity is finished with no UI.
                finish()
                return
            }
            route = resolveRoute(path)
            if (route.isNullOrEmpty()) {
                ToastUtil.show("Implicit intention path is not support:$path")
                finish()
                return
            }
        }
        // Throws when neither the extra nor a deep link produced a route; past this point route is
        // non-null for the NavHost start destination.
        requireNotNull(route)
        setContent {
            ViaApp(route = route!!, bundle, uri)
        }
    }

    // Maps a deep link path to a navigation route, or null if unsupported
    fun resolveRoute(path: String): String? {
        // Drops the leading slash, so "/systemMessage" becomes "systemMessage" and maps to
        // "system_message/detail". The caller has already checked that path is non-empty, because
        // substring(1) would throw on an empty string.
        val p = path.substring(1)
        return when (p) {
            "systemMessage" -> return "system_message/detail"
            else -> {
                null
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBackupSuccess(backUpSuccessEvent: BackUpSuccessEvent) {
        if (!CheckLifecycleUtil.isAlive(this)) return
        // Pops one screen unless the receiving-address screen is on top. A null route compares
        // unequal to true, so it also pops.
        if (navController.currentBackStackEntry?.destination?.route?.contains("wallet/receiving_address") != true) {
            navController.popBackStack()
        }
        // After the pop, the activity closes if the stack is empty or the backup guide is now on
        // top. For example, the stack guide→backup pops to guide and then finishes.
        if (navController.currentBackStackEntry == null) {
            finish()
        } else if (navController.currentBackStackEntry?.destination?.route?.contains("wallet/backup_guide") == true) {
            finish()
        }
    }

    @Composable
    private fun ViaApp(route: String, bundle: Bundle?, uri: Uri?) {
        AppTheme {
            val state = rememberMainState()
            // navController is lateinit, so onBackupSuccess and onBackPressed must not run before
            // this first composition assigns it.
            navController = rememberNavController();

            NavHost(
                navController = navController,
                startDestination = route,
                builder = AppNavGraph(route, this@ComposeMainActivity, bundle ?: Bundle(), state, uri)
            )
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        // Wraps the base context with the app's current locale and pushes the resulting
        // configuration to the application, so that activity and application resources use the
        // same language.
        val newContext = newBase?.let { ContextWrapper.wrap(it, LanguageUtil.getCurrentLocale()) }
        newContext?.let {
            AppModule.provideApplication().onConfigurationChanged(it.resources.configuration)
        }
        super.attachBaseContext(newContext)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in onCreate, so no BackUpSuccessEvent is delivered to a
        // destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        dismissProgressDialog()
        progressDialog = null
    }

    fun showProgressDialog(canceledTouchOutside: Boolean) {
        // The first call fixes canceledTouchOutside, and later calls reuse that dialog whatever
        // flag they pass.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(canceledTouchOutside)
        }
        progressDialog?.show(supportFragmentManager, "ProgressDialog")
    }

    fun dismissProgressDialog() {
        if (progressDialog?.isShowing == true) {
            // Allowing state loss lets the dismiss go through even after the activity has saved
            // its state.
            progressDialog?.dismissAllowingStateLoss()
        }
    }

    // Back is ignored while the album save status screen is shown
    override fun onBackPressed() {
        if (navController.currentBackStackEntry?.destination?.route?.contains("create_or_backup_wallet/save_album_status") != true) {
            super.onBackPressed()
        }
    }

    companion object {
        fun start(
            context: Context,
            route: String,
            bundle: Bundle? = null,
            uri: Uri? = null
        ) {
            val intent = Intent(context, ComposeMainActivity::class.java)
            // Extras from bundle are added afterwards, so a "route" key inside bundle would
            // replace this value.
            intent.putExtra("route", route)
            bundle?.let {
                intent.putExtras(bundle)
            }
            uri?.let {
                // Setting ACTION_VIEW with the URI makes it reach ViaApp, but onCreate still takes
                // the route from the extra.
                intent.data = it
                intent.action = Intent.ACTION_VIEW
            }
            context.startActivity(intent)
        }
    }
}
