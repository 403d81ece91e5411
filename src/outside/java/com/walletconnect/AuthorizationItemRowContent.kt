/*
 * Renders one row of the authorization list and holds the screen state every row needs, so one
 * instance can serve every index. Row 0 first draws the screen's upper part. Every row whose item
 * is loaded then draws its list item view, while a null item, such as a paging placeholder, draws
 * nothing for that row.
 */
package com.walletconnect

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.fragment.app.FragmentActivity
import androidx.paging.compose.LazyPagingItems
import com.dallavan.wallet.compose.modules.detectionresult.AuthorizationItem
import com.dallavan.wallet.compose.modules.detectionresult.DetectionResultViewModel
import kotlinx.coroutines.CoroutineScope

class AuthorizationItemRowContent(
    private val activity: FragmentActivity,
    private val model: DetectionResultViewModel,
    private val address: String,
    private val showTransaction: Boolean,
    private val showApproval: Boolean,
    private val keyIndex: Int,
    private val items: LazyPagingItems<AuthorizationItem>,
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState
) {
    /**
     * Content of one list row; the first row is preceded by the upper part of the screen.
     */
    @Composable
    fun ItemContent(itemScope: LazyItemScope, index: Int, item: AuthorizationItem?) {
        // The header hangs on index 0 alone, so it is drawn even when the first item is still
        // null.
        if (index == 0) {
            showUpperPart(activity, model, address, showTransaction, showApproval, keyIndex, items, scope)
        }
        item?.let { showListItemView(activity, it, showTransaction, showApproval, model, sheetState, scope) }
    }
}
