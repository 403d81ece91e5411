/*
 * Shows a paged list of system messages, grouped under text headers, and picks a loading, empty,
 * error or list view from a page state. The public SystemMessageListScreen turns view-model state
 * into callbacks for the private overload. Those callbacks send reload and mark-all-read to the
 * view model and let next-page loads through only while hasNext is true. The private overload
 * chooses a body by PageState and then adds loading and marking-all-read overlays after it.
 * MainContent passes the grouped map to StickyHeaderList, which lays out every group in one
 * LazyColumn and asks for more pages through OnLoadMore on that list's state.
 */
@file:OptIn(ExperimentalMaterialApi::class)

package com.walletconnect

import com.dallavan.wallet.R
import android.annotation.SuppressLint
import android.app.Activity
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dallavan.wallet.compose.modules.message.system.SystemMessageViewModel
import com.dallavan.wallet.model.response.message.SystemMessageV2
import com.dallavan.wallet.util.TimeUtil

/**
 * Builds one clickable card: an icon with an unread dot, a one-line title with an HH:mm time, and
 * a one-line message. A click passes this item to onItemClick.
 */
@Composable
private fun ItemRow(
    onItemClick: (SystemMessageV2) -> Unit,
    item: SystemMessageV2
) {
    // Modifier order matters here. The first 20dp padding is an outer margin that stays outside
    // the rounded background and the click area. The later 10dp padding sits inside both, so taps
    // on the inner padding still count.
    Row(
        modifier = Modifier
            .padding(horizontal = 20.dp)
            .fillMaxWidth()
            .background(
                ThemeColors.cardBackground(MaterialTheme.colors),
                RoundedCornerShape(8.dp)
            )
            .clickable {
                onItemClick(item)
            }
            .padding(horizontal = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The Box wraps the icon, so the TopEnd dot sits at the icon's top-right corner. Its
        // position follows the drawable's size.
        Box(
            contentAlignment = Alignment.TopStart
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_system_message),
                contentDescription = null,
                contentScale = ContentScale.None
            )
            // unread marker
            if (!item.r) {
                // The dot is drawn only while item.r is false.
                UnreadDot(
                    modifier = Modifier.align(Alignment.TopEnd),
                    size = 8.dp,
                    color = ThemeColors.unreadDot(MaterialTheme.colors)
                )
            }
        }
        Spacer(modifier = Modifier.width(12.dp))
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(13.dp))
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives the title whatever width is left after the spacer and time.
                // This keeps the time visible at the right edge, and a long title is cut to one
                // line with an ellipsis.
                Text(
                    text = item.title,
                    modifier = Modifier.weight(1f),
                    color = ThemeColors.textPrimary(MaterialTheme.colors),
                    fontSize = 14.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Spacer(modifier = Modifier.width(8.dp))
                // Only the hour and minute of item.time are shown.
                val time = TimeUtil.formatLong2Time(item.time, "HH:mm")
                Text(
                    text = time,
                    color = ThemeColors.textSecondary(MaterialTheme.colors),
                    fontSize = 12.sp
                )
            }
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                text = item.msg,
                color = ThemeColors.textSecondary(MaterialTheme.colors),
                fontSize = 12.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Spacer(modifier = Modifier.height(12.dp))
        }
    }
}

/**
 * Passes the grouped map and the click and next-page callbacks on to StickyHeaderList.
 */
@Composable
private fun MainContent(
    state: PullRefreshState,
    groupedMap: Map<String, List<SystemMessageV2>>,
    onItemClick: (SystemMessageV2) -> Unit,
    refreshing: Boolean,
    loadNextPage: () -> Unit
) {
    StickyHeaderList(groupedMap, onItemClick, loadNextPage)
}

@Composable
private fun StickyHeaderList(
    groupedMap: Map<String, List<SystemMessageV2>>,
    onItemClick: (SystemMessageV2) -> Unit,
    loadNextPage: () -> Unit,
) {
    // This state keeps the scroll position across recompositions. OnLoadMore below reads the same
    // object.
    val state = rememberLazyListState()
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = state
    ) {

        // Groups appear in the order the map iterates its entries, and each key becomes that
        // group's header text.
        groupedMap.entries.forEach { group ->
            val key = group.key
            val value = group.value

            // Example: a group with three items gives item 0 a 39dp header row above its card,
            // while items 1 and 2 each get a 10dp spacer before their card. A group with an empty
            // list adds no items, so its header never appears.
            itemsIndexed(value) { index, item ->
                // the first item of a group carries the group header
                if (index == 0) {
                    Row(
                        modifier = Modifier
                            .height(39.dp)
                            .fillMaxWidth()
                            .background(ThemeColors.headerBackground(MaterialTheme.colors)),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = key,
                            modifier = Modifier.padding(start = 20.dp),
                            color = ThemeColors.textSecondary(MaterialTheme.colors),
                            fontSize = 12.sp
                        )
                    }
                } else {
                    Spacer(modifier = Modifier.height(10.dp))
                }
                ItemRow(
                    onItemClick,
                    item
                )
            }
        }

        item {
        }
    }
    // Paging is driven by this list's own scroll state. loadNextPage is handed to OnLoadMore on
    // the same LazyListState the LazyColumn uses.
    state.OnLoadMore(onLoadMore = loadNextPage)
}

