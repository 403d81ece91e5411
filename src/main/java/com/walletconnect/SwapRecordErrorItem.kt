/*
 * Renders a paged-list error row as a retry button whose text comes from a string resource, and
 * whose retry refreshes the same paging items.
 */
package com.walletconnect

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.paging.compose.LazyPagingItems
import com.dallavan.wallet.compose.modules.swap.bean.SwapOrderBean

internal class SwapRecordErrorItem(
    private val error: Throwable,
    private val items: LazyPagingItems<SwapOrderBean>,
) {
    /**
     * The caller must pass an ErrorResource, or the cast below throws ClassCastException.
     */
    @Composable
    fun LazyItemScope.RenderErrorItem() {
        // 显示错误资源对应的文字
        val errorMessage = (error as ErrorResource).resId()
        RetryButton(
            message = stringResource(errorMessage),
            onRetry = { items.refresh() }
        )
    }
}
