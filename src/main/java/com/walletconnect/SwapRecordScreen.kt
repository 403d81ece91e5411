/*
 * Renders a swap order history screen with two pageable lists: orders still in processing and
 * finished orders, each fed by its own paging flow from a view model. SwapRecord collects both
 * flows into LazyPagingItems and builds a pull-refresh state for each from its refresh LoadState.
 * It hands these, with one shared PagerState, to SwapRecordPages, which keeps the tab row and the
 * HorizontalPager in step. Each page is a RecordsContent list that picks error, empty or data rows
 * from the refresh state. Each order becomes a RecordItem card made of a status badge, a token
 * conversion row and label/value rows.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package com.walletconnect

import coil.compose.AsyncImage
import androidx.compose.foundation.lazy.itemsIndexed
import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemKey
import coil.compose.AsyncImage
import android.content.Context
import com.dallavan.wallet.R
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.dallavan.wallet.compose.modules.swap.bean.SwapOrderBean
import com.dallavan.wallet.compose.modules.swap.viewmodel.SwapRecordViewModel
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.NumberUtils
import com.dallavan.wallet.util.TimeUtil
import com.dallavan.wallet.util.UnitUtil
import java.util.Locale

@Composable
private fun SwapRecord(onBack: () -> Unit) {
    // viewModel() ties the view model to the nearest ViewModelStoreOwner, so both pagers outlive
    // recomposition and configuration changes instead of being rebuilt on each frame.
    val viewModel: SwapRecordViewModel = viewModel()

    // Each flow gets its own LazyPagingItems, so the two tabs load, page and refresh
    // independently; refreshing one list leaves the other untouched.
    val processingItems = viewModel.recordProcessingPager.collectAsLazyPagingItems()
    val finishedItems = viewModel.recordFinishedPager.collectAsLazyPagingItems()

    //下拉刷新
    val processingIsRefreshing = processingItems.loadState.refresh is LoadState.Loading
    val finishedIsRefreshing = finishedItems.loadState.refresh is LoadState.Loading

    // Only the refresh state drives these flags, so loading further pages at the bottom never
    // shows the pull spinner, while both a user pull and the first load do; onRefresh just asks
    // Paging to reload from the first page.
    val processingPullRefreshState = rememberPullRefreshState(
        refreshing = processingIsRefreshing,
        onRefresh = { processingItems.refresh() })
    val finishedPullRefreshState = rememberPullRefreshState(
        refreshing = finishedIsRefreshing,
        onRefresh = { finishedItems.refresh() })

    val coroutineScope = rememberCoroutineScope()
    // The page count is fixed at 2 to match the two tabs: page 0 holds processing orders, page 1
    // finished ones.
    val pagerState = rememberPagerState(pageCount = { 2 })

    // Reading the page index through derivedStateOf means readers of currentPage recompose only
    // when the index value actually changes.
    val currentPage by remember { derivedStateOf { pagerState.currentPage } }

    // The context is captured once here and passed down so the explorer click handler can start
    // the in-app browser.
    val context = LocalContext.current


    ContentSurface {
        // The topBar lambda invokes whatever SwapRecordTabTitle(onBack) returns, so the bar's
        // content comes from that returned value.
        Scaffold(
            topBar = { SwapRecordTabTitle(onBack)() }
        ) { innerPadding ->
            SwapRecordPages(
                pagerState,
                currentPage,
                coroutineScope,
                processingItems,
                processingPullRefreshState,
                finishedItems,
                finishedPullRefreshState,
                context
            )
        }
    }
}

/** The two record tabs over a pager: orders in processing on page 0, finished ones on page 1. */
@Composable
private fun SwapRecordPages(
    pagerState: PagerState,
    currentPage: Int,
    coroutineScope: CoroutineScope,
    processingItems: LazyPagingItems<SwapOrderBean>,
    processingPullRefreshState: PullRefreshState,
    finishedItems: LazyPagingItems<SwapOrderBean>,
    finishedPullRefreshState: PullRefreshState,
    context: Context
) {
    // An order's explorer link opens in the in-app browser.
    val onHashClick: (String) -> Unit = { url -> BaseHybridActivity.startH5Page(context, url) }
    // The tab row sits above the pager in one column, and both read the same pagerState, so
    // tapping and swiping stay in step.
    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(vertical = 10.dp), horizontalArrangement = Arrangement.SpaceEvenly) {
            // Selection comes from currentPage, so a swipe also moves the underline; a tap
            // launches animateScrollToPage in the remembered scope because it is a suspend
            // function.
            SwapTab(currentPage == 0, stringResource(R.string.in_processing)) {
                coroutineScope.launch { pagerState.animateScrollToPage(0) }
            }
            SwapTab(currentPage == 1, stringResource(R.string.completed)) {
                coroutineScope.launch { pagerState.animateScrollToPage(1) }
            }
        }
        // The pager composes pages lazily, and the page index alone picks which list and which
        // pull-refresh state are shown.
        HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
            if (page == 0) RecordsContent(processingItems, processingPullRefreshState, true, onHashClick)
            else RecordsContent(finishedItems, finishedPullRefreshState, true, onHashClick)
        }
    }
}

