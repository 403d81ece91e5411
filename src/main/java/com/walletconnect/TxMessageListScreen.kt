/*
 * Renders a transaction-message list screen whose content is picked from the page state and from
 * whether the date-grouped item map is empty: a loading indicator, an error view, an empty state
 * or the list. The view-model overload turns view-model calls into callbacks and forwards to the
 * second overload, which chooses the content. MainContent hands the map to StickyHeaderList, which
 * lays out every group's items in one LazyColumn and draws each item with ItemRow. Loading and
 * refresh overlays are drawn after the content, so they sit above it.
 */
package com.walletconnect

import android.annotation.SuppressLint
import android.app.Activity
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
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dallavan.wallet.compose.modules.message.trade.TxMessageViewModel
import com.dallavan.wallet.model.response.message.TxMessageItem
import com.dallavan.wallet.util.TimeUtil
import com.dallavan.wallet.util.ToastUtil.show

/**
 * Draws one message as a rounded card: a status icon with an optional unread dot, then a column
 * holding the address and time on the first row and the status text, value and symbol on the
 * second. A click on the card hands the same item back through onClick.
 */
@Composable
private fun ItemRow(
    onClick: (TxMessageItem) -> Unit,
    item: TxMessageItem,
) {
    // Modifier order sets the spacing: the outer 20dp padding keeps the card off the screen edges,
    // background and clickable then cover only the card, and the last 10dp padding insets the
    // content inside it.
    Row(
        modifier =
            Modifier
                .padding(horizontal = 20.dp)
                .fillMaxWidth()
                .wrapContentHeight()
                .background(
                    color = MaterialTheme.colors.cardBackground,
                    shape = RoundedCornerShape(8.dp),
                ).clickable { onClick(item) }
                .padding(horizontal = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The Box lets the unread dot sit over the icon's top-end corner instead of beside it.
        Box {
            Image(
                painter = painterResource(id = item.statuImage),
                contentDescription = null,
                contentScale = ContentScale.None,
            )

            if (!item.read) {
                UnreadDot(
                    color = MaterialTheme.colors.unreadBadge,
                    size = 8.dp,
                    modifier = Modifier.align(Alignment.TopEnd),
                )
            }
        }

        Spacer(modifier = Modifier.width(12.dp))

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The row pads only horizontally, so this 13dp spacer and the 10dp one at the bottom
            // of the column give the card its vertical inset.
            Spacer(modifier = Modifier.height(13.dp))

            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxWidth(),
            ) {
                // A shielded address shows a fixed string resource in place of the address;
                // otherwise addressDisplay is used, falling back to address when it is null.
                // Either way the text is cut to one line in 100dp with an ellipsis.
                Text(
                    text =
                        if (item.shieldedAddress) {
                            stringResource(2131887400)
                        } else {
                            item.addressDisplay ?: item.address
                        },
                    color = MaterialTheme.colors.secondaryText,
                    fontSize = 12.sp,
                    modifier = Modifier.width(100.dp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )

                // Only hours and minutes are shown here, because the day appears in the group's
                // header row.
                Text(
                    text = TimeUtil.formatLong2Time(item.time, "HH:mm"),
                    color = MaterialTheme.colors.secondaryText,
                    fontSize = 12.sp,
                )
            }

            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text(
                    text = stringResource(id = item.statuText),
                    color = MaterialTheme.colors.primaryText,
                    fontSize = 14.sp,
                    modifier = Modifier.width(100.dp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )

                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The value is 19sp and the symbol 14sp; the symbol is bottom-aligned with 1dp
                    // padding so it sits low beside the larger number.
                    Text(
                        text = item.value,
                        color = MaterialTheme.colors.primaryText,
                        style = MaterialTheme.typography.title.copy(fontSize = 19.sp),
                        maxLines = 1,
                    )

                    Spacer(modifier = Modifier.width(6.dp))

                    Text(
                        text = item.getSymbol(),
                        color = MaterialTheme.colors.primaryText,
                        fontSize = 14.sp,
                        modifier =
                            Modifier
                                .align(Alignment.Bottom)
                                .padding(bottom = 1.dp),
                        maxLines = 1,
                    )
                }
            }

            Spacer(modifier = Modifier.height(10.dp))
        }
    }
}

/**
 * hasMore receives the screen's showFooter flag, and it only controls whether the loading footer
 * is appended.
 */
@Composable
@OptIn(ExperimentalMaterialApi::class)
private fun MainContent(
    state: PullRefreshState,
    groupedMap: Map<String, List<TxMessageItem>>,
    onItemClick: (TxMessageItem) -> Unit,
    hasMore: Boolean,
    onLoadMore: () -> Unit,
) {
    // state is accepted but not passed on; the list ignores it.
    StickyHeaderList(groupedMap, onItemClick, hasMore, onLoadMore)
}

/**
 * The date headers are not pinned: each one is drawn inside its group's first item, so it scrolls
 * away with that item.
 */
