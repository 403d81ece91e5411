/*
 * Renders a wallet screen that pages through the authorization records of one address and lets the
 * user revoke one of them from a bottom sheet. The entry function reads the launch Bundle and
 * passes plain values to the content function, which creates the view model, the paging items, the
 * sheet state and a coroutine scope and hands the same instances to the sheet, the list and the
 * dialogs. The list picks what to draw from the paging refresh state. A row's revoke button writes
 * viewModel.selectedItem and asks for a gas estimate, whose callback opens the sheet. The sheet
 * reads that item and the fee LiveData, can open a fee page whose result updates the view model's
 * gas values, and on confirm hands a password handler to cancelAuthorization. LiveData flags in
 * the view model control the password dialog, the fingerprint dialog and the loading overlay.
 */
package com.walletconnect

import com.dallavan.wallet.compose.ui.composable.dialog.pwddialog.viaPasswordDialog
import androidx.compose.foundation.lazy.itemsIndexed
import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.dallavan.wallet.R
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.compose.modules.detectionresult.AuthorizationItem
import com.dallavan.wallet.compose.modules.detectionresult.DetectionResultViewModel
import com.dallavan.wallet.compose.modules.detectionresult.DetectionResultViewModelFactory
import com.dallavan.wallet.util.CoinDisplayUtil
import com.dallavan.wallet.util.FeeUtil
import com.dallavan.wallet.util.ResourceUtil
import com.dallavan.wallet.util.StyleUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.TimeUtil
import com.dallavan.wallet.util.ToastUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Wraps the screen body in a modal sheet showing the item in viewModel.selectedItem, the gas fee
 * and a confirm button. It never opens the sheet itself: callers set selectedItem and then show
 * sheetState, and this composable only hides it, from the close icon or the confirm button.
 * onConfirm is not called here but is passed to cancelAuthorization.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun cancelBottomSheet(
    activity: FragmentActivity,
    viewModel: DetectionResultViewModel,
    coin: String,
    sheetState: ModalBottomSheetState,
    modalBottomSheetScope: CoroutineScope,
    onConfirm: (String) -> Unit,
    content: @Composable () -> Unit
) {
    // Until the LiveData holds a value, this placeholder item is shown: every text field is empty
    // and the flag is false. Its empty logo sends the icon through the symbol-badge branch below.
    val selectedItem by viewModel.selectedItem.observeAsState(
        AuthorizationItem("", "", "", "", "", "", "", "", "", "", "", "", "", false)
    )
    // The fee starts as an empty string, so before a value arrives the fee row shows only a space
    // and the unit.
    val gasFee by viewModel.fee.observeAsState("")
    // Applies the gas settings returned by the fee page
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val gasPrice = result.data?.getStringExtra("gasPrice")
        // The contract's result code is not checked. Only the presence of the extras decides
        // whether anything changes.
        val gasLimit = result.data?.getStringExtra("gasLimit")
        // Both extras must be present. A return without them, for example a back press, leaves
        // every gas setting as it was.
        if (gasPrice != null && gasLimit != null) {
            // The assignments come before calculateFee so that the recalculation runs on the
            // values just returned. limit_min also takes the new limit, and gasInfo must already
            // be set here because the !! throws otherwise.
            viewModel.gasLimit = gasLimit
            viewModel.gasPrice = gasPrice
            viewModel.gasInfo!!.limit_min = gasLimit
            viewModel.calculateFee()
        }
    }

    // The sheet body scrolls vertically so every detail row stays reachable on short screens. The
    // layout's content slot receives the screen body that the caller passes as content.
    ModalBottomSheetLayout(
        sheetContent = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()).padding(start = 20.dp, top = 25.dp, end = 14.dp, bottom = 30.dp)
            ) {
                // The title is centred across the full width and the close icon is pinned to the
                // end of the same Box, so the icon never pushes the title off centre.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(end = 6.dp)
                ) {
                    Text(
                        text = stringResource(id = 2131886196),
                        modifier = Modifier.align(Alignment.Center),
                        color = MaterialTheme.colors.primaryText,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Medium
                    )
                    Image(
                        painter = painterResource(id = 2131231089),
                        contentDescription = null,
                        modifier = Modifier
                            .size(12.dp)
                            .align(Alignment.CenterEnd)
                            .clickable {
                                // hide is a suspend call, so it is launched in the caller's scope
                                // instead of running inside the click handler.
                                modalBottomSheetScope.launch { sheetState.hide() }
                            },
                        contentScale = ContentScale.Fit
                    )
                }
                Spacer(modifier = Modifier.height(15.dp))
                Column {
                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.Center
                    ) {
                        // A token without a logo URL gets a 24dp round badge holding the text from
                        // getTokenIconSymbol. The badge colour comes from the view model's coin,
                        // not from the token.
                        if (selectedItem.logo.isEmpty()) {
                            val symbol = CoinDisplayUtil.getTokenIconSymbol(selectedItem.symbol)
                            Text(
                                text = symbol,
                                modifier = Modifier
                                    .size(24.dp)
                                    .background(
                                        Color(StyleUtil.getTokenBgColor(activity, viewModel.coin)),
                                        RoundedCornerShape(24.dp)
                                    )
                                    .padding(top = 2.dp),
                                color = MaterialTheme.colors.onAccent,
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.subtitle1
                            )
                        } else {
                            // Coil loads the logo with a crossfade. ic_default is shown while the
                            // request runs and again if it fails.
                            AsyncImage(
                                model = ImageRequest.Builder(LocalContext.current)
                                    .data(selectedItem.logo)
                                    .crossfade(true)
                                    .build(),
                                contentDescription = null,
                                modifier = Modifier.size(24.dp),
                                placeholder = painterResource(id = R.drawable.ic_default),
                                error = painterResource(id = R.drawable.ic_default),
                                contentScale = ContentScale.Fit
                            )
                        }
                    }
                    Spacer(modifier = Modifier.height(5.dp))
                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = selectedItem.symbol,
                            modifier = Modifier.padding(horizontal = 10.dp),
                            color = MaterialTheme.colors.primaryText,
                            style = MaterialTheme.typography.subtitle1
                        )
                    }
                    Spacer(modifier = Modifier.height(15.dp))
                    Text(
                        text = stringResource(id = 2131887130),
                        color = MaterialTheme.colors.secondaryText,
                        fontSize = 14.sp
                    )
                    // The address is shown in full here, while the list rows shorten addresses
                    // with ellipsisMiddle8.
                    Text(
                        text = selectedItem.address,
                        color = MaterialTheme.colors.primaryText,
                        fontSize = 16.sp
                    )
                    Spacer(modifier = Modifier.height(15.dp))
                    Text(
                        text = stringResource(id = 2131886213),
                        color = MaterialTheme.colors.secondaryText,
                        fontSize = 14.sp
                    )
                    // The authorised address is also shown unshortened, in the same style as the
                    // address above.
                    Text(
                        text = selectedItem.authAddress,
                        color = MaterialTheme.colors.primaryText,
                        fontSize = 16.sp
                    )
                    Spacer(modifier = Modifier.height(15.dp))
                    Text(
                        text = stringResource(id = 2131886217),
                        color = MaterialTheme.colors.secondaryText,
                        fontSize = 14.sp
                    )
                    Text(
                        text = selectedItem.symbol + " " + stringResource(id = 2131887134),
                        color = MaterialTheme.colors.primaryText,
                        fontSize = 16.sp
                    )
                    Spacer(modifier = Modifier.height(15.dp))
                    Text(
                        text = stringResource(id = 2131886222),
                        color = MaterialTheme.colors.secondaryText,
                        fontSize = 14.sp
                    )
                    Row(
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The amount is the fixed text 0 and is not read from selectedItem. Only
                        // the symbol next to it changes from item to item.
                        Text(
                            text = "0",
                            color = MaterialTheme.colors.primaryText,
                            fontSize = 20.sp,
                            style = MaterialTheme.typography.amount
                        )
                        Spacer(modifier = Modifier.width(5.dp))
                        Text(
                            text = selectedItem.symbol,
                            modifier = Modifier.padding(top = 3.dp),
                            color = MaterialTheme.colors.primaryText,
                            fontSize = 14.sp
                        )
                    }
                    Spacer(modifier = Modifier.height(15.dp))
                    // A tap anywhere in the fee block builds a CustomFeeLauncher around the
                    // launcher above and invokes it at once, so the fee page's result comes back
                    // through that launcher's callback.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                CustomFeeLauncher(activity, coin, viewModel, launcher)()
                            }
                    ) {
                        Column {
                            Text(
                                text = stringResource(id = 2131886626),
                                color = MaterialTheme.colors.secondaryText,
                                fontSize = 14.sp
                            )
                            Row {
                                Text(
                                    text = gasFee + " " + FeeUtil.getFeeUnit(coin),
                                    color = MaterialTheme.colors.primaryText,
                                    fontSize = 16.sp
                                )
                                // formatLegalFee is called again on every recomposition of the
                                // sheet, for example when gasFee changes.
                                Text(
                                    text = viewModel.formatLegalFee(coin),
                                    modifier = Modifier.align(Alignment.CenterVertically),
                                    color = MaterialTheme.colors.secondaryText,
                                    fontSize = 16.sp
                                )
                            }
                        }
                        Image(
                            painter = painterResource(id = 2131231050),
                            contentDescription = null,
                            modifier = Modifier.align(Alignment.CenterEnd),
                            contentScale = ContentScale.None
                        )
                    }
                }
                Spacer(modifier = Modifier.height(15.dp))
                // hide is launched but not awaited, so cancelAuthorization starts while the sheet
                // is still animating closed. onConfirm is passed on for that call to use.
                ViaBottomButton(onClick = {
                    modalBottomSheetScope.launch { sheetState.hide() }
                    viewModel.cancelAuthorization(activity, onConfirm)
                })
            }
        },
        sheetState = sheetState,
        sheetShape = RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp, bottomEnd = 0.dp, bottomStart = 0.dp),
        sheetBackgroundColor = MaterialTheme.colors.sheetBackground,
        scrimColor = MaterialTheme.colors.sheetScrim,
        content = content
    )
}