/**
 * LocalContext must itself be an Activity, not a wrapper, or the cast throws ClassCastException;
 * going back finishes that activity.
 */
@Composable
fun SwapRecordScreen() {
    // 获取当前上下文并转换为 Activity 类型
    val activity = LocalContext.current as Activity
    SwapRecord(onBack = {
        activity.finish()
    })
}

/**
 * Renders one page of orders under pull-to-refresh and picks its rows from the refresh LoadState:
 * error rows, an empty view, or order cards followed by a loading footer.
 */
@Composable
private fun RecordsContent(
    items: LazyPagingItems<SwapOrderBean>,
    pullRefreshState: PullRefreshState,
    isSwap: Boolean,
    onHashClick: (String) -> Unit = {}
) {
    val loadState = items.loadState
    val refreshState = loadState.refresh
    val isRefreshing = refreshState == LoadState.Loading
    val contentSpacingDp = 15.dp

    val listState = rememberLazyListState()

    // pullRefresh on the enclosing Box takes the list's nested scroll to drive the pull gesture;
    // the indicator is declared after the list so it draws on top of it.
    Box(
        Modifier
            .fillMaxSize()
            .pullRefresh(pullRefreshState),
        contentAlignment = Alignment.TopStart
    ) {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(contentSpacingDp),
            state = listState,
            verticalArrangement = Arrangement.spacedBy(contentSpacingDp)
        ) {

            // When refresh has failed, only an error row is shown and no data rows.
            // NetworkException and ServerException each get their own row bound to items; an error
            // of any other type adds no row at all.
            when (refreshState) {
                is LoadState.Error -> {
                    val error = refreshState.error
                    when (error) {
                        is NetworkException -> item {
                            with(SwapRecordErrorItem(error, items)) { RenderErrorItem() }
                        }

                        is ServerException -> item {
                            with(SwapRecordMessageItem(error, items)) { RenderMessageItem() }
                        }
                    }
                }

                else -> {
                    // Paging also reports zero items while the first load is still running, so the
                    // empty view shows under the spinner until data arrives.
                    if (items.itemCount == 0) {
                        item {
                            EmptyView()
                        }
                    }
                    // Keying rows by orderId keeps scroll position and row state with the same
                    // order as pages arrive; LazyColumn requires unique keys, so a repeated
                    // orderId throws. Reading items[index] also lets Paging fetch the next page
                    // near the end, and null placeholders draw nothing.
                    items(count = items.itemCount, key = items.itemKey { it.orderId }) { index ->
                        items[index]?.let { RecordItem(isSwap, it, onHashClick) }
                    }
                    // The footer is always the last row and gets the whole loadState, so it can
                    // react to the append state of later pages.
                    item { with(SwapRecordLoadingFooter(loadState)) { RenderLoadingFooter() } }
                }
            }
        }

        PullRefreshIndicator(
            refreshing = isRefreshing,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter),
            backgroundColor = MaterialTheme.colors.refreshIndicatorBackground,
            contentColor = MaterialTheme.colors.successText
        )
    }

}

