/*
 * Callback that navigates the given controller to the Google Drive backup route built by
 * UriBuilder.buildRouthUri.
 */
package com.dallavan.wallet.compose.modules.wallet

import androidx.navigation.NavHostController
import com.dallavan.wallet.util.UriBuilder

class GoogleDriveBackupNavAction(
    private val navController: NavHostController,
    private val type: String,
    private val words: String,
    private val storedKeyId: String,
    private val walletName: String,
) : Function0<Unit> {
    override fun invoke() {
        // The list carries type, words and a fixed "false", and the named entries carry
        // storedKeyId and walletName; the encrypted backup route sends neither the "false" nor
        // walletName.
        navController.navigate(
            UriBuilder.buildRouthUri(
                "create_or_backup_wallet/backup_to_google_drive",
                listOf(type, words, "false"),
                mapOf("storedKeyId" to storedKeyId, "walletName" to walletName),
            ),
        )
    }
}