/**
 * Entry composable that unpacks the launch Bundle into plain values. A null Bundle returns before
 * anything is composed.
 */
@Composable
fun detectionResultScreen(args: Bundle?) {
    val activity = LocalContext.current as Activity
    val bundle = args ?: return
    // Each getString call has an empty-string default, so a missing coin, chain or address reaches
    // the screen as an empty string.
    val coin = bundle.getString("coin", "") ?: return
    val chain = bundle.getString("chain", "") ?: return
    val address = bundle.getString("address", "") ?: return
    // Both flags default to false when absent. Together they decide which action, if any, appears
    // in upperPart and on each row.
    val isLocal = bundle.getBoolean("isLocal", false)
    val isOtherLocalWallet = bundle.getBoolean("isOtherLocalWallet", false)
    // -1 means no stored key. upperPart shows the switch-wallet button only for other values.
    val storedKeyPosition = bundle.getInt("storedKeyPosition", -1)

    // LocalContext is cast to Activity here and to FragmentActivity inside the content, so the
    // host must be a FragmentActivity.
    detectionResultScreenContent(
        coin = coin,
        chain = chain,
        address = address,
        isLocal = isLocal,
        isOtherLocalWallet = isOtherLocalWallet,
        storedKeyPosition = storedKeyPosition,
        onClose = { activity.finish() },
    )
}

