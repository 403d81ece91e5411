/*
 * Drives the encrypted QR backup. On entry it asks the view model to build the QR bitmap, then
 * shows the key name, the image and an action chosen by the save status. Save calls save2Album
 * with the same passwords. Once the status is SUCCESS the button becomes next step and launches
 * the scan activity for verification. The state comes from three StateFlows collected with
 * collectAsStateWithLifecycle.
 */
package com.walletconnect

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.modules.wallet.encrypted.SaveAlbumStatusViewModel
import com.dallavan.wallet.compose.modules.wallet.encrypted.SaveAlbumStatusViewModelFactory

/**
 * The encrypted QR backup of a wallet: builds the QR code of the mnemonic encrypted with
 * [backUpPwd], saves it to the album, and once saved lets the user verify it by scanning.
 */
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
fun BackupScreen(securityPwd: String, backUpPwd: String, storedKeyId: String, pwdHint: String, type: String) {
    val context = LocalContext.current
    // The factory's context and storedKeyId are used only when the view model is created; later
    // recompositions reuse it.
    val vm: SaveAlbumStatusViewModel = viewModel(factory = SaveAlbumStatusViewModelFactory(context, storedKeyId))
    val keyName by vm.keyName.collectAsStateWithLifecycle()
    val qrImage by vm.qrImage.collectAsStateWithLifecycle()
    val status by vm.status.collectAsStateWithLifecycle()
    // Keyed on storedKeyId, so the bitmap is built once per key; a change in the passwords or the
    // hint alone doesn't rebuild it.
    LaunchedEffect(storedKeyId) {
        vm.createBitmap(securityPwd, backUpPwd, storedKeyId, pwdHint)
    }
    Scaffold(topBar = { TopBar(stringResource(id = R.string.qr_backup_mnemonic_scan_hint)) }) {
        ContentSurface {
            Column(
                Modifier.fillMaxSize().padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                Text(keyName, color = ThemeColors.textPrimary(MaterialTheme.colors), fontSize = 18.sp)
                Spacer(Modifier.height(20.dp))
                // Nothing takes the image's place until the bitmap exists.
                qrImage?.let { Image(bitmap = it, contentDescription = null, modifier = Modifier.size(188.dp)) }
                Spacer(Modifier.height(30.dp))
                // SUCCESS shows the next step. FAILED shows the failure text above the save
                // button. Any other status shows only the save button, so the user can save again
                // after a failure.
                if (status == SaveAlbumStatus.SUCCESS) {
                    Text(stringResource(id = R.string.wallet_backup_success), color = ThemeColors.textPrimary(MaterialTheme.colors))
                    Spacer(Modifier.height(20.dp))
                    BackupScreenButton(stringResource(id = R.string.next_step)) {
                        // The scan gets the same storedKeyId, securityPwd and type that this
                        // screen received.
                        vm.launchScanActivity(context, storedKeyId, securityPwd, type)
                    }
                } else {
                    if (status == SaveAlbumStatus.FAILED) {
                        Text(stringResource(id = R.string.save_failed), color = ThemeColors.textPrimary(MaterialTheme.colors))
                        Spacer(Modifier.height(20.dp))
                    }
                    BackupScreenButton(stringResource(id = R.string.save)) {
                        vm.save2Album(context, securityPwd, backUpPwd, storedKeyId, pwdHint)
                    }
                }
            }
        }
    }
}

/**
 * The shared button style: full width, 48dp high, colours taken from ThemeColors for the current
 * palette.
 */
@Composable
private fun BackupScreenButton(text: String, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().height(48.dp),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = ThemeColors.buttonBackground(MaterialTheme.colors),
            contentColor = ThemeColors.buttonContent(MaterialTheme.colors)
        )
    ) { Text(text) }
}