@Composable
private fun SwapTab(selected: Boolean, title: String, onClick: () -> Unit) {
    // A remembered interaction source with indication = null gives taps no ripple; the 120x33 dp
    // minimum makes the tap target larger than the title text.
    val interactionSource = remember { MutableInteractionSource() }
    Column(
        modifier = Modifier
            .defaultMinSize(minWidth = 120.dp, minHeight = 33.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick,
            ),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = title,
            color = if (selected) MaterialTheme.colors.primaryText else MaterialTheme.colors.unselectedTabText,
            fontSize = 16.sp,
            fontWeight = if (selected) FontWeight.W600 else FontWeight.Normal
        )
        // Only the selected tab draws the 3x31 dp underline; unselected tabs have no spacer at
        // all.
        if (selected) {
            Spacer(
                modifier = Modifier
                    .height(3.dp)
                    .width(31.dp)
                    .background(
                        color = MaterialTheme.colors.tabIndicator
                    )
            )
        }
    }
}

@Composable
private fun RecordItem(
    isSwap: Boolean,
    item: SwapOrderBean,
    onHashClick: (String) -> Unit = {}
) {
    // Logs the whole order each time the row recomposes.
    LogUtil.d("RecordItem", item.toString())

    Column(
        Modifier
            .background(
                color = MaterialTheme.colors.surface,
                shape = RoundedCornerShape(10.dp),
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ExchangeStatusSection(item.status)
        Spacer(modifier = Modifier.height(10.dp))

        val fromToken = item.fromCoin
        val toToken = item.toCoin
        val fromAmt = item.fromAmt
        // The swap layout shows toAmt as the received amount, the other layout shows receiveAmt.
        val toAmt = if (isSwap) item.toAmt else item.receiveAmt

        // The receive link wins once it is non-empty; while it is empty the deposit link is used.
        // For example, receiveHashExplorer "" with a deposit link set opens the deposit link.
        val waitConfirm = item.receiveHashExplorer.isEmpty()
        val explorerHash = if (waitConfirm) item.depositHashExplorer else item.receiveHashExplorer

        ConvertCurrencySection(
            isSwap,
            fromToken,
            toToken,
            fromAmt,
            toAmt,
            explorerHash,
            onHashClick = onHashClick
        )
        Spacer(modifier = Modifier.height(15.dp))

        // Inspection mode is true in the IDE preview; it then swaps in a fixed "$" and a fixed
        // time string in place of the utility calls.
        val isPreview = LocalInspectionMode.current
        CommonItem(
            label = stringResource(id = R.string.exchanger),
            value = item.exchanger.name,
            icon = item.exchanger.logo
        )
        Spacer(modifier = Modifier.height(10.dp))

        // The second row differs by layout: swap shows the estimated fee, the other layout shows
        // the order number.
        val key = if (isSwap) {
            stringResource(id = R.string.estimate_fee)
        } else {
            stringResource(id = R.string.order_no)
        }

        val value = if (isSwap) {
            // With toFee "0.5" and symbol "usdt", the value reads "0.5 USDT ≈ <unit symbol>
            // <show2Valid(toFeeValue)>". Locale.ROOT keeps uppercasing stable in every locale;
            // Turkish, for example, would otherwise turn i into İ.
            val name = item.toCoin.symbol.uppercase(Locale.ROOT)
            "${item.toFee} $name ≈ ${if (isPreview) "$" else UnitUtil.getCurrentUnitSymbol()} ${
                NumberUtils.show2Valid(numString = item.toFeeValue)
            }"
        } else {
            item.orderId
        }

        CommonItem(
            label = key,
            value = value
        )
        Spacer(modifier = Modifier.height(10.dp))

        // Third row: swap shows the fee as a percentage via convertToPercentage, the other layout
        // shows the creation time as yyyy-MM-dd HH:mm.
        if (isSwap) {
            CommonItem(
                label = stringResource(id = R.string.under_review_fee),
                value = NumberUtils.convertToPercentage(item.fee)
            )
        } else {
            CommonItem(
                label = stringResource(com.dallavan.wallet.R.string.create_time),
                value = if (isPreview) "2024-01-24 12:00" else
                    TimeUtil.formatLong2Time(item.createTime, "yyyy-MM-dd HH:mm")
            )
        }

        // Swap mode adds a divider followed by the order number and time, so both layouts end up
        // showing those two fields, only in a different place.
        if (isSwap) {
            Spacer(modifier = Modifier.height(10.dp))
            ViaThinDivider(
                color = MaterialTheme.colors.dividerColor,
                thickness = 0.5.dp,
                modifier = Modifier.padding(horizontal = 15.dp)
            )
            Spacer(modifier = Modifier.height(10.dp))

            CommonItem(
                label = stringResource(id = R.string.order_no),
                value = item.orderId
            )
            Spacer(modifier = Modifier.height(10.dp))

            CommonItem(
                label = stringResource(com.dallavan.wallet.R.string.create_time),
                value = if (isPreview) "2024-01-24 12:00" else
                    TimeUtil.formatLong2Time(item.createTime, "yyyy-MM-dd HH:mm")
            )
        }

        Spacer(modifier = Modifier.height(20.dp))
    }
}