@Composable
private fun StickyHeaderList(
    groupedMap: Map<String, List<TxMessageItem>>,
    onItemClick: (TxMessageItem) -> Unit,
    hasMore: Boolean,
    onLoadMore: () -> Unit,
) {
    // The remembered state keeps the scroll position across recompositions, and the same state is
    // given to OnLoadMore below.
    val listState = rememberLazyListState()

    LazyColumn(
        state = listState,
        modifier =
            Modifier
                .fillMaxSize(),
    ) {
        // Groups appear in the map's iteration order. A group of three items yields header plus
        // row, spacer plus row, spacer plus row; an empty group adds no items and so no header.
        groupedMap.forEach { (dateStr, groupItems) ->
            itemsIndexed(groupItems) { index, item ->
                // First item in each group shows the date header
                if (index == 0) {
                    Row(
                        modifier =
                            Modifier
                                .height(39.dp)
                                .fillMaxWidth()
                                .background(MaterialTheme.colors.primary),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = dateStr,
                            color = MaterialTheme.colors.secondaryText,
                            fontSize = 12.sp,
                            modifier = Modifier.padding(start = 20.dp),
                        )
                    }
                } else {
                    // Items after the first in a group get a 10dp gap above their card instead of
                    // a header.
                    Spacer(modifier = Modifier.height(10.dp))
                }

                ItemRow(onItemClick, item)
            }
        }

        // The footer is appended after all groups only while hasMore is true, including when
        // every group is empty.
        if (hasMore) {
            item {
                LoadingFooter()
            }
        }
    }

    // This runs after the LazyColumn on the same list state. In the view-model overload onLoadMore
    // calls loadMore only when canLoadMore was true at composition time.
    listState.OnLoadMore(onLoadMore = onLoadMore)
}

/**
 * Adapts the view model into plain callbacks. onItemClick is wrapped in remember keyed on the
 * caller's lambda, so the wrapper keeps the same identity until a different lambda is passed in;
 * the other callbacks are new lambdas on every composition.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun TxMessageListScreen(
    activity: Activity,
    viewModel: TxMessageViewModel,
    groupMap: Map<String, List<TxMessageItem>>,
    loadState: PageState,
    showFooter: Boolean,
    pullRefreshState: PullRefreshState,
    refreshing: Boolean,
    canLoadMore: Boolean,
    loading: Boolean,
    onItemClick: (TxMessageItem) -> Unit,
) {
    TxMessageListScreen(
        activity = activity,
        showFooter = showFooter,
        loading = loading,
        pullRefreshState = pullRefreshState,
        loadState = loadState,
        refreshing = refreshing,
        groupedMap = groupMap,
        onItemClick = remember(onItemClick) { { item: TxMessageItem -> onItemClick(item) } },
        onRefresh = { viewModel.refresh() },
        onLoadMore = { if (canLoadMore) viewModel.loadMore() },
        onMarkAllRead = { viewModel.markAllRead(activity) },
    )
}

/**
 * Chooses content from loadState and groupedMap. When the map is empty, Loading shows the
 * indicator, an Error shows an error view with retry, and any other state shows the empty state;
 * when the map has items, the list is shown and an error is reported as a toast instead.
 */
@OptIn(ExperimentalMaterialApi::class)
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
fun TxMessageListScreen(
    activity: Activity,
    showFooter: Boolean,
    loading: Boolean,
    pullRefreshState: PullRefreshState,
    loadState: PageState,
    refreshing: Boolean,
    groupedMap: Map<String, List<TxMessageItem>>,
    onItemClick: (TxMessageItem) -> Unit,
    onRefresh: () -> Unit = {},
    onLoadMore: () -> Unit,
    onMarkAllRead: () -> Unit = {},
) {
    // Message List Content
    when {
        // Loading is matched by equality, and an existing list stays visible during a reload
        // instead of being replaced by the indicator.
        loadState == PageState.Loading -> {
            if (groupedMap.isEmpty()) {
                LoadingOverlay.Indicator()
            } else {
                MainContent(pullRefreshState, groupedMap, onItemClick, showFooter, onLoadMore)
            }
        }

        loadState is PageState.Error -> {
            val e = loadState.throwable
            // A ResErrorException carries a string resource id, which is resolved for both the
            // error view and the toast.
            if (e is ResErrorException) {
                if (groupedMap.isEmpty()) {
                    ErrorView(stringResource(e.resId), onRefresh)
                } else {
                    MainContent(pullRefreshState, groupedMap, onItemClick, showFooter, onLoadMore)
                    // Keying the effect on the throwable makes the toast show once per error
                    // object instead of on every recomposition; a new error instance shows again.
                    LaunchedEffect(e) {
                        show(activity.getString(e.resId))
                    }
                }
            } else {
                if (e is MessageException) {
                    if (groupedMap.isEmpty()) {
                        // A MessageException supplies its text directly through message, with the
                        // same empty-or-toast split as the resource case.
                        ErrorView(e.message, onRefresh)
                    } else {
                        MainContent(pullRefreshState, groupedMap, onItemClick, showFooter, onLoadMore)
                        LaunchedEffect(e) {
                            show(e.message)
                        }
                    }
                }
            }
        }

        else ->
            if (groupedMap.isEmpty()) {
                // Shown for any state other than Loading or Error when there is nothing to list.
                EmptyState()
            } else {
                MainContent(pullRefreshState, groupedMap, onItemClick, showFooter, onLoadMore)
            }
    }

    // Loading overlay
    if (loading) {
        // Drawn after the content so it covers the list or placeholder.
        LoadingOverlay.Overlay()
    }

    if (refreshing) {
        // Checked separately from loading, so both overlays can be shown at once.
        LoadingOverlay.RefreshOverlay()
    }
}
