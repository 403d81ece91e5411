/*
 * Shows the wallet import menu over a full-screen background image and routes each choice to the
 * next screen. The recovery phrase, keystore and private key choices all navigate to the same
 * wallet-naming route and differ only in their type query parameter. The Google backup choice asks
 * GoogleDriveAuthHelper for authorization. When the helper hands back a pending intent, the
 * remembered launcher starts it, and the consent result returns through the launcher callback. The
 * direct success callback and the launcher callback both navigate to the backup selection route
 * with the same arguments, and SelectItem draws each choice as a rounded clickable card.
 */
package com.dallavan.wallet.compose.modules.wallet.create

import com.dallavan.wallet.util.toast.toast
import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.navigation.NavHostController
import com.dallavan.wallet.R
import com.dallavan.wallet.util.GoogleDriveAuthHelper
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.UriBuilder
import com.walletconnect.ContentSurface
import com.walletconnect.TopBar
import com.walletconnect.cardBackground
import com.walletconnect.textPrimary
import com.walletconnect.textSecondary
import com.walletconnect.toRoute
import com.dallavan.wallet.util.toast.toast
import com.walletconnect.topBarBackground
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
fun ImportGuideScreen(bundle: Bundle?, navController: NavHostController) {
    val context = LocalContext.current
    // activity is null when the composition's context is not an Activity; the back action and the
    // three wallet-naming choices then do nothing, because each runs only through activity?.
    val activity = context as? Activity
    // The scope is cancelled when this composable leaves composition; toasts are launched on
    // Dispatchers.Main so they run on the main thread whichever thread invoked the callback.
    val coroutineScope = rememberCoroutineScope()
    
    // The launcher is registered during composition and remembered across recompositions so the
    // result still reaches this callback; only the Google backup item's onPendingIntent launches
    // it.
    val launcher =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.StartIntentSenderForResult()) {
            // Any result code other than RESULT_OK, such as the user backing out of the consent
            // screen, goes to the unauthorized toast below.
            if (it.resultCode == Activity.RESULT_OK) {
                try {
                    // The returned Intent goes to the helper, whose callback supplies metadata;
                    // its accessToken becomes the first route argument.
                    GoogleDriveAuthHelper.handleActivityResult(context as Activity, it.data) { metadata ->
                        val fileName = metadata.accessToken
                        // A null accessToken ends the flow silently, with no navigation and no
                        // toast.
                        if (fileName != null) {
                            // Built from the select_backup path plus two arguments, the second
                            // always the literal "false"; the onSuccess callback below makes the
                            // identical call, so both paths reach the same destination.
                            navController.navigate(
                                UriBuilder.buildRouthUri(
                                    "create_or_backup_wallet/select_backup",
                                    listOf(fileName, "false")
                                )
                            )
                        }
                    }
                } catch (e: Exception) {
                    // Exceptions from handleActivityResult are logged; a toast follows only when
                    // the exception carries a non-null message, so a message-less failure is only
                    // logged.
                    LogUtil.e("Error in authorization result: ${e.localizedMessage}")
                    e.message?.let { errorMessage ->
                        coroutineScope.launch(Dispatchers.Main) { toast(errorMessage) }
                    }
                }
            } else {
                coroutineScope.launch(Dispatchers.Main) {
                    toast(context.getString(R.string.backup_wallet_toast_backup_unauthorized))
                }
            }
        }
    
    // TopBar and the Column are both placed at TopStart inside this Box, so they overlap; the
    // Column's 40dp top padding plus the status-bar spacer push the content below the bar.
    // FillBounds stretches the background image to the Box without keeping its aspect ratio.
    ContentSurface {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .paint(
                    painter = painterResource(id = R.drawable.img_generate_create_wallet),
                    contentScale = ContentScale.FillBounds
                ),
            contentAlignment = Alignment.TopStart
        ) {
            TopBar(
                backgroundColor = MaterialTheme.colors.topBarBackground
            ) {
                // Back finishes the whole hosting activity instead of popping the navigation back
                // stack.
                activity?.finish()
            }
            Column(
                modifier = Modifier
                    .padding(start = 20.dp, end = 20.dp, top = 40.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Its height equals the status bar inset, keeping the title clear of the status
                // bar when content is drawn behind it.
                Spacer(
                    modifier = Modifier.windowInsetsTopHeight(WindowInsets.statusBars)
                )
                Text(
                    text = stringResource(id = R.string.import_your_wallet),
                    modifier = Modifier.padding(top = 10.dp),
                    color = MaterialTheme.colors.textPrimary,
                    fontWeight = FontWeight.SemiBold,
                    fontSize = 24.sp
                )
                // The items appear on screen in call order: mnemonic, keystore, Google backup,
                // private key.
                SelectItem(
                    modifier = Modifier.padding(top = 25.dp),
                    titleRes = R.string.import_choice_mnemonic_title,
                    subtitleRes = R.string.import_choice_mnemonic_import_hint,
                    iconRes = R.drawable.ic_recovery_phrase
                ) {
                    // The type query parameter tells the wallet-naming screen which import flow
                    // follows; this choice sends mnemonic_type.
                    activity?.let {
                        navController.navigate(
                            "wallet/set_wallet_name".toRoute()
                                .appendQueryParameter("type", "mnemonic_type")
                                .appendQueryParameter("pwd", "")
                                .build()
                        )
                    }
                }
                SelectItem(
                    modifier = Modifier.padding(top = 15.dp),
                    titleRes = R.string.import_choice_keystore_title,
                    subtitleRes = R.string.import_choice_keystore_import_hint,
                    iconRes = R.drawable.ic_recovery_keystore
                ) {
                    // The keystore choice reuses the same route with type encrypted_mnemonic_type.
                    activity?.let {
                        navController.navigate(
                            "wallet/set_wallet_name".toRoute()
                                .appendQueryParameter("type", "encrypted_mnemonic_type")
                                .appendQueryParameter("pwd", "")
                                .build()
                        )
                    }
                }
                SelectItem(
                    modifier = Modifier.padding(top = 15.dp),
                    titleRes = R.string.import_choice_google_backup_title,
                    subtitleRes = R.string.import_choice_google_backup_hint,
                    iconRes = R.drawable.ic_recovery_google
                ) {
                    // authorize gets three callbacks. onPendingIntent wraps the pending intent's
                    // IntentSender in an IntentSenderRequest and starts the launcher above.
                    // onSuccess navigates directly without the launcher round trip. onFailure
                    // shows the same unauthorized toast as a non-OK launcher result.
                    GoogleDriveAuthHelper.authorize(context as Activity, 
                        onPendingIntent = { pendingIntent ->
                            val intentSenderRequest = IntentSenderRequest.Builder(pendingIntent.intentSender)
                                .build()
                            launcher.launch(intentSenderRequest)
                        },
                        onSuccess = { metadata ->
                            val fileName = metadata.accessToken
                            if (fileName != null) {
                                // Like the launcher path, this navigates only when accessToken is
                                // non-null.
                                navController.navigate(
                                    UriBuilder.buildRouthUri(
                                        "create_or_backup_wallet/select_backup",
                                        listOf(fileName, "false")
                                    )
                                )
                            }
                        },
                        onFailure = {
                            coroutineScope.launch(Dispatchers.Main) { toast(context.getString(R.string.backup_wallet_toast_backup_unauthorized)) }
                        }
                    )
                }
                SelectItem(
                    modifier = Modifier.padding(top = 15.dp),
                    titleRes = R.string.import_choice_private_key_title,
                    subtitleRes = R.string.import_choice_private_key_import_hint,
                    iconRes = R.drawable.ic_recovery_private_key
                ) {
                    // The private key choice sends type private_key_type to the shared
                    // wallet-naming route.
                    activity?.let {
                        navController.navigate(
                            "wallet/set_wallet_name".toRoute()
                                .appendQueryParameter("type", "private_key_type")
                                .appendQueryParameter("pwd", "")
                                .build()
                        )
                    }
                }
            }
        }
    }
}

