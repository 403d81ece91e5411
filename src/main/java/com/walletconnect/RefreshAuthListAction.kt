/*
 * Callback that asks the held paged authorization items to refresh, reloading the list each time
 * it is invoked.
 */
package com.walletconnect

import androidx.paging.compose.LazyPagingItems
import com.dallavan.wallet.compose.modules.detectionresult.AuthorizationItem

class RefreshAuthListAction(
    private val items: LazyPagingItems<AuthorizationItem>
) : () -> Unit {
    override fun invoke() {
        items.refresh()
    }
}
