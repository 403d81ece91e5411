/*
 * Shows a paged list of recommended networks followed by the user's saved custom networks, and
 * lets the user add or remove them. The public CustomRecommendScreen observes the view model's
 * customNets and selectedItem LiveData and collects its recommendItems paging flow.
 * RecommendListScreen chooses a loading, error, empty or list view from the paging load state, and
 * MainContent draws each row through ChainItemView. Tapping an unsaved row starts an activity for
 * result, and its return refreshes the paging data and reloads customNets. Tapping a saved row
 * sets selectedItem, which opens a removal dialog.
 */
package com.walletconnect

import androidx.compose.foundation.lazy.itemsIndexed
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.runtime.livedata.observeAsState
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.modules.custom.recommend.CustomRecommendViewModel
import com.dallavan.wallet.model.response.wallet.ChainItem
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.cache.CustomNetCacheUtil
import kotlinx.coroutines.launch

/**
 * Draws one 86dp clickable row plus a divider, 87dp in total. Both the click handler and the check
 * icon read customNets.value with !!, so that LiveData must already hold a list before any row is
 * drawn.
 */
@Composable
private fun ChainItemView(activity: Activity, customRecommendViewModel: CustomRecommendViewModel,
        item: ChainItem,
        launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
    Column(modifier = Modifier
            .fillMaxWidth()
            .height(87.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
        Row(modifier = Modifier
                .fillMaxWidth()
                .height(86.dp)
                .clickable {
                    // Membership uses ChainItem equality against the saved list. A saved item is
                    // put into selectedItem, which makes CustomRecommendScreen show the removal
                    // dialog. An unsaved item launches the add screen through the shared launcher,
                    // whose callback reloads the data.
                    if (customRecommendViewModel.customNets.value!!.contains(item)) {
                        customRecommendViewModel.selectedItem.value = item
                    } else {
                        launcher.launch(customRecommendViewModel.createIntent(activity,
                                Bundle().also {
                                    // The tapped ChainItem travels in the Bundle under the key
                                    // "chainItem", so ChainItem must be Serializable.
                                    it.putSerializable("chainItem", item)
                                }))
                    }
                },
                verticalAlignment = Alignment.CenterVertically) {
            Spacer(modifier = Modifier.width(20.dp))
            // The icon is the main coin token that CustomNetCacheUtil derives for this chain,
            // drawn at 32dp.
            tokenImage(CustomNetCacheUtil.getMainCoinToken(item), 32.dp)
            Spacer(modifier = Modifier.width(10.dp))

            // The spacer weights are 1, 1, 1 and 2, so they split the column's spare height into
            // five parts. The gap below the chain id row gets two fifths of it, which lifts the
            // three text lines toward the top.
            Column(modifier = Modifier
                    .fillMaxHeight()
                    .weight(1F),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start) {
                Spacer(modifier = Modifier.weight(1F))
                Text(item.chainFullName, color = MaterialTheme.colors.titleText, fontSize = 16.sp)
                Spacer(modifier = Modifier.weight(1F))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(stringResource(R.string.network_detail_currency_symbol), color = MaterialTheme.colors.labelTextColor, fontSize = 14.sp)
                    Spacer(modifier = Modifier.width(5.dp))
                    Text(item.coinSymbol, color = MaterialTheme.colors.valueText, fontSize = 14.sp)
                }
                Spacer(modifier = Modifier.weight(1F))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(stringResource(R.string.network_detail_chain_id), color = MaterialTheme.colors.labelTextColor, fontSize = 14.sp)
                    Spacer(modifier = Modifier.width(5.dp))
                    Text(item.chainId, color = MaterialTheme.colors.valueText, fontSize = 14.sp)
                }
                Spacer(modifier = Modifier.weight(2F))
            }

            Spacer(modifier = Modifier.width(10.dp))
            // The on/off icon reflects membership in customNets at composition time. It is read
            // from LiveData.value rather than observed state, so this composable does not
            // subscribe to changes by itself.
            Image(painter = painterResource(if (customRecommendViewModel.customNets.value!!.contains(item))
                R.drawable.default_icon_select_on else R.drawable.default_icon_select_off), null,
                    contentScale = ContentScale.None)
            Spacer(modifier = Modifier.width(20.dp))
        }

        ViaThinDivider()
    }
}

