/*
 * Draws a Scaffold with a back-only top bar, a full-width next button in the bottom bar, and a
 * column holding the title and the backup's file name. The screen keeps no state of its own. The
 * three arguments it receives go on unchanged to the security-password route, and back returns to
 * the previous destination.
 */
package com.walletconnect

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.dallavan.wallet.R
import com.dallavan.wallet.util.UriBuilder

/**
 * Shown once a cloud backup was decrypted while no security password is set: names the restored
 * backup and goes on to set the security password of the wallet it becomes.
 */
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
fun RestoreSuccessScreen(navController: NavHostController, mnemonic: String, fileName: String, fileId: String) {
    // The content lambda ignores the scaffold's padding values, which the SuppressLint annotation
    // covers, so the column is not inset by the bars.
    Scaffold(
        topBar = { TopBar("", onBackClick = { navController.navigateUp() }) },
        bottomBar = {
            ViaBottomBar {
                // The route takes its values by position, so mnemonic, fileName and fileId must
                // stay in the order the security_pwd_setting destination reads them. The mnemonic
                // itself travels inside the route uri.
                Button(
                    onClick = {
                        navController.navigate(
                            UriBuilder.buildRouthUri(
                                "create_or_backup_wallet/security_pwd_setting",
                                arrayListOf(mnemonic, fileName, fileId)
                            )
                        )
                    },
                    modifier = Modifier.fillMaxWidth().padding(20.dp).height(48.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = ThemeColors.buttonBackground(MaterialTheme.colors),
                        contentColor = ThemeColors.buttonContent(MaterialTheme.colors)
                    )
                ) { Text(stringResource(id = R.string.next_step)) }
            }
        }
    ) {
        ContentSurface {
            // The horizontal padding of 20dp matches the bottom button's padding, which lines the
            // texts up with the button's edges.
            Column(Modifier.fillMaxSize().padding(horizontal = 20.dp)) {
                Spacer(Modifier.height(10.dp))
                Text(
                    stringResource(id = R.string.restore_mnemonic),
                    color = ThemeColors.textPrimary(MaterialTheme.colors),
                    fontSize = 24.sp,
                    fontWeight = FontWeight.W600
                )
                Spacer(Modifier.height(10.dp))
                // The file name is shown exactly as received, with no formatting or localization.
                Text(fileName, color = ThemeColors.textTertiary(MaterialTheme.colors), fontSize = 14.sp)
            }
        }
    }
}
