/*
 * Presents the ways to add a wallet and sends each choice to a navigation route. The Bundle-taking
 * entry reads a "pwd" string, wraps the content overload in ContentSurface and makes Back finish
 * the hosting Activity. Create, mnemonic, encrypted mnemonic and private key all navigate to
 * wallet/set_wallet_name, differing only in the "type" query value, and each forwards pwd. The
 * Google option asks GoogleDriveAuthHelper for authorization. A credential returned at once
 * navigates straight to select_backup, while a pending consent intent goes through an
 * activity-result launcher whose callback ends at the same route.
 */
package com.walletconnect

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.modules.wallet.create.SelectItem
import com.dallavan.wallet.util.GoogleDriveAuthHelper
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.UriBuilder
import com.dallavan.wallet.util.toast.toast

@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
fun AddWalletGuideScreen(bundle: Bundle? = null, navController: NavHostController) {
    // The cast needs the composition to be hosted by an Activity; any other context type throws
    // ClassCastException here.
    val activity = LocalContext.current as Activity
    // A null bundle or a missing "pwd" key falls back to an empty string, so the content overload
    // always receives a non-null value to forward.
    val pwd = bundle?.getString("pwd") ?: ""

    ContentSurface {
        // Named arguments pick the overload below, since only that one declares pwd and onBack.
        AddWalletGuideScreen(
            pwd = pwd,
            navController = navController,
            onBack = { activity.finish() }
        )
    }
}