/**
 * Adapts view-model state into the private overload. loading becomes showLoading and
 * markingAllRead becomes showMarkingAllRead.
 */
@Composable
internal fun SystemMessageListScreen(
    activity: Activity,
    viewModel: SystemMessageViewModel,
    groupedMap: Map<String, List<SystemMessageV2>>,
    loadState: PageState,
    isRefreshing: Boolean,
    markingAllRead: Boolean,
    loading: Boolean,
    hasNext: Boolean,
    pullRefreshState: PullRefreshState,
    onItemClick: (SystemMessageV2) -> Unit
) {
    SystemMessageListScreen(
        activity = activity,
        isRefreshing = isRefreshing,
        showLoading = loading,
        showMarkingAllRead = markingAllRead,
        pullRefreshState = pullRefreshState,
        loadState = loadState,
        groupedMap = groupedMap,
        onItemClick = { item -> onItemClick(item) },
        onReload = {
            viewModel.reload()
        },
        onLoadNextPage = {
            if (hasNext) {
                // While hasNext is false, next-page requests from the list stop here, so the view
                // model is never asked for another page, however often OnLoadMore fires.
                viewModel.loadNextPage()
            }
        },
        onMarkAllRead = {
            viewModel.markAllRead(activity)
        }
    )
}

/**
 * The body is chosen from loadState and whether groupedMap is empty. The two overlays are emitted
 * after the body, so they can appear together with any state.
 */
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
private fun SystemMessageListScreen(
    activity: Activity,
    isRefreshing: Boolean,
    showLoading: Boolean,
    showMarkingAllRead: Boolean,
    pullRefreshState: PullRefreshState,
    loadState: PageState,
    groupedMap: Map<String, List<SystemMessageV2>>,
    onItemClick: (SystemMessageV2) -> Unit,
    onReload: () -> Unit = {},
    onLoadNextPage: () -> Unit,
    onMarkAllRead: () -> Unit = {}
) {

    // 主内容
    when (loadState) {
        // A successful load with no groups shows the Empty view instead of an empty list.
        PageState.Success -> {
            if (groupedMap.isEmpty()) {
                LoadingOverlay.Empty()
            } else {
                MainContent(
                    pullRefreshState,
                    groupedMap,
                    onItemClick,
                    isRefreshing,
                    onLoadNextPage
                )
            }
        }

        is PageState.Error -> {
            // Branches on the throwable's type, and only ResErrorException and MessageException
            // have branches. Any other throwable emits no body here, leaving at most the overlays.
            when (val error = loadState.throwable) {
                is ResErrorException -> {
                    // The full-screen error with a reload button appears only when nothing has
                    // loaded yet. If groups already exist, the list stays on screen and the error
                    // is only logged.
                    if (groupedMap.isEmpty()) {
                        ErrorView(stringResource(id = error.resId),
                            onClick = onReload)
                    } else {
                        MainContent(
                            pullRefreshState,
                            groupedMap,
                            onItemClick,
                            isRefreshing,
                            onLoadNextPage
                        )
                        // Keyed on the error instance, so the log runs once for each new error,
                        // not on every recomposition.
                        LaunchedEffect(error) {
                            AppLogger.log(this, activity.getString(error.resId))
                        }
                    }
                }

                is MessageException -> {
                    if (groupedMap.isEmpty()) {
                        // The exception's message is shown as the error text, with onReload as the
                        // retry action.
                        ErrorView(error.message, onClick = onReload)
                    } else {
                        MainContent(
                            pullRefreshState,
                            groupedMap, onItemClick, isRefreshing, onLoadNextPage
                        )
                        LaunchedEffect(error) {
                            AppLogger.log(this, error.message)
                        }
                    }
                }
            }
        }

        else -> {
            // Every other PageState shows LoadingView until some groups exist. After that it keeps
            // showing the list.
            if (groupedMap.isEmpty()) {
                LoadingView()
            } else {
                MainContent(
                    pullRefreshState,
                    groupedMap, onItemClick, isRefreshing, onLoadNextPage
                )
            }
        }
    }
    // Drawn whenever showLoading is true, whatever the loadState.
    if (showLoading) {
        LoadingOverlay.Loading()
    }
    // Shown while mark-all-read is running, again independent of loadState.
    if (showMarkingAllRead) {
        LoadingOverlay.MarkingAllRead()
    }
}
