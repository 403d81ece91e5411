/*
 * Shows a top bar, a two-tab row and the page for the selected tab. Each page reads its LiveData
 * through observeAsState and passes the values to a list screen, and that screen raises the page's
 * own reload and open actions. Load-more is allowed only while the view model reports more data
 * and the last page state is Success.
 */
package com.walletconnect

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.modules.message.system.SystemMessageViewModel
import com.dallavan.wallet.compose.modules.message.trade.TxMessageViewModel

/**
 * The message centre: transaction messages and system messages on two tabs.
 */
@Composable
fun MessageScreen() {
    // The Activity is needed to finish the screen on back and to open item details from both
    // pages.
    val activity = LocalContext.current as Activity
    // rememberSaveable keeps the selected tab across configuration changes.
    var tab by rememberSaveable { mutableStateOf(0) }
    AppTheme {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colors.background)
        ) {
            TopBar(title = stringResource(R.string.message_center), onBackClick = { activity.finish() })
            TabRow(selectedTabIndex = tab, backgroundColor = MaterialTheme.colors.background) {
                Tab(selected = tab == 0, onClick = { tab = 0 }, text = { Text(stringResource(R.string.tx_message)) })
                Tab(selected = tab == 1, onClick = { tab = 1 }, text = { Text(stringResource(R.string.system_message)) })
            }
            // Only the selected page is composed, but viewModel() returns the same instance each
            // time for the current owner, so switching tabs does not reset a page's data.
            if (tab == 0) TxMessagePage(activity) else SystemMessagePage(activity)
        }
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun TxMessagePage(activity: Activity) {
    val viewModel: TxMessageViewModel = viewModel()
    // The initial values apply until the LiveData first emits, so the page starts in Loading with
    // an empty list.
    val groupMap by viewModel.groupedItems.observeAsState(emptyMap())
    val loadState by viewModel.uiState.observeAsState(PageState.Loading)
    val hasData by viewModel.hasData.observeAsState(false)
    val loading by viewModel.loading.observeAsState(false)
    // Pull to refresh shows its indicator only while a first page loads.
    val refreshing = loadState == PageState.Loading && groupMap.isNotEmpty()
    // A pull calls refresh() whatever the current state is.
    val pullRefreshState = rememberPullRefreshState(refreshing, { viewModel.refresh() })
    // Load-more is possible only when more data exists and the last load succeeded, so it is off
    // during a load and after an error.
    TxMessageListScreen(
        activity = activity,
        viewModel = viewModel,
        groupMap = groupMap,
        loadState = loadState,
        showFooter = loadState == PageState.LoadingMore,
        pullRefreshState = pullRefreshState,
        refreshing = refreshing,
        canLoadMore = hasData && loadState == PageState.Success,
        loading = loading,
        onItemClick = { viewModel.openDetail(activity, it) },
    )
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun SystemMessagePage(activity: Activity) {
    val viewModel: SystemMessageViewModel = viewModel()
    val groupedMap by viewModel.groupedMessages.observeAsState(emptyMap())
    val loadState by viewModel.pageState.observeAsState(PageState.Loading)
    val hasNext by viewModel.hasNext.observeAsState(false)
    val isRefreshing by viewModel.isRefreshing.observeAsState(false)
    val markingAllRead by viewModel.markingAllRead.observeAsState(false)
    // Unlike the transaction page, the refreshing flag here comes straight from the view model.
    val pullRefreshState = rememberPullRefreshState(isRefreshing, { viewModel.reload() })
    // hasNext is gated on Success in the same way, and the footer shows while the page state is
    // LoadingMore.
    SystemMessageListScreen(
        activity = activity,
        viewModel = viewModel,
        groupedMap = groupedMap,
        loadState = loadState,
        isRefreshing = isRefreshing,
        markingAllRead = markingAllRead,
        loading = loadState == PageState.LoadingMore,
        hasNext = hasNext && loadState == PageState.Success,
        pullRefreshState = pullRefreshState,
        onItemClick = { viewModel.openMessage(activity, it) },
    )
}
