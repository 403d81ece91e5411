/*
 * Builds an advanced-options screen: a column of tappable rows, most of which start other
 * activities, plus one row that opens a modal bottom sheet listing DAppItem entries from
 * AdvancedViewModel. The no-argument AdvancedScreen binds every callback to the hosting Activity.
 * The parameterised overload creates one sheet state and one coroutine scope and shares them
 * between the sheet wrapper and the row list, so a row can show the sheet and the sheet can hide
 * itself. The current choice lives in the view model's selectedIndex, with -1 meaning nothing is
 * chosen: tapping an item sets it, a confirmed move to Hidden resets it, and the confirm button
 * hands the chosen item to onDAppClick.
 */
package com.walletconnect

import android.annotation.SuppressLint
import android.app.Activity
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.compose.modules.advanced.AdvancedViewModel
import com.dallavan.wallet.model.response.dapp.DAppItem
import com.dallavan.wallet.module.find.btcacc.BTCAccHomeActivity
import com.dallavan.wallet.module.find.staking.StakingActivity
import com.dallavan.wallet.module.walletconnect.browser.browser.BrowserActivity
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.ResourceUtil
import kotlinx.coroutines.launch

@Composable
fun AdvancedScreen() {
    val model: AdvancedViewModel = viewModel()
    // The cast requires the composition's context to be an Activity itself; any other context
    // makes it throw. The Activity is needed to finish the screen and to start the other screens.
    val activity = LocalContext.current as Activity

    // Four of the tool rows start the same ComposeMainActivity and differ only in the route string
    // passed. A chosen DApp is forwarded to the browser together with its own coin value.
    AdvancedScreen(
        model = model,
        onBack = { activity.finish() },
        onStaking = { StakingActivity.start(activity) },
        onDAppClick = { item ->
            BrowserActivity.forward2Browser(activity, item, item.coin)
        },
        onBtcAcc = { BTCAccHomeActivity.start(activity) },
        onTransactionBroadcast = {
            ComposeMainActivity.start(activity, "advanced/transaction_broadcast")
        },
        onMessageSign = {
            ComposeMainActivity.start(activity, "advanced/message_sign")
        },
        onSignatureVerification = {
            ComposeMainActivity.start(activity, "advanced/signature_verification")
        },
        onAddressTranslation = {
            ComposeMainActivity.start(activity, "advanced/address_translation")
        },
        onAuthorizationDetection = {
            ComposeMainActivity.start(activity, "detection/authorization_detection")
        },
    )
}

/**
 * Every callback defaults to a no-op, so only the view model must be supplied and unbound rows do
 * nothing when tapped.
 */
