/*
 * Callback that navigates the given controller to the encrypted backup route, built by
 * UriBuilder.buildRouthUri from type and words as list entries and storedKeyId as a named entry.
 */
package com.dallavan.wallet.compose.modules.wallet

import androidx.navigation.NavHostController
import com.dallavan.wallet.util.UriBuilder

class EncryptedBackupNavAction(
    private val navController: NavHostController,
    private val type: String,
    private val words: String,
    private val storedKeyId: String,
) : Function0<Unit> {
    override fun invoke() {
        navController.navigate(
            UriBuilder.buildRouthUri(
                "create_or_backup_wallet/encrypted_backup",
                listOf(type, words),
                mapOf("storedKeyId" to storedKeyId),
            ),
        )
    }
}
