/*
 * Shows a backup guide where the user picks one of three backup ways, reads a tip dialog for that
 * way, and only on confirming the dialog is sent to the matching flow. The Bundle-taking entry
 * reads the wallet parameters, wraps the stateless screen in AppTheme and turns its callbacks into
 * activity starts or navigation routes. Inside the stateless screen, one string state, backupType,
 * decides both whether the tip dialog is shown and which callback runs on confirm. A separate
 * bottom sheet, opened from the help row and closed by its own icon, describes the backup ways and
 * takes no part in choosing one.
 */
package com.dallavan.wallet.compose.modules.wallet

import android.annotation.SuppressLint
import android.app.Activity
import android.net.Uri
import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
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
import androidx.compose.ui.window.Dialog
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.navigation.NavHostController
import com.dallavan.wallet.R
import com.dallavan.wallet.module.create.mnemonic.CreateWallet3Activity
import com.dallavan.wallet.module.create.mnemonic.MnemonicBackup2Activity
import com.dallavan.wallet.util.UriBuilder
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.AppButton
import com.walletconnect.AppTheme
import com.walletconnect.BottomSheetDialog
import com.walletconnect.ThemeColors
import com.walletconnect.TopBar
import kotlinx.coroutines.launch

/**
 * Entry used with a Bundle and a NavHostController: it resolves the wallet parameters once per
 * composition and passes them into the callbacks of the stateless overload below.
 */
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
fun BackupGuideScreen(bundle: Bundle?, navController: NavHostController) {
    val context = LocalContext.current
    val activity = context as? Activity

    // Missing keys fall back: walletName gets a generated default name, pwd and storedKeyId become
    // empty strings, and type becomes "create". A null bundle therefore behaves like one with no
    // keys at all.
    val walletName = bundle?.getString("walletName") ?: StoredKeyUtil.createDefaultMultiWalletName()
    val password = bundle?.getString("pwd") ?: ""
    // An empty storedKeyId is the signal onBackup uses to tell a wallet still to be created from
    // one already stored.
    val storedKeyId = bundle?.getString("storedKeyId") ?: ""
    val type = bundle?.getString("type") ?: "create"

    AppTheme {
        // The encrypted route hands password and type to UriBuilder.buildRouthUri as a list, with
        // storedKeyId and walletName as a map. The iCloud route is built by hand, and each value
        // goes through Uri.encode, so a password such as "a&b" travels as "a%26b" instead of
        // splitting the query.
        BackupGuideScreen(
            onBack = { activity?.finish() },
            onBackup = {
                activity?.let {
                    // This runs only when the context is an Activity. Otherwise onBackup does
                    // nothing, and onBack does nothing too.
                    // A wallet still to be made gets its words generated; a stored one shows its own.
                    if (storedKeyId.isEmpty()) CreateWallet3Activity.start(it, password, walletName, type)
                    else MnemonicBackup2Activity.start(it, storedKeyId, password)
                }
            },
            onEncryptedBackup = {
                navController.navigate(UriBuilder.buildRouthUri("create_or_backup_wallet/encrypted_backup", listOf(password, type), mapOf("storedKeyId" to storedKeyId, "walletName" to walletName)))
            },
            onICloudBackup = {
                navController.navigate(
                    "icloud_backup?pwd=${Uri.encode(password)}&type=${Uri.encode(type)}&storedKeyId=${Uri.encode(storedKeyId)}&walletName=${Uri.encode(walletName)}"
                )
            }
        )
    }
}