/**
 * Owns the screen's shared objects: the view model, the paging items, the sheet state and the
 * coroutine scope. The same instances go to the sheet, the list and the dialogs, so a change made
 * through one is seen by the others.
 */
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun detectionResultScreenContent(
    coin: String,
    chain: String,
    address: String,
    isLocal: Boolean,
    isOtherLocalWallet: Boolean,
    storedKeyPosition: Int,
    onClose: () -> Unit = {},
) {
    val activity = LocalContext.current as FragmentActivity
    // The factory is rebuilt on every recomposition. viewModel() uses it only when no
    // DetectionResultViewModel exists yet for the current owner, so coin is fixed at first
    // creation.
    val factory = DetectionResultViewModelFactory(coin)
    val viewModel: DetectionResultViewModel = viewModel(factory = factory)
    // The address is written on every recomposition and replaces whatever the view model held.
    // upperPart later reads it back as viewModel.address.
    viewModel.address = address
    // Collecting here produces one LazyPagingItems that is shared by the list, the retry lambda,
    // both password handlers and checkNetwork.
    val lazyItems = viewModel.pagingFlow.collectAsLazyPagingItems()
    // approvalEnabled, transactionEnabled and loading drive the password dialog, the fingerprint
    // dialog and the loading overlay. Each is treated as false until its LiveData emits.
    val pwdDialog by viewModel.approvalEnabled.observeAsState(false)
    val fingerChange by viewModel.transactionEnabled.observeAsState(false)
    val loading by viewModel.loading.observeAsState(false)
    // This value is always true, so the sheet moves straight between hidden and fully expanded
    // with no half-expanded stop.
    val skipHalfExpanded by remember { mutableStateOf(true) }
    val sheetState =
        rememberModalBottomSheetState(ModalBottomSheetValue.Hidden, skipHalfExpanded = skipHalfExpanded)
    // The scope is tied to this composition. It runs sheet show and hide and the suspend calls
    // started from upperPart.
    val modalBottomSheetScope = rememberCoroutineScope()

    AppTheme {
        cancelBottomSheet(
            activity,
            viewModel,
            coin,
            sheetState,
            modalBottomSheetScope,
            { PasswordConfirmHandler(isLocal, viewModel, activity, lazyItems)(it) },
        ) {
            Scaffold {
                detectionResultListScreen(
                    activity,
                    chain,
                    lazyItems,
                    { lazyItems.retry() },
                    isLocal,
                    isOtherLocalWallet,
                    storedKeyPosition,
                    viewModel,
                    sheetState,
                    modalBottomSheetScope,
                )
                // The overlay is drawn after the list in the same Scaffold content, so it sits
                // above the list whenever loading is true.
                if (loading) {
                    LoadingOverlay()
                }
            }
        }
        // Both dismiss and confirm set transactionEnabled back to false, so the dialog appears
        // once for each time the view model sets it to true.
        if (fingerChange) {
            ViaDialog(titleRes = com.dallavan.wallet.R.string.fingerprint_is_changed,
                message = stringResource(id = com.dallavan.wallet.R.string.enter_password_close_detection),
                confirmRes = com.dallavan.wallet.R.string.confirm,
                showCancel = false,
                onDismiss = { viewModel.transactionEnabled.value = false },
                onConfirm = { viewModel.transactionEnabled.value = false })
        }

        // Always composed, with visibility driven by approvalEnabled. A confirmed password closes it
        // and goes to checkAndSend together with the list for refreshing.
        viaPasswordDialog(
            show = pwdDialog,
            onResult = { PasswordSubmitAction(viewModel, isLocal, activity, lazyItems)(it) },
            onDismiss = { viewModel.approvalEnabled.value = false },
            onCancel = { viewModel.approvalEnabled.value = false })
    }
}

