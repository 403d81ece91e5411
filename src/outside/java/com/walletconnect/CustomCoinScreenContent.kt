/*
 * Renders a form for adding a custom token: a network row that opens a bottom sheet, a
 * token-address field with a scanner icon and a clear icon, a next button, and dialogs and a
 * loading overlay. The screen is a class that acts as a composable function taking PaddingValues.
 * Its constructor takes the coroutine scope, sheet state, chain, view model and several State
 * holders. On each call it wraps those dependencies in action objects and wires them to clicks,
 * text changes and dialog callbacks. Typed text goes to the view model, and the field reads it
 * back from viewModel.inputText(). The dialog and overlay branches at the end depend only on the
 * State values passed in, so changes to those states decide what is shown on recomposition.
 */
package com.walletconnect

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.modules.custom.customcoin.CustomCoinViewModel
import com.dallavan.wallet.model.response.wallet.ChainItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.cache.CustomNetCacheUtil
import kotlinx.coroutines.CoroutineScope

internal class CustomCoinScreenContent(
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
    private val chainItem: ChainItem,
    private val navigator: CustomCoinNavigator,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val viewModel: CustomCoinViewModel,
    private val activity: FragmentActivity,
    private val tokenAddress: State<String>,
    private val tokenSymbol: State<String>,
    private val tokenFullName: State<String>,
    private val decimals: State<String>,
    private val serverToken: State<TokenItem>,
    private val serverSymbol: State<String>,
    private val serverFullName: State<String>,
    private val dialogShowNotFound: State<Boolean>,
    private val dialogShowExit: State<Boolean>,
    private val loading: State<Boolean>
) : @Composable (PaddingValues) -> Unit {

    @Composable
    override operator fun invoke(paddingValues: PaddingValues) {
        // Click and input handlers
        val showSheetAction = ShowSheetAction(scope, sheetState)
        // All action objects are built again on every call of invoke and are not remembered. Each
        // one only holds the view model, scope, activity, navigator or launcher it was given. This
        // one is attached to the scanner icon at the token address header.
        val permissionAction = PermissionLaunchAction(navigator, launcher, viewModel, activity)
        val inputTextAction = SetInputTextAction(viewModel)
        val clearInputAction = ClearInputAction(viewModel)
        val customCoinSaveAction = CustomCoinSaveAction(viewModel, scope, activity)
        val clearUFlagAction = ClearUFlagAction(viewModel)
        val clearTFlagAction = ClearTFlagAction(viewModel)

        // Main content column
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            ViaThickDivider()
            Spacer(Modifier.height(30.dp))

            Text(
                text = stringResource(R.string.str_network),
                modifier = Modifier.padding(vertical = 0.dp, horizontal = 20.dp),
                color = MaterialTheme.colors.primaryText,
                style = MaterialTheme.typography.subtitle1
            )
            Spacer(Modifier.height(15.dp))

            // Network selector row
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
                modifier = Modifier
                    .padding(horizontal = 20.dp)
                    .fillMaxWidth(1f)
                    .height(50.dp)
                    .background(MaterialTheme.colors.inputBackground, RoundedCornerShape(8.dp))
                    .clickable(onClick = showSheetAction)
                    .padding(vertical = 9.dp, horizontal = 15.dp)
            ) {
                // The enclosing Row applies its modifiers in order. The outer 20dp padding sits
                // outside the rounded background. The clickable covers the whole background. The
                // 9dp/15dp padding applied last insets this icon, the chain name and the arrow
                // inside the clickable area. The icon shows the main coin token that
                // CustomNetCacheUtil gives for chainItem, drawn at 32dp.
                tokenImage(
                    CustomNetCacheUtil.getMainCoinToken(chainItem),
                    32.dp,
                    true
                )
                // weight(1f) makes the chain name take all the width left after the icon, which
                // keeps the pull-down arrow at the right end of the row.
                Text(
                    text = chainItem.chainFullName,
                    modifier = Modifier
                        .padding(vertical = 0.dp, horizontal = 10.dp)
                        .weight(1f),
                    color = MaterialTheme.colors.primaryText,
                    fontSize = 14.sp,
                    style = MaterialTheme.typography.subtitle1
                )
                Image(
                    painter = painterResource(id = R.drawable.ic_pull_down),
                    contentDescription = null,
                    contentScale = ContentScale.None,
                )
            }
            Spacer(Modifier.height(20.dp))

            // Token address header row
            Row(
                modifier = Modifier
                    .padding(vertical = 0.dp, horizontal = 20.dp)
                    .fillMaxWidth(1f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // As in the network row, weight(1f) takes the free width so the scanner icon sits
                // at the far right.
                Text(
                    text = stringResource(R.string.str_token_address),
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colors.primaryText,
                    style = MaterialTheme.typography.subtitle1
                )
                Image(
                    painter = painterResource(id = R.drawable.ic_scanner),
                    contentDescription = null,
                    modifier = Modifier.clickable(onClick = permissionAction)
                )
            }
            Spacer(Modifier.height(15.dp))

            // Token address input row
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
                modifier = Modifier
                    .padding(vertical = 0.dp, horizontal = 20.dp)
                    .background(
                        MaterialTheme.colors.inputBackground,
                        RoundedCornerShape(8.dp)
                    )
                    .fillMaxWidth(1f)
                    .height(160.dp)
                    .padding(
                        start = 0.dp,
                        top = 0.dp,
                        end = 15.dp,
                        bottom = 0.dp
                    )
            ) {
                // The field text comes from viewModel.inputText(), and each edit goes through
                // inputTextAction to the view model. The !! throws if that value is null, so the
                // view model has to hold a non-null string before this renders. The field and the
                // row share the same 160dp height and the same background color, so the field
                // fills the rounded box.
                TextField(
                    value = viewModel.inputText().value!!,
                    onValueChange = inputTextAction,
                    modifier = Modifier
                        .height(160.dp)
                        .fillMaxWidth(1f)
                        .padding(
                            start = 0.dp,
                            top = 1.dp,
                            end = 0.dp,
                            bottom = 0.dp
                        ),
                    textStyle = MaterialTheme.typography.body1,
                    placeholder = CustomCoinPlaceholders.tokenAddress,
                    shape = RoundedCornerShape(8.dp),
                    colors = TextFieldDefaults.textFieldColors(
                        textColor = MaterialTheme.colors.primaryText,
                        backgroundColor = MaterialTheme.colors.inputBackground,
                        cursorColor = MaterialTheme.colors.cursor,
                        focusedIndicatorColor = MaterialTheme.colors.inputIndicator,
                        unfocusedIndicatorColor = MaterialTheme.colors.inputIndicator,
                    ),
                )
                // The clear icon depends on tokenAddress rather than on the field's own text. It
                // only appears while tokenAddress is non-empty, and tapping it runs
                // clearInputAction on the view model. Its 18dp end padding adds to the row's 15dp
                // end padding.
                if (tokenAddress.value.isNotEmpty()) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_clear),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(
                                start = 10.dp,
                                top = 0.dp,
                                end = 18.dp,
                                bottom = 0.dp,
                            )
                            .clickable(onClick = clearInputAction),
                        contentScale = ContentScale.None,
                    )
                }
            }

            // Bottom button with spacer to push it to bottom
            Spacer(Modifier.weight(1f))
            // The weighted Spacer above takes all the free height in the column, which pushes this
            // button toward the bottom, with a 50dp gap below it. The button is always enabled.
            // Its RequestResultAction is built inline here, again on every recomposition.
            ViaBottomButton(
                text = R.string.next,
                enabled = true,
                onClick = RequestResultAction(viewModel, scope, activity),
                true
            )
            Spacer(Modifier.height(50.dp))
        }

        // Conditional dialog display
        if (tokenSymbol.value.isNotEmpty() && tokenFullName.value.isNotEmpty() && decimals.value.isNotEmpty() || serverToken.value.type.isNotEmpty()) {
            // && binds tighter than ||, so the dialog shows when symbol, full name and decimals
            // are all non-empty, or when the server token's type is non-empty. For example, symbol
            // "ABC", name "", decimals "18" and server type "" keeps it hidden. Any non-empty
            // server type shows it whatever the local fields hold. The same server-type check
            // decides whether the dialog shows the server symbol and name or the local ones.
            // onLoadFinish resets the form through the view model, and confirming saves through
            // customCoinSaveAction.
            AddTokenDialog(
                title = R.string.str_add_title,
                cancel = R.string.str_cancel,
                confirm = R.string.str_confirm,
                symbol = if (serverToken.value.type.isNotEmpty()) serverSymbol.value else tokenSymbol.value,
                fullName = if (serverToken.value.type.isNotEmpty()) serverFullName.value else tokenFullName.value,
                onLoadFinish = ResetFormAction(viewModel),
                onConfirm = customCoinSaveAction
            )
        }

        // This dialog and the exit dialog below cannot be dismissed. Each stays visible until its
        // confirm action clears the flag behind the State that shows it. They are emitted after
        // the column, as siblings of it in the parent layout.
        if (dialogShowNotFound.value) {
            ViaDialog(
                text = stringResource(R.string.token_not_found),
                cancelable = false,
                onConfirm = clearUFlagAction
            )
        }
        // Shown while dialogShowExit is true. Both this and the not-found dialog can be true
        // together, and then both are emitted.
        if (dialogShowExit.value) {
            ViaDialog(
                text = stringResource(R.string.ask_exit_page),
                cancelable = false,
                onConfirm = clearTFlagAction
            )
        }

        // Loading overlay
        if (loading.value) {
            // The overlay is emitted last, after the column and any dialogs, and only while
            // loading is true.
            LoadingOverlay()
        }
    }
}