/**
 * Lays out a card with the icon at the start, the title and subtitle stacked beside it and an
 * arrow at the end. A centerIconRes of 0 means no overlay icon, since 0 is never a valid Android
 * resource id. The whole padded card area is the click target.
 */
@Composable
fun SelectItem(
    modifier: Modifier = Modifier,
    @StringRes titleRes: Int,
    @StringRes subtitleRes: Int,
    @DrawableRes iconRes: Int,
    @DrawableRes arrowRes: Int = R.drawable.ic_current_page_arrow,
    backgroundColor: Color = MaterialTheme.colors.cardBackground,
    @DrawableRes centerIconRes: Int = 0,
    onClick: () -> Unit = {}
) {
    
    // Clicks without a ripple indication
    ConstraintLayout(modifier = modifier
        .background(backgroundColor, RoundedCornerShape(8.dp))
        .fillMaxWidth()
        .padding(horizontal = 10.dp, vertical = 15.dp)
        .clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = onClick
        )
    ) {
        
        // Four references cover the always-present children; the optional centre icon creates its
        // own reference with createRef() only when drawn.
        val (iconRef, titleRef, subtitleRef, arrowRef) = createRefs()
        
        // Linked to the title's top and the subtitle's bottom, so the icon stays vertically
        // centred on the text block whatever its height.
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = "",
            modifier = Modifier
                .constrainAs(iconRef) {
                    start.linkTo(parent.start)
                    top.linkTo(titleRef.top)
                    bottom.linkTo(subtitleRef.bottom)
                }
        )
        // An optional second icon drawn centred over the first.
        if (centerIconRes != 0) {
            // Centring on iconRef makes this overlay follow the first icon's position.
            Image(
                painter = painterResource(id = centerIconRes),
                contentDescription = "",
                modifier = Modifier.constrainAs(createRef()) { centerTo(iconRef) }
            )
        }
        Text(
            text = stringResource(id = titleRes),
            modifier = Modifier.constrainAs(titleRef) {
                // fillToConstraints lets the title take exactly the space between the icon's end
                // plus 10dp and the arrow's start minus 20dp, so long titles wrap instead of
                // running under the arrow.
                start.linkTo(iconRef.end, margin = 10.dp)
                top.linkTo(parent.top)
                end.linkTo(arrowRef.start, margin = 20.dp)
                width = Dimension.fillToConstraints
            },
            color = MaterialTheme.colors.textPrimary,
            fontWeight = FontWeight.SemiBold,
            fontSize = 16.sp
        )
        Text(
            text = stringResource(id = subtitleRes),
            modifier = Modifier.constrainAs(subtitleRef) {
                // Sharing the title's start keeps both text lines left-aligned; the subtitle sits
                // 5dp below the title with the same 20dp gap before the arrow.
                start.linkTo(titleRef.start)
                top.linkTo(titleRef.bottom, margin = 5.dp)
                end.linkTo(arrowRef.start, margin = 20.dp)
                width = Dimension.fillToConstraints
            },
            color = MaterialTheme.colors.textSecondary,
            fontSize = 12.sp
        )
        // Linked to both parent edges, the arrow is centred on the full card height, not on the
        // text block.
        Image(
            painter = painterResource(id = arrowRes),
            contentDescription = "",
            modifier = Modifier.constrainAs(arrowRef) {
                end.linkTo(parent.end)
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
            }
        )
        
    }
}