/**
 * Public entry point. The context must be a FragmentActivity, or the cast throws, and back
 * finishes that activity.
 */
@Composable
fun CustomRecommendScreen() {
    val model: CustomRecommendViewModel = viewModel()
    val activity = LocalContext.current as FragmentActivity
    CustomRecommendScreen(activity, model) {
        activity.finish()
    }
}

@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
private fun CustomRecommendScreen(activity: FragmentActivity, model: CustomRecommendViewModel,
        back: () -> Unit = {}) {

    // Until the LiveData emit, these default to an empty list and a fresh ChainItem().
    val customChainList by model.customNets.observeAsState(emptyList())
    val selectItem by model.selectedItem.observeAsState(ChainItem())
    val networkItems = model.recommendItems.collectAsLazyPagingItems()

    val coroutineScope = rememberCoroutineScope()
    // Nothing writes isShowScan, so it stays true and the bottom sheet always skips its
    // half-expanded state.
    val isShowScan = remember {
        mutableStateOf(true)
    }
    val sheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden,
            skipHalfExpanded = isShowScan.value)
    // One launcher serves both the top bar "add" action and taps on unsaved rows. Its callback
    // ignores the result code and runs on every return. It refreshes the paging items and reloads
    // customNets, so both list sections and the check icons reflect any change.
    val launcher = rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) {
        networkItems.refresh()
        model.loadCustomNets()
    }

    AppTheme {
        // The dialog depends only on selectItem's chainId being non-empty. Both buttons dismiss it
        // by putting a fresh ChainItem() back into selectedItem.
        if (selectItem.chainId.isNotEmpty()) {
            // On confirm, the order matters. The net is removed from the cache first, so
            // loadCustomNets reads the shortened list. Only then is the selection cleared and the
            // toast shown.
            ViaDialog(R.string.custom_net_detail, activity.getString(R.string.remove_network_from_my_networks, selectItem.chainId),
                    cancelRes = R.string.cancel,
                    onCancel = {
                        model.selectedItem.value = ChainItem()
                    },
                    onConfirm = {
                        CustomNetCacheUtil.removeNet(selectItem)
                        model.loadCustomNets()
                        model.selectedItem.value = ChainItem()
                        ToastUtil.show(activity.getString(R.string.toast_remove_sucess))
                    }
            )
        }

        // The whole scaffold is the sheet's content. The sheet starts hidden and opens only from
        // the bottom "request an addition" bar.
        MessageBottomSheet(title = R.string.recommended, message = R.string.not_seeing, sheetState = sheetState) {
            Scaffold(
                    topBar = {
                        TopBar(stringResource(R.string.recommended), stringResource(R.string.add),
                                onTextActionClick = {
                            launcher.launch(model.createIntent(activity))
                        }, onBackClick = back)
                    },
                    content = {
                        Box(modifier = Modifier
                                .fillMaxWidth()
                                .fillMaxHeight()) {
                            Column(
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start
                            ) {
                                // The current saved list is passed down as a plain List, so the
                                // rows below recompose whenever customNets emits.
                                val chainList = customChainList
                                RecommendListScreen(activity, networkItems, chainList, {
                                    networkItems.refresh()
                                }, model, launcher)
                            }

                            // A 40dp bar pinned to the bottom of the Box overlays the list.
                            // MainContent pads the list by 50dp at the bottom so its last row is
                            // not covered.
                            Box(modifier = Modifier
                                    .fillMaxWidth()
                                    .height(40.dp)
                                    .align(Alignment.BottomCenter)
                                    .clickable {
                                        coroutineScope.launch { sheetState.show() }
                                    }
                                    .background(MaterialTheme.colors.bottomBackground)) {
                                Row(modifier = Modifier
                                        .wrapContentWidth()
                                        .wrapContentHeight()
                                        .padding(top = 3.dp)
                                        .align(Alignment.TopCenter)
                                        , verticalAlignment = Alignment.CenterVertically) {
                                    Image(painter = painterResource(R.drawable.icon_add_add_custom),
                                            null,
                                            contentScale = ContentScale.None)
                                    Spacer(modifier = Modifier.width(5.dp))
                                    Text(stringResource(R.string.request_an_addition))
                                }
                            }
                        }
                    })
        }
    }
}

