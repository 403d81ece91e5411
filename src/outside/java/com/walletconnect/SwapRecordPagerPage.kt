/*
 * Chooses the content for each pager page: page 0 shows the first paged list with its pull-refresh
 * state, and any other page shows the second.
 */
package com.walletconnect

import android.content.Context
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.runtime.Composable
import androidx.paging.compose.LazyPagingItems
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.compose.modules.swap.bean.SwapOrderBean

internal class SwapRecordPagerPage(
    private val firstItems: LazyPagingItems<SwapOrderBean>,
    private val firstState: PullRefreshState,
    private val secondItems: LazyPagingItems<SwapOrderBean>,
    private val secondState: PullRefreshState,
    private val context: Context,
) {
    @Composable
    operator fun invoke(pagerScope: PagerScope, page: Int) {
        // Any page number other than 0, including values above 1, falls to the second list.
        if (page == 0) {
            showRecordsContent(firstItems, firstState, true)
        } else {
            // Only the second list gets a click handler, which passes the clicked url and the
            // stored context to startH5Page.
            showRecordsContent(secondItems, secondState, false) { url ->
                BaseHybridActivity.startH5Page(context, url)
            }
        }
    }
}
