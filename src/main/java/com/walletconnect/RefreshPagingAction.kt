/*
 * Does the same as RefreshAuthListAction: each call asks the held paged authorization items to
 * refresh.
 */
package com.walletconnect

import androidx.paging.compose.LazyPagingItems
import com.dallavan.wallet.compose.modules.detectionresult.AuthorizationItem

class RefreshPagingAction(
    private val items: LazyPagingItems<AuthorizationItem>
) : () -> Unit {
    override fun invoke() {
        items.refresh()
    }
}