@OptIn(ExperimentalMaterialApi::class)
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
fun AdvancedScreen(
    model: AdvancedViewModel,
    onBack: () -> Unit = {},
    onStaking: () -> Unit = {},
    onDAppClick: (DAppItem) -> Unit = {},
    onBtcAcc: () -> Unit = {},
    onTransactionBroadcast: () -> Unit = {},
    onMessageSign: () -> Unit = {},
    onSignatureVerification: () -> Unit = {},
    onAddressTranslation: () -> Unit = {},
    onAuthorizationDetection: () -> Unit = {},
) {
    val scope = rememberCoroutineScope()
    val visible = remember { mutableStateOf(true) }
    // The sheet starts Hidden. Whenever the sheet asks to confirm a move to Hidden, the selection
    // is cleared, so reopening the sheet shows nothing selected and the confirm button is
    // disabled. The lambda always returns true, so no state change is ever vetoed, and the
    // half-expanded stop stays available.
    val state = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        confirmValueChange = { value ->
            if (value == ModalBottomSheetValue.Hidden) {
                model.selectedIndex.value = -1
            }
            true
        },
        skipHalfExpanded = false,
    )

    AppTheme {
        // The sheet layout wraps the screen content so the sheet slides over the rows. It receives
        // the same state and scope that the rows use to open it.
        CSCBridgeBottomSheet(
            model = model,
            sheetState = state,
            scope = scope,
            onDAppClick = onDAppClick,
        ) {
            AdvancedScaffoldContent(
                sheetState = state,
                scope = scope,
                onBack = onBack,
                onStaking = onStaking,
                onBtcAcc = onBtcAcc,
                onTransactionBroadcast = onTransactionBroadcast,
                onMessageSign = onMessageSign,
                onSignatureVerification = onSignatureVerification,
                onAddressTranslation = onAddressTranslation,
                onAuthorizationDetection = onAuthorizationDetection,
            )
        }
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun AdvancedScaffoldContent(
    sheetState: ModalBottomSheetState,
    scope: kotlinx.coroutines.CoroutineScope,
    onBack: () -> Unit,
    onStaking: () -> Unit,
    onBtcAcc: () -> Unit,
    onTransactionBroadcast: () -> Unit,
    onMessageSign: () -> Unit,
    onSignatureVerification: () -> Unit,
    onAddressTranslation: () -> Unit,
    onAuthorizationDetection: () -> Unit,
) {
    Column {
        SubtitleRow(R.string.developer_options)
        EntranceRow(R.string.staking, onStaking)
        // show() is a suspend call, so it is launched in the composition-bound scope rather than
        // called from the click handler.
        EntranceRow(R.string.cls_bridge) { scope.launch { sheetState.show() } }
        EntranceRow(R.string.btc_acc, onBtcAcc)
        // This row is titled with the tools string but opens the transaction-broadcast route.
        EntranceRow(R.string.tools, onTransactionBroadcast)
        EntranceRow(R.string.message_sign, onMessageSign)
        EntranceRow(R.string.signature_verification, onSignatureVerification)
        EntranceRow(R.string.address_translation, onAddressTranslation)
        EntranceRow(R.string.authorization_detection, onAuthorizationDetection)
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CSCBridgeBottomSheet(
    model: AdvancedViewModel,
    sheetState: ModalBottomSheetState,
    scope: kotlinx.coroutines.CoroutineScope,
    onDAppClick: (DAppItem) -> Unit = {},
    content: @Composable () -> Unit,
) {
    // Both observers supply initial values that hold until the LiveData emits: -1 (nothing
    // selected) and an empty list, so the sheet can render before any data arrives.
    val selectedIndex by model.selectedIndex.observeAsState(-1)
    val list by model.dappList.observeAsState(emptyList())
    val shape = RoundedCornerShape(18.dp, 18.dp, 0.dp, 0.dp)

    ModalBottomSheetLayout(
        sheetContent = {
            Column(
                modifier = Modifier.padding(20.dp, 25.dp, 20.dp, 30.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Box(
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Text(
                        modifier = Modifier.align(Alignment.Center),
                        text = stringResource(id = R.string.cls_bridge),
                        color = MaterialTheme.colors.textPrimary,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Medium,
                    )
                    // The close icon only launches hide(). Any clearing of the selection comes
                    // from the sheet-state confirmation above, not from this handler.
                    Image(
                        modifier = Modifier
                            .size(12.dp)
                            .align(Alignment.CenterEnd)
                            .clickable { scope.launch { sheetState.hide() } },
                        painter = painterResource(id = R.drawable.ic_detail_close),
                        contentDescription = null,
                        contentScale = ContentScale.Fit,
                    )
                }

                Spacer(modifier = Modifier.height(10.dp))
                // The description string is formatted with the first DApp's name, or with an empty
                // string when CheckDataUtil reports no data for the list.
                Text(
                    text = stringResource(
                        id = R.string.cls_bridge_desc,
                        if (CheckDataUtil.hasData(list)) list[0].name else "",
                    ),
                    color = MaterialTheme.colors.textPrimary,
                    fontSize = 16.sp,
                )
                Spacer(modifier = Modifier.height(13.dp))

                LazyColumn {
                    // Each item is marked selected by comparing its position with selectedIndex. A
                    // tap writes the index straight into the view model's LiveData, which then
                    // recomposes every item's border and check mark.
                    itemsIndexed(list) { index, item ->
                        SheetItem(
                            item = item,
                            selected = selectedIndex == index,
                        ) {
                            model.selectedIndex.value = index
                        }
                    }
                }

                Spacer(modifier = Modifier.height(15.dp))
                // The button is enabled only while an index is chosen. The click still checks the
                // index against the current list, because the list can change after a selection.
                // For example, with three items and index 2 chosen, a refresh to two items makes
                // indices 0..1, so 2 fails the check and nothing happens. When the check passes,
                // hiding is launched and onDAppClick runs right away, without waiting for the
                // sheet to finish closing.
                ConfirmButton(
                    enabled = selectedIndex != -1,
                    onClick = {
                        val index = selectedIndex
                        if (index in list.indices) {
                            scope.launch { sheetState.hide() }
                            onDAppClick(list[index])
                        }
                    },
                )
            }
        },
        sheetState = sheetState,
        sheetShape = shape,
        sheetBackgroundColor = MaterialTheme.colors.sheetBackground,
        scrimColor = MaterialTheme.colors.scrim,
        content = content,
    )
}

/**
 * Draws a 50dp full-width navigation row with the title on the left and an arrow on the right.
 * clickable comes before padding, so the whole row, including its 20dp side insets, responds to
 * taps.
 */
@Composable
fun EntranceRow(
    @StringRes title: Int,
    onClick: () -> Unit = {},
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
            .clickable { onClick() }
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(id = title),
            color = MaterialTheme.colors.textPrimary,
            fontSize = 15.sp,
        )
        Image(
            painter = painterResource(id = R.drawable.ic_arrow),
            contentDescription = null,
            contentScale = ContentScale.None,
        )
    }
}

/**
 * Draws one DApp as an outlined button. The border colour and a check mark at the bottom-right
 * show whether it is selected. Content padding is zeroed so the inner Box fills the button and the
 * 15dp spacer sets the real left inset.
 */
@Composable
fun SheetItem(
    item: DAppItem,
    selected: Boolean,
    doOnClicked: () -> Unit,
) {
    OutlinedButton(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp),
        onClick = doOnClicked,
        shape = RoundedCornerShape(8.dp),
        border = BorderStroke(
            1.dp,
            if (selected) MaterialTheme.colors.selectedBorder else MaterialTheme.colors.unselectedBorder,
        ),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = MaterialTheme.colors.itemBackground,
            contentColor = MaterialTheme.colors.itemContent,
            disabledBackgroundColor = MaterialTheme.colors.itemBackground,
            disabledContentColor = MaterialTheme.colors.itemBackground,
        ),
        contentPadding = PaddingValues(0.dp, 0.dp, 0.dp, 0.dp),
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(),
        ) {
            Row(
                modifier = Modifier.align(Alignment.CenterStart),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Spacer(modifier = Modifier.width(15.dp))
                // The coin icon's drawable id is looked up from item.coin, so every coin value in
                // the list needs a resource that ResourceUtil can resolve.
                Image(
                    modifier = Modifier.size(25.dp),
                    painter = painterResource(id = ResourceUtil.getResourceId(item.coin)),
                    contentDescription = null,
                    contentScale = ContentScale.Fit,
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = item.blockchain,
                    color = MaterialTheme.colors.textPrimary,
                    fontSize = 16.sp,
                    style = MaterialTheme.typography.body1,
                )
            }
            // The check mark is added only for the selected item and pinned to the bottom-right
            // corner of the button.
            if (selected) {
                Image(
                    modifier = Modifier.align(Alignment.BottomEnd),
                    painter = painterResource(id = R.drawable.ic_done),
                    contentDescription = null,
                    contentScale = ContentScale.Fit,
                )
            }
        }
    }
}

/**
 * Draws a 40dp section header in the secondary text colour. background is applied before padding,
 * so the surface colour spans the full width, including the side insets.
 */
@Composable
fun SubtitleRow(
    @StringRes title: Int,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(40.dp)
            .background(MaterialTheme.colors.surface)
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(id = title),
            color = MaterialTheme.colors.textSecondary,
            style = MaterialTheme.typography.subtitle2,
        )
    }
}