/**
 * Chooses the body from the paging refresh state. Loading gives the header plus a spinner, a
 * handled error gives the header plus error text with retry, an empty result gives the header plus
 * an empty view, and loaded rows give the list.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun detectionResultListScreen(
    activity: FragmentActivity,
    address: String,
    lazyItems: LazyPagingItems<AuthorizationItem>,
    onRetry: () -> Unit,
    isLocal: Boolean,
    isOtherLocalWallet: Boolean,
    storedKeyPosition: Int,
    viewModel: DetectionResultViewModel,
    sheetState: ModalBottomSheetState,
    modalBottomSheetScope: CoroutineScope
) {
    val refreshing = lazyItems.loadState.refresh
    val appending = lazyItems.loadState.append
    // This is computed apart from the when so that the footer can appear during an append in any
    // refresh state.
    val appendingVisible = lazyItems.loadState.append == LoadState.Loading

    when (refreshing) {
        LoadState.Loading -> {
            upperPart(
                activity,
                viewModel,
                address,
                isLocal,
                isOtherLocalWallet,
                storedKeyPosition,
                lazyItems,
                modalBottomSheetScope
            )
            LoadingView()
        }
        is LoadState.Error -> {
            // Only WalletError and NoNetworkException are matched. For any other throwable neither
            // branch runs, and this state draws nothing.
            val throwable = refreshing.error
            if (throwable is WalletError) {
                upperPart(
                    activity,
                    viewModel,
                    address,
                    isLocal,
                    isOtherLocalWallet,
                    storedKeyPosition,
                    lazyItems,
                    modalBottomSheetScope
                )
                // WalletError carries a string resource id for its text. Its retry runs onRetry,
                // which reaches lazyItems.retry.
                LoadFailedView(
                    text = stringResource(id = throwable.resId),
                    onClick = onRetry,
                    height = 40.dp
                )
            } else if (throwable is NoNetworkException) {
                upperPart(
                    activity,
                    viewModel,
                    address,
                    isLocal,
                    isOtherLocalWallet,
                    storedKeyPosition,
                    lazyItems,
                    modalBottomSheetScope
                )
                // NoNetworkException provides its own message text instead of a resource id.
                LoadFailedView(text = throwable.message, onClick = onRetry, height = 40.dp)
            }
        }
        is LoadState.NotLoading -> {
            // NotLoading with zero items means the refresh finished and returned an empty list.
            if (lazyItems.itemCount == 0) {
                upperPart(
                    activity,
                    viewModel,
                    address,
                    isLocal,
                    isOtherLocalWallet,
                    storedKeyPosition,
                    lazyItems,
                    modalBottomSheetScope
                )
                EmptyView(40.dp)
            } else {
                // Once rows exist, the header block is not drawn. Only the rows and any append
                // feedback are shown.
                mainContent(
                    activity,
                    address,
                    lazyItems,
                    isLocal,
                    isOtherLocalWallet,
                    storedKeyPosition,
                    viewModel,
                    sheetState,
                    modalBottomSheetScope
                )
                // A failed append keeps the loaded rows on screen and only raises a toast.
                if (appending is LoadState.Error) {
                    val throwable = appending.error
                    if (throwable is WalletError) {
                        // The text is resolved during composition because stringResource cannot be
                        // called inside the effect's coroutine.
                        val message = stringResource(throwable.resId)
                        // Keying the effect on the throwable makes the toast fire once per error
                        // instance instead of on every recomposition. A new error from a later
                        // append shows a new toast.
                        LaunchedEffect(throwable) {
                            ToastUtil.show(message)
                        }
                    } else if (throwable is NoNetworkException) {
                        LaunchedEffect(throwable) {
                            ToastUtil.show(throwable.message)
                        }
                    }
                }
            }
        }
    }

    if (appendingVisible) {
        LoadingFooter()
    }
}

/**
 * Lists the loaded authorization rows in a LazyColumn that fills the space it is given.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun mainContent(
    activity: FragmentActivity,
    address: String,
    lazyItems: LazyPagingItems<AuthorizationItem>,
    isLocal: Boolean,
    isOtherLocalWallet: Boolean,
    storedKeyPosition: Int,
    viewModel: DetectionResultViewModel,
    sheetState: ModalBottomSheetState,
    modalBottomSheetScope: CoroutineScope
) {
    Box(
        contentAlignment = Alignment.TopStart
    ) {
        LazyColumn(
            Modifier.fillMaxSize()
        ) {
            // Indexing lazyItems both reads the row and reports that position to paging as
            // accessed, which is what prompts further pages to load. A null entry is a placeholder
            // and draws nothing.
            items(count = lazyItems.itemCount) { index -> val item = lazyItems[index]
                item?.let { authorizationItem ->
                    listItemView(
                        activity,
                        authorizationItem,
                        isLocal,
                        isOtherLocalWallet,
                        viewModel,
                        sheetState,
                        modalBottomSheetScope
                    )
                }
            }
        }
    }
}

/**
 * Header block drawn above the loading, error and empty states. It shows the wallet card and a
 * notice, then at most one action button chosen by isLocal, isOtherLocalWallet and
 * storedKeyPosition.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun upperPart(
    activity: FragmentActivity,
    viewModel: DetectionResultViewModel,
    address: String,
    isLocal: Boolean,
    isOtherLocalWallet: Boolean,
    storedKeyPosition: Int,
    lazyItems: LazyPagingItems<AuthorizationItem>,
    modalBottomSheetScope: CoroutineScope
) {
    ViaDivider()
    Spacer(modifier = Modifier.height(10.dp))
    //Authorization list
    Text(
        text = stringResource(id = com.dallavan.wallet.R.string.current_authorization_list),
        color = MaterialTheme.colors.tertiaryText,
        style = MaterialTheme.typography.subtitle1,
        modifier = Modifier.padding(horizontal = 20.dp)
    )
    Spacer(modifier = Modifier.height(10.dp))
    ViaThickDivider()

    Spacer(modifier = Modifier.height(15.dp))
    Column(
        modifier = Modifier
            .padding(horizontal = 20.dp)
            .fillMaxWidth()
            .background(
                MaterialTheme.colors.cardBackground,
                RoundedCornerShape(8.dp)
            )
            .padding(horizontal = 15.dp, vertical = 9.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 5.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // ResourceUtil picks the icon resource from the view model's coin.
            Image(
                painter = painterResource(
                    id = ResourceUtil.getResourceId(
                        viewModel.coin,
                        true
                    )
                ),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                contentScale = ContentScale.Inside
            )
            Text(
                text = address,
                modifier = Modifier
                    .padding(horizontal = 10.dp)
                    .weight(1f),
                color = MaterialTheme.colors.primaryText,
                style = MaterialTheme.typography.subtitle1
            )
        }
        // The second line of the card comes from the view model's address, not from the address
        // parameter shown above it.
        Text(
            text = viewModel.address,
            color = MaterialTheme.colors.primaryText,
            style = MaterialTheme.typography.subtitle1
        )
    }

    Spacer(modifier = Modifier.height(15.dp))
    Text(
        text = stringResource(id = com.dallavan.wallet.R.string.transaction_result_details),
        modifier = Modifier.padding(horizontal = 20.dp),
        color = MaterialTheme.colors.primaryText,
        style = MaterialTheme.typography.body1
    )
    Spacer(modifier = Modifier.height(15.dp))
    Row(
        modifier = Modifier
            .padding(horizontal = 20.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = com.dallavan.wallet.R.drawable.ic_abnormal),
            contentDescription = null,
            contentScale = ContentScale.None
        )
        Text(
            text = stringResource(id = com.dallavan.wallet.R.string.only_tx_initiated_by_abnormal_address),
            modifier = Modifier
                .padding(horizontal = 5.dp)
                .weight(1f),
            color = MaterialTheme.colors.tertiaryText,
            style = MaterialTheme.typography.caption
        )
    }

    Spacer(modifier = Modifier.height(15.dp))
    // A wallet that is not local gets the start-check button. It passes the list to checkNetwork
    // so the check can work with the shared paging items.
    if (!isLocal) {
        Box(
            modifier = Modifier
                .fillMaxWidth(), contentAlignment = Alignment.Center
        ) {
            Row(
                modifier = Modifier
                    .wrapContentWidth()
                    .background(
                        MaterialTheme.colors.accent,
                        RoundedCornerShape(13.dp)
                    )
                    .clickable {
                        // checkNetwork is launched in the shared scope, so it can suspend without
                        // blocking the click handler.
                        modalBottomSheetScope.launch {
                            viewModel.checkNetwork(activity, isLocal, lazyItems)
                        }
                    }
                    .padding(start = 10.dp, top = 5.dp, end = 7.dp, bottom = 5.dp)
            ) {
                Image(
                    painter = painterResource(id = com.dallavan.wallet.R.drawable.ic_detection),
                    contentDescription = null,
                    contentScale = ContentScale.None
                )
                Text(
                    text = stringResource(id = com.dallavan.wallet.R.string.start_check),
                    modifier = Modifier.padding(horizontal = 5.dp),
                    color = MaterialTheme.colors.onAccent,
                    style = MaterialTheme.typography.caption
                )
            }
        }
        Spacer(modifier = Modifier.height(10.dp))
        Box(
            modifier = Modifier
                .fillMaxWidth(), contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(id = com.dallavan.wallet.R.string.click_to_start_detection_tx),
                modifier = Modifier.padding(horizontal = 5.dp),
                color = MaterialTheme.colors.tertiaryText,
                style = MaterialTheme.typography.caption
            )
        }
        Spacer(modifier = Modifier.height(7.dp))
    } else if (isOtherLocalWallet && storedKeyPosition != -1) {
        // This branch is reached only when isLocal is true. The switch button also needs
        // isOtherLocalWallet and a storedKeyPosition other than -1, so a local wallet that fails
        // either test gets no button here.
        Box(
            modifier = Modifier
                .fillMaxWidth(), contentAlignment = Alignment.Center
        ) {
            Row(
                modifier = Modifier
                    .wrapContentWidth()
                    .background(
                        MaterialTheme.colors.accent,
                        RoundedCornerShape(13.dp)
                    )
                    .clickable {
                        modalBottomSheetScope.launch {
                            // selectStoredKey receives the position that came in the launch Bundle
                            // unchanged.
                            viewModel.selectStoredKey(activity, storedKeyPosition)
                        }
                    }
                    .padding(start = 10.dp, top = 5.dp, end = 7.dp, bottom = 5.dp)
            ) {
                Image(
                    painter = painterResource(id = com.dallavan.wallet.R.drawable.ic_switch),
                    contentDescription = null,
                    contentScale = ContentScale.None
                )
                Text(
                    text = stringResource(id = com.dallavan.wallet.R.string.switch_wallet),
                    modifier = Modifier.padding(horizontal = 5.dp),
                    color = MaterialTheme.colors.onAccent,
                    style = MaterialTheme.typography.caption
                )
            }
        }
        Spacer(modifier = Modifier.height(10.dp))
        Box(
            modifier = Modifier
                .fillMaxWidth(), contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(id = com.dallavan.wallet.R.string.switch_to_related_wallet),
                modifier = Modifier.padding(horizontal = 5.dp),
                color = MaterialTheme.colors.tertiaryText,
                style = MaterialTheme.typography.caption
            )
        }
        Spacer(modifier = Modifier.height(7.dp))
    }
}

/**
 * Draws one bordered card per authorization: an icon and symbol with an optional revoke or
 * canceling label, then rows for the contract, the authorised address and the transaction, each
 * opening its URL in a web page, then the time and the authorised amount.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun listItemView(
    activity: Activity,
    item: AuthorizationItem,
    isLocal: Boolean,
    isOtherLocalWallet: Boolean,
    viewModel: DetectionResultViewModel,
    sheetState: ModalBottomSheetState,
    modalBottomSheetScope: CoroutineScope
) {
    Column(
        modifier = Modifier
            .padding(horizontal = 20.dp, vertical = 8.dp)
            .border(BorderStroke(1.dp, MaterialTheme.colors.itemBorder), RoundedCornerShape(8.dp))
            .padding(15.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // This uses the same rule as the sheet: an empty logo gives a symbol badge coloured by
            // the coin, and otherwise Coil loads the URL with ic_default as fallback.
            if (item.logo.isEmpty()) {
                val symbol = CoinDisplayUtil.getTokenIconSymbol(item.symbol)
                Text(text = symbol, modifier = Modifier
                    .size(24.dp)
                    .background(
                        Color(
                            StyleUtil.getTokenBgColor(activity, viewModel.coin)
                        ), RoundedCornerShape(
                            24.dp
                        )
                    )
                    .padding(top = 2.dp),
                    color = MaterialTheme.colors.onAccent,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.subtitle1)
            } else {
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(item.logo)
                        .crossfade(true)
                        .build(),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    placeholder = painterResource(id = R.drawable.ic_default),
                    error = painterResource(id = R.drawable.ic_default),
                    contentScale = ContentScale.Fit
                )
            }
            Text(
                text = item.symbol,
                modifier = Modifier
                    .padding(horizontal = 10.dp)
                    .weight(1f),
                color = MaterialTheme.colors.primaryText,
                style = MaterialTheme.typography.subtitle1)
            // Revoke appears only for a local wallet that is not another local wallet and whose
            // item is not already canceling. A canceling item shows the canceling label in every
            // wallet mode, and every other case shows nothing.
            if (isLocal && !isOtherLocalWallet && !item.isCanceling) {
                Text(text = stringResource(id = R.string.revocation_of_authorization),
                    modifier = Modifier
                        .background(
                            MaterialTheme.colors.accent,
                            RoundedCornerShape(13.dp)
                        )
                        .padding(horizontal = 10.dp, vertical = 4.dp)
                        .clickable {
                            // selectedItem is set before estimateGas, so the sheet already shows
                            // this row when the callback opens it. The sheet opens only if
                            // estimateGas invokes that callback.
                            viewModel.selectedItem.value = item
                            viewModel.estimateGas {
                                modalBottomSheetScope.launch { sheetState.show() }
                            }
                        },
                    color = MaterialTheme.colors.onAccent,
                    style = MaterialTheme.typography.caption)
            } else if (item.isCanceling) {
                Text(
                    text = stringResource(id = R.string.canceling),
                    modifier = Modifier.padding(vertical = 4.dp),
                    color = MaterialTheme.colors.warningText,
                    style = MaterialTheme.typography.subtitle1
                )
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 9.dp)
                .clickable {
                    // Tapping the row opens the item's contract URL in a web page, while the text
                    // beside it shows a shortened form of the contract.
                    BaseHybridActivity.startH5Page(activity, item.contractUrl)
                },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(id = R.string.authorization_contract),
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colors.primaryText,
                style = MaterialTheme.typography.button
            )
            Text(
               text = TextUtil.ellipsisMiddle8(item.contract),
               color = MaterialTheme.colors.accent,
               style = MaterialTheme.typography.button
            )
            Spacer(
                modifier = Modifier.width(5.dp)
            )
            Image(
                painter = painterResource(id = R.drawable.ic_to),
                contentDescription = null
            )
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 5.dp)
                .clickable {
                    // The authorised-address row works the same way but opens authAddressUrl.
                    BaseHybridActivity.startH5Page(activity, item.authAddressUrl)
                },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(id = R.string.authorization_address),
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colors.primaryText,
                style = MaterialTheme.typography.button
            )
            Text(
               text = TextUtil.ellipsisMiddle8(item.authAddress),
               color = MaterialTheme.colors.accent,
               style = MaterialTheme.typography.button
            )
            Spacer(
                modifier = Modifier.width(5.dp)
            )
            Image(
                painter = painterResource(id = R.drawable.ic_to),
                contentDescription = null
            )
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 5.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(id = 2131886223),
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colors.primaryText,
                style = MaterialTheme.typography.button
            )
            // item.time is converted to a Long, formatted by TimeUtil and given the fixed suffix
            // (UTC).
            Text(
                text = TimeUtil.formatLong2Time(item.time.toLong()) + "(UTC)",
                style = MaterialTheme.typography.button
            )
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 5.dp)
                .clickable {
                    // The transaction row opens txUrl and shows txId shortened by ellipsisMiddle8.
                    BaseHybridActivity.startH5Page(activity, item.txUrl)
                },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(id = R.string.transaction_hash),
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colors.primaryText,
                style = MaterialTheme.typography.button
            )
            Text(
               text = TextUtil.ellipsisMiddle8(item.txId),
               color = MaterialTheme.colors.accent,
               style = MaterialTheme.typography.button
            )
            Spacer(
                modifier = Modifier.width(5.dp)
            )
            Image(
                painter = painterResource(id = R.drawable.ic_to),
                contentDescription = null
            )
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 5.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(id = R.string.authorized_amount),
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colors.primaryText,
                style = MaterialTheme.typography.button
            )
            // formatAllowance receives the activity, the raw value and the display value, and the
            // token symbol is appended after a space.
            Text(
                text = viewModel.formatAllowance(activity, item.value, item.valueShow)
                          + " " + item.symbol,
                style = MaterialTheme.typography.button
            )
        }
    }
}