/**
 * Stateless screen. Every callback defaults to a no-op, so it renders with no arguments. It owns
 * the chosen-way state, the tip dialog and the help bottom sheet.
 */
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
fun BackupGuideScreen(
    onBack: () -> Unit = {},
    onBackup: () -> Unit = {},
    onEncryptedBackup: () -> Unit = {},
    onICloudBackup: () -> Unit = {},
) {
    // "none" while no backup way is chosen; otherwise the chosen way's key
    var backupType by remember { mutableStateOf("none") }
    val skipHalfExpanded by remember { mutableStateOf(true) }
    // The sheet starts Hidden, and with the half-expanded stop skipped, show() opens it straight
    // to full height.
    val bottomSheetState = rememberModalBottomSheetState(
        ModalBottomSheetValue.Hidden,
        skipHalfExpanded = skipHalfExpanded
    )
    // show() and hide() are suspend functions, so the click handlers launch them in this
    // composition-bound scope. That work is cancelled if the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()

    // The background image is stretched with FillBounds to cover the whole screen, ignoring its
    // aspect ratio. The top bar and the content column are stacked inside this Box.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .paint(
                painterResource(id = R.drawable.bg_wallet_image),
                contentScale = ContentScale.FillBounds
            )
    ) {
        // The back arrow calls onBack, which in the Bundle entry finishes the hosting activity
        // when there is one.
        TopBar(
            backgroundColor = ThemeColors.pageBackground(MaterialTheme.colors),
            onBackClick = onBack
        )
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 20.dp, top = 40.dp, end = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Takes the status bar's height on top of the column's 40dp top padding, so the title
            // sits below the system bar.
            Spacer(Modifier.windowInsetsTopHeight(WindowInsets.statusBars))
            Text(
                text = stringResource(id = R.string.backup_guide_title),
                modifier = Modifier.padding(top = 10.dp),
                color = ThemeColors.textPrimary(MaterialTheme.colors),
                fontSize = 24.sp,
                fontWeight = FontWeight.W600
            )
            Image(
                modifier = Modifier
                    .padding(top = 35.dp)
                    .align(Alignment.CenterHorizontally),
                painter = painterResource(id = R.drawable.bg_backup_guide),
                contentDescription = ""
            )
            // Tapping a row only records its key and opens the tip dialog; nothing navigates yet.
            // The keys set here must match the branches in the tip lookup and in onConfirm, or
            // confirming would do nothing.
            SelectItem(
                modifier = Modifier.padding(top = 40.dp),
                title = R.string.backup_guide_backup,
                icon = R.drawable.ic_wallet,
                onClick = { backupType = "backup" }
            )
            SelectItem(
                modifier = Modifier.padding(top = 15.dp),
                title = R.string.backup_guide_encrypted,
                icon = R.drawable.ic_check_line,
                onClick = { backupType = "encrypted_backup" }
            )
            // This iCloud row's label uses backup_guide_tips, the same string that heads the
            // iCloud section of the bottom sheet.
            SelectItem(
                modifier = Modifier.padding(top = 15.dp),
                title = R.string.backup_guide_tips,
                icon = R.drawable.ic_icloud,
                onClick = { backupType = "icloud_backup" }
            )
            // The whole help row opens the bottom sheet. indication = null removes the press
            // ripple.
            Row(
                modifier = Modifier
                    .padding(top = 70.dp)
                    .fillMaxWidth()
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        coroutineScope.launch {
                            bottomSheetState.show()
                        }
                    },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_backup_help),
                    contentDescription = ""
                )
                Text(
                    text = stringResource(id = R.string.backup_way_introduction),
                    modifier = Modifier.padding(start = 5.dp),
                    color = ThemeColors.textTertiary(MaterialTheme.colors),
                    fontSize = 12.sp
                )
            }
        }
    }

    // The dialog is composed only while a way is chosen. Resetting backupType to "none" removes it
    // on the next recomposition.
    if (backupType != "none") {
        // Picks the three tip strings for the chosen way, so tapping the second row
        // ("encrypted_backup") shows encrypted_backup_tip1 to tip3. No row sets any other key, so
        // the empty-list branch is never reached from this screen.
        val textFields = when (backupType) {
            "backup" -> listOf(
                stringResource(R.string.backup_mnemonic_tip1),
                stringResource(R.string.backup_mnemonic_tip2),
                stringResource(R.string.backup_mnemonic_tip3),
            )
            "encrypted_backup" -> listOf(
                stringResource(R.string.encrypted_backup_tip1),
                stringResource(R.string.encrypted_backup_tip2),
                stringResource(R.string.encrypted_backup_tip3),
            )
            "icloud_backup" -> listOf(
                stringResource(R.string.icloud_backup_tip1),
                stringResource(R.string.icloud_backup_tip2),
                stringResource(R.string.icloud_backup_tip3),
            )
            else -> emptyList()
        }
        // onConfirm copies the key before resetting it, because reading backupType after setting
        // it to "none" would return "none" and no branch would run. Closing the dialog then
        // happens before the callback starts another screen.
        MnemonicsBackedUpTipDialog(
            list = textFields,
            onDismiss = { backupType = "none" },
            onConfirm = {
                val selectedType = backupType
                backupType = "none"
                when (selectedType) {
                    "backup" -> onBackup()
                    "encrypted_backup" -> onEncryptedBackup()
                    "icloud_backup" -> onICloudBackup()
                }
            }
        )
    }

    // The help sheet's visibility is driven only by bottomSheetState. The help row calls show()
    // and the close icon in the header calls hide(). Its text sections describe the backup ways in
    // turn.
    BottomSheetDialog(
        bottomSheetState,
        {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(ThemeColors.dialogBackground(MaterialTheme.colors))
                    .padding(start = 20.dp, top = 25.dp, end = 20.dp, bottom = 20.dp)
            ) {
                Row {
                    Text(
                        text = stringResource(id = R.string.set_backup_way_title),
                        color = ThemeColors.textPrimary(MaterialTheme.colors),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // The weighted spacer takes the leftover width, pushing the 12dp close icon to
                    // the right edge of the header.
                    Spacer(Modifier.weight(1f))
                    Image(
                        painter = painterResource(id = R.drawable.ic_delete),
                        contentDescription = null,
                        modifier = Modifier
                            .size(12.dp)
                            .clickable {
                                // Hiding is animated and suspends, so it runs in the screen's
                                // coroutine scope just as show() does.
                                coroutineScope.launch {
                                    bottomSheetState.hide()
                                }
                            },
                        contentScale = ContentScale.Fit
                    )
                    // Keeps the close icon 5dp in from the column's end padding.
                    Spacer(Modifier.width(5.dp))
                }
                Spacer(Modifier.height(10.dp))
                Text(
                    text = stringResource(id = R.string.warn_backup_keystore),
                    color = ThemeColors.textSecondary(MaterialTheme.colors),
                    fontSize = 14.sp
                )
                Spacer(Modifier.height(16.dp))
                Text(
                    text = stringResource(id = R.string.encrypted_backup_way_title),
                    color = ThemeColors.textPrimary(MaterialTheme.colors),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(Modifier.height(10.dp))
                Text(
                    text = stringResource(id = R.string.encrypted_backup_way_desc),
                    color = ThemeColors.textSecondary(MaterialTheme.colors),
                    fontSize = 14.sp
                )
                Spacer(Modifier.height(16.dp))
                Text(
                    text = stringResource(id = R.string.backup_guide_tips),
                    color = ThemeColors.textPrimary(MaterialTheme.colors),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(Modifier.height(10.dp))
                Text(
                    text = stringResource(id = R.string.icloud_backup_way_desc),
                    color = ThemeColors.textSecondary(MaterialTheme.colors),
                    fontSize = 14.sp
                )
            }
        }
    ) {}
}

/**
 * onDismissRequest is empty, so a back press or a tap outside leaves the dialog open. It closes
 * only through the close icon (onDismiss) or the confirm button (onConfirm), and the caller's
 * state change removes it.
 */
@Composable
fun MnemonicsBackedUpTipDialog(
    list: List<String> = emptyList(),
    onDismiss: () -> Unit = {},
    onConfirm: () -> Unit = {}
) {
    Dialog(onDismissRequest = {}) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(24.dp)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp)
            ) {
                // The weighted spacer pushes the close icon to the right of the full-width row.
                Row(modifier = Modifier.fillMaxWidth()) {
                    Spacer(Modifier.weight(1f))
                    Image(
                        painter = painterResource(id = R.drawable.ic_delete),
                        contentDescription = null,
                        modifier = Modifier
                            .size(12.dp)
                            .clickable(onClick = onDismiss)
                    )
                }
                // One bulleted row per string, in list order. An empty list leaves just the close
                // icon and the button.
                list.forEach {
                    Row(
                        modifier = Modifier.padding(top = 10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_list),
                            contentDescription = ""
                        )
                        Spacer(Modifier.width(5.dp))
                        Text(
                            text = it,
                            color = ThemeColors.textSecondary(MaterialTheme.colors),
                            fontSize = 14.sp
                        )
                    }
                }
                // The button is always enabled, so confirming needs no further input beyond
                // opening the dialog.
                AppButton(
                    modifier = Modifier.padding(top = 15.dp),
                    text = stringResource(R.string.backup_guide_confirm),
                    shape = RoundedCornerShape(5.dp),
                    enable = true,
                    fontSize = 14.sp,
                    onClick = onConfirm
                )
            }
        }
    }
}