/**
 * Draws one label/value line: the label at the start, the value at the end (SpaceBetween), and an
 * optional remote icon before the value.
 */
@Composable
private fun CommonItem(
    modifier: Modifier = Modifier,
    label: String,
    value: String,
    icon: String? = null
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 15.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            fontSize = 12.sp,
            color = MaterialTheme.colors.labelText
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A null icon skips both the image and its 4 dp gap, so the value sits directly at the
            // row's end.
            icon?.let {
                // The default token image is shown while the URL loads and also if the load fails.
                AsyncImage(
                    model = it,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    placeholder = painterResource(id = R.mipmap.ic_token_default),
                    error = painterResource(id = R.mipmap.ic_token_default),
                    contentScale = ContentScale.Fit,
                )
                Spacer(modifier = Modifier.width(4.dp))
            }
            Text(
                text = value,
                fontSize = 12.sp,
                color = MaterialTheme.colors.primaryText
            )
        }
    }
}

@Composable
private fun ConvertCurrencySection(
    isSwap: Boolean,
    fromToken: TokenItem,
    toToken: TokenItem,
    fromAmt: String,
    toAmt: String,
    explorerHash: String,
    onHashClick: (String) -> Unit
) {

    // The amount is bold (W600) and the symbol plain, with one space between them, for example
    // "1.25 ETH".
    val fromText = buildAnnotatedString {
        withStyle(style = SpanStyle(fontWeight = FontWeight.W600)) {
            append(fromAmt)
        }
        append(" ")
        append(fromToken.symbol.uppercase(Locale.ROOT))
    }

    val toText = buildAnnotatedString {
        withStyle(style = SpanStyle(fontWeight = FontWeight.W600)) {
            append(toAmt)
        }
        append(" ")
        append(toToken.symbol.uppercase(Locale.ROOT))
    }

    Row(
        modifier = Modifier.padding(horizontal = 15.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The second icon is offset 19 dp over the first 24 dp icon, so they overlap by 5 dp and
        // the pair takes 43 dp of width.
        Box(contentAlignment = Alignment.TopStart) {
            tokenImage(fromToken, size = 24.dp)
            //overlay syntax
            Box(modifier = Modifier.padding(start = 19.dp), contentAlignment = Alignment.TopStart) {
                tokenImage(toToken, size = 24.dp)
            }
        }
        Spacer(modifier = Modifier.width(10.dp))


        // Amount widths are capped at 140 dp in swap mode and 100 dp otherwise, which leaves room
        // for the explorer icon that only the non-swap layout can show.
        Text(
            text = fromText,
            modifier = Modifier.widthIn(
                min = 30.dp, max = if (isSwap) {
                    140.dp
                } else {
                    100.dp
                }
            ),
            color = MaterialTheme.colors.primaryText,
            fontSize = 16.sp,
        )
        Image(
            painter = painterResource(id = R.mipmap.ic_arrow_right),
            contentDescription = null,
            modifier = Modifier.padding(horizontal = 5.dp),
        )
        Text(
            text = toText,
            modifier = Modifier.widthIn(
                min = 30.dp, max = if (isSwap) {
                    140.dp
                } else {
                    100.dp
                }
            ),
            color = MaterialTheme.colors.primaryText,
            fontSize = 16.sp
        )
        // The explorer icon appears only in the non-swap layout and only with a non-empty link;
        // the weighted spacer pushes it to the row's end.
        if (!isSwap && explorerHash.isNotEmpty()) {
            Spacer(modifier = Modifier.weight(1f))
            val interactionSource = remember { MutableInteractionSource() }
            // An unbounded 10 dp ripple gives a round tap highlight around the icon rather than
            // one clipped to its bounds.
            val rippleIndication = ripple(bounded = false, radius = 10.dp)
            Image(
                painter = painterResource(id = R.mipmap.ic_earth_search),
                contentDescription = null,
                modifier = Modifier.clickable(
                    interactionSource = interactionSource,
                    indication = rippleIndication
                ) {
                    onHashClick(explorerHash)
                },
                colorFilter = ColorFilter.tint(MaterialTheme.colors.primaryText)
            )
        }
    }
}

/**
 * Turns a status string into a badge title and colours; exact string matches pick the branch, and
 * unknown statuses fall back to the processing look.
 */
@Composable
private fun ExchangeStatusSection(status: String) {
    val title: String
    val backgroundColor: Color
    val textColor: Color
    // Each branch assigns all three vals exactly once; Kotlin's definite-assignment check needs
    // the else branch so they are set on every path.
    when (status) {
        "success" -> {
            title = stringResource(id = R.string.exchange_success)
            backgroundColor = MaterialTheme.colors.successBackground
            textColor = MaterialTheme.colors.successText
        }

        "send_refunding", "deposited", "refunding", "swapping", "sending" -> {
            title = stringResource(id = R.string.in_processing)
            backgroundColor = processingBackground
            textColor = MaterialTheme.colors.processingText
        }

        "refunded", "canceled", "error", "deposit_failed" -> {
            title = stringResource(id = R.string.exchange_refund)
            backgroundColor = MaterialTheme.colors.failedBackground
            textColor = MaterialTheme.colors.failedText
        }

        "part_success" -> {
            title = stringResource(id = R.string.partial_transfer_succeeded_tip)
            backgroundColor = MaterialTheme.colors.partialSuccessBackground
            textColor = MaterialTheme.colors.partialSuccessText
        }

        "depositing" -> {
            title = stringResource(id = R.string.depositing)
            backgroundColor = processingBackground
            textColor = MaterialTheme.colors.processingText
        }

        "deposit_timeout" -> {
            title = stringResource(id = R.string.depositing_time_out)
            backgroundColor = MaterialTheme.colors.failedBackground
            textColor = MaterialTheme.colors.failedText
        }

        else -> {
            title = stringResource(id = R.string.in_processing)
            backgroundColor = processingBackground
            textColor = MaterialTheme.colors.processingText
        }
    }

    // Only topStart (10 dp, the same as the card corner) and bottomEnd (15 dp) are rounded, so the
    // badge fits flush into the card's top-left corner.
    Box(
        modifier = Modifier
            .background(
                color = backgroundColor,
                shape = RoundedCornerShape(
                    topStart = 10.dp,
                    bottomEnd = 15.dp,
                    topEnd = 0.dp,
                    bottomStart = 0.dp
                )
            )
            .padding(horizontal = 15.dp, vertical = 4.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = title,
            color = textColor,
            fontSize = 12.sp,
            fontWeight = FontWeight.W500
        )
    }
}