/**
 * Only navController is required; onBack defaults to a no-op, so Back does nothing unless a caller
 * passes a handler.
 */
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
fun AddWalletGuideScreen(
    pwd: String = "",
    navController: NavHostController,
    onBack: () -> Unit = {}
) {

    // The same context serves the result callback and the click handlers, and both cast it to
    // Activity before passing it to GoogleDriveAuthHelper.
    val context = LocalContext.current

    // Receives the outcome of the Google Drive authorization screen
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // An exception from handleActivityResult or from navigate is caught here, so a failed
            // authorization result is logged and shown instead of escaping the callback.
            try {
                val intentData = result.data
                // Navigation happens only inside this callback. If the credential's accessToken is
                // null, nothing happens and no message is shown.
                GoogleDriveAuthHelper.handleActivityResult(
                    context as Activity,
                    intentData
                ) { credential ->
                    val accountName = credential.accessToken
                    if (accountName != null) {
                        // Reached only after the user finishes the Google consent screen. The
                        // route gets the token and "true", as on the direct-success path below.
                        val routeUrl = UriBuilder.buildRouthUri(
                            "create_or_backup_wallet/select_backup", listOf(accountName, "true")
                        )
                        navController.navigate(routeUrl)
                    }
                }
            } catch (e: Exception) {
                LogUtil.e("Error in authorization result: ${e.localizedMessage}")
                // A toast appears only when the exception carries a message; otherwise the failure
                // is just logged.
                e.message?.let { toast(it) }
            }
        } else {
            // Any result code other than RESULT_OK, including the user backing out of consent,
            // ends here with the not-authorized message.
            toast(context.getString(R.string.google_drive_not_authorized))
        }
    }

    // The padding lambda's argument is discarded, so the column does not offset itself by the
    // Scaffold's inner padding; the lint suppression above covers this.
    Scaffold(
        topBar = {
            TopBar(
                onBackClick = onBack,
                backgroundColor = ThemeColors.backgroundColor(MaterialTheme.colors),
            )
        },
        backgroundColor = ThemeColors.backgroundColor(MaterialTheme.colors)
    ) { _ ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    color = ThemeColors.backgroundColor(MaterialTheme.colors)
                )
                .padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The heading sits outside the scrolling column, so it stays in place while the option
            // list scrolls.
            Text(
                text = stringResource(id = R.string.create),
                fontSize = 24.sp,
                fontWeight = FontWeight.W600,
                modifier = Modifier.padding(top = 10.dp),
                color = ThemeColors.primaryTextColor(MaterialTheme.colors),
            )

            // Only this inner column scrolls. It holds the section labels and all five options.
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // Section label for the single basic option; unlike the title, it sets no explicit
                // color.
                Text(
                    text = stringResource(id = R.string.basic_set_up),
                    fontSize = 14.sp,
                    modifier = Modifier.padding(top = 25.dp)
                )
                // Creating a new wallet sends type=create with pwd to set_wallet_name. That screen
                // tells this choice from the imports only by the type value.
                SelectItem(
                    modifier = Modifier.padding(top = 10.dp),
                    titleRes = R.string.wallet,
                    subtitleRes = R.string.wallet_desc,
                    iconRes = R.drawable.ic_wallet_icon_bg,
                    centerIconRes = R.drawable.ic_wallet_icon,
                    backgroundColor = MaterialTheme.colors.surface,
                    onClick = {
                        val routeUrl = AppLogger
                            .uriBuilder("wallet/set_wallet_name")
                            .appendQueryParameter("type", "create")
                            .appendQueryParameter("pwd", pwd)
                            .build()
                        navController.navigate(routeUrl)
                    }
                )


                // Label for the import and restore options that follow.
                Text(
                    text = stringResource(id = R.string.advanced_settings),
                    fontSize = 14.sp,
                    modifier = Modifier.padding(top = 30.dp)
                )

                // Mnemonic import uses the same route with type=mnemonic_type; only the type
                // string separates it from the neighbouring options.
                SelectItem(
                    modifier = Modifier.padding(top = 10.dp),
                    titleRes = R.string.imported_mnemonic,
                    subtitleRes = R.string.imported_mnemonic_desc,
                    iconRes = R.drawable.ic_import_mnemonic_icon_bg,
                    backgroundColor = MaterialTheme.colors.surface,
                    onClick = {
                        val routeUrl = AppLogger
                            .uriBuilder("wallet/set_wallet_name")
                            .appendQueryParameter("type", "mnemonic_type")
                            .appendQueryParameter("pwd", pwd)
                            .build()
                        navController.navigate(routeUrl)
                    }
                )

                // Encrypted mnemonic import, marked as type=encrypted_mnemonic_type. This is the
                // same route and the same pwd forwarding as the other set_wallet_name options.
                SelectItem(
                    modifier = Modifier.padding(top = 10.dp),
                    titleRes = R.string.imported_encrypted_mnemonic,
                    subtitleRes = R.string.imported_encrypted_mnemonic_desc,
                    iconRes = R.drawable.ic_encrypted_mnemonic_icon_bg,
                    backgroundColor = MaterialTheme.colors.surface,
                    onClick = {
                        val routeUrl = AppLogger
                            .uriBuilder("wallet/set_wallet_name")
                            .appendQueryParameter(
                                "type",
                                "encrypted_mnemonic_type"
                            )
                            .appendQueryParameter("pwd", pwd)
                            .build()
                        navController.navigate(routeUrl)
                    }
                )


                // GoogleDriveAuthHelper answers through exactly one of three callbacks: onFailure
                // shows a toast, onPendingIntent hands consent to the launcher above, and
                // onSuccess navigates immediately. pwd is not forwarded on either Google path.
                SelectItem(
                    modifier = Modifier.padding(top = 10.dp),
                    titleRes = R.string.restore_from_google,
                    subtitleRes = R.string.restore_from_google_desc,
                    iconRes = R.drawable.ic_google_icon_bg,
                    backgroundColor = MaterialTheme.colors.surface,
                    onClick = {
                        GoogleDriveAuthHelper.authorize(
                            context as Activity,
                            onFailure = { errorMsg ->
                                AppLogger.showToast(
                                    owner = this,
                                    message = context.getString(R.string.google_drive_not_authorized)
                                )
                            },
                            onPendingIntent = { pendingIntent ->
                                val intentSenderRequest =
                                    IntentSenderRequest.Builder(pendingIntent.intentSender).build()
                                launcher.launch(intentSenderRequest)
                            },
                            onSuccess = { credential ->
                                val gAccount = credential.accessToken
                                if (gAccount != null) {
                                    // The second route argument, "true", tells select_backup
                                    // that the app holds a wallet. Keep both paths' lists in step
                                    // with what that route expects.
                                    val routeUrl = UriBuilder.buildRouthUri(
                                        "create_or_backup_wallet/select_backup", listOf(gAccount, "true")
                                    )
                                    // A null accessToken skips navigation with no message,
                                    // matching the result-callback path.
                                    navController.navigate(routeUrl)
                                }
                            }
                        )
                    }
                )


                // Private key import is the last set_wallet_name option and is marked
                // type=private_key_type. Adding another import kind here means adding a new type
                // value that the target route also recognizes.
                SelectItem(
                    modifier = Modifier.padding(top = 10.dp),
                    titleRes = R.string.imported_private_key,
                    subtitleRes = R.string.imported_private_key_desc,
                    iconRes = R.drawable.ic_private_key_icon_bg,
                    backgroundColor = MaterialTheme.colors.surface,
                    onClick = {
                        val routeUrl = AppLogger
                            .uriBuilder("wallet/set_wallet_name")
                            .appendQueryParameter("type", "private_key_type")
                            .appendQueryParameter("pwd", pwd)
                            .build()
                        navController.navigate(routeUrl)
                    }
                )
            }
        }
    }
}