/**
 * A full-width card row showing an icon and a title, both taken from resource ids, with a click
 * handler.
 */
@Composable
fun SelectItem(
    modifier: Modifier = Modifier,
    @StringRes title: Int,
    @DrawableRes icon: Int,
    backgroundColor: Color = ThemeColors.cardBackground(MaterialTheme.colors),
    onClick: () -> Unit
) {
    // The caller's modifier comes first, so the padding passed in by the screen sits outside the
    // rounded background. Because clickable follows the 15dp padding, taps in that padded band do
    // not reach onClick.
    ConstraintLayout(
        modifier = modifier
            .background(backgroundColor, RoundedCornerShape(8.dp))
            .fillMaxWidth()
            .padding(15.dp)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick
            )
    ) {
        // References that let the title be placed relative to the icon.
        val (iconRef, titleRef) = createRefs()
        Image(
            painter = painterResource(id = icon),
            contentDescription = "",
            modifier = Modifier.constrainAs(iconRef) {
                start.linkTo(parent.start)
                centerVerticallyTo(parent)
            }
        )
        Text(
            text = stringResource(id = title),
            modifier = Modifier.constrainAs(titleRef) {
                // The title starts 5dp after the icon's end and is centred on the icon rather than
                // on the card, so the two share one centre line.
                start.linkTo(iconRef.end, margin = 5.dp)
                centerVerticallyTo(iconRef)
            },
            color = ThemeColors.textPrimary(MaterialTheme.colors),
            fontSize = 16.sp, fontWeight = FontWeight.W600,
        )
    }
}