/**
 * Builds one LazyColumn with two sections. First come the paged recommendations, each converted
 * with toChainItem, then every saved custom net from chainList.
 */
@Composable
private fun MainContent(activity: Activity, networkItems: LazyPagingItems<NetworkItem>, chainList: List<ChainItem>,
        customRecommendViewModel: CustomRecommendViewModel, launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) =
        Box(modifier = Modifier) {
            LazyColumn(modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = 50.dp)) {
                // Indexing networkItems also tells the paging library which position is being
                // shown, and that is what triggers loading of further pages. An entry can be null
                // while its page has not arrived yet, and it is then skipped.
                items(count = networkItems.itemCount) { index -> val item = networkItems[index]
                    // The thick divider is tied to index 0 itself, so it still appears even if the
                    // first recommendation is skipped by the filter below.
                    if (index == 0) {
                        ViaThickDivider()
                    }

                    item?.also {
                        // Recommendations whose chainId is already in the cache are left out here,
                        // because saved networks are listed in the chainList section.
                        if (!CustomNetCacheUtil.hasChainId(item.chainId)) {
                            ChainItemView(activity, customRecommendViewModel, customRecommendViewModel.toChainItem(item), launcher)
                        }
                    }
                }

                items(count = chainList.size) {
                    ChainItemView(activity, customRecommendViewModel, chainList[it], launcher)
                }
            }
        }

@Composable
private fun RecommendListScreen(activity: Activity, networkItems: LazyPagingItems<NetworkItem>, chainList: List<ChainItem>,
        onRefresh: () -> Unit, customRecommendViewModel: CustomRecommendViewModel,
        launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) {

    // The refresh state decides the body, and the append state adds an error message or a footer.
    // For example, an error on the first load shows ErrorView with retry, while an error on a
    // later page keeps the list and only shows a message.
    val currentState = networkItems.loadState
    val refresh = currentState.refresh
    val append = currentState.append
    val isLoadmore = currentState.append == LoadState.Loading

    when (refresh) {
        //表示正在刷新
        LoadState.Loading -> {
            LoadingIndicator()
        }
        //刷新出现错误
        is LoadState.Error -> {
            refresh.error.let {
                // Only StringResException and MessageException produce an error view. Any other
                // exception type leaves the area blank.
                when (it) {
                    is StringResException -> {
                        val res = stringResource(it.getMessageId())
                        ErrorView(res, onClick = onRefresh)
                    }
                    is MessageException -> {
                        ErrorView(it.message, onClick = onRefresh)
                    }
                }
            }
        }
        //刷新完成
        is LoadState.NotLoading -> {
            // With zero recommendations, EmptyView replaces all of MainContent, including the
            // saved chainList section.
            if (networkItems.itemCount == 0) {
                EmptyView()
            } else {
                MainContent(activity, networkItems, chainList, customRecommendViewModel, launcher)

                when (append) {
                    is LoadState.Error -> {
                        append.error.let {
                            when (it) {
                                is StringResException -> {
                                    // stringResource is composable, so it is resolved here in
                                    // composition, outside the LaunchedEffect block. Keying the
                                    // effect on the exception shows the message once for each new
                                    // error object, not on every recomposition.
                                    val res = stringResource(it.getMessageId())
                                    LaunchedEffect(it) {
                                        res.let {
                                            AppLogger.showErrorMessage(this, it)
                                        }
                                    }
                                }
                                is MessageException -> {
                                    LaunchedEffect(it) {
                                        AppLogger.showErrorMessage(this, it.message)
                                    }
                                }
                            }
                        }
                    }
                    else -> {

                    }
                }
            }
        }
        else -> {

        }
    }
    // This check is independent of the refresh branch, so the footer shows whenever the next page
    // is loading.
    if (isLoadmore) {
        LoadingFooter()
    }
}
