/*
 * Composables that build the transfer form, each reading the State values handed down by the
 * screen and writing user input back into the view model's values. The screen then recomposes from
 * those same observed values. Typing an address stores it, then runs the format check and then
 * name resolution. The scan icon only asks for camera permission, and the screen's permission
 * callback starts the scanner. Next works through view model flags: loading shows the password
 * dialog, hasValidAddress shows the notice dialog, and nonceLoading covers the screen while
 * signing. A finished transfer shows a toast and closes the activity.
 */
package com.walletconnect

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.material.DropdownMenu
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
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
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.modules.custom.transfer.CustomTransferViewModel
import com.dallavan.wallet.compose.ui.composable.dialog.pwddialog.viaPasswordDialog
import com.dallavan.wallet.model.response.wallet.ChainItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItemCustom
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.cache.CustomNetCacheUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// The parts of the custom coin transfer screen: recipient, amount, note, fee and the next button.

@Composable
private fun inputColors() = TextFieldDefaults.textFieldColors(
    textColor = ThemeColors.primaryText(MaterialTheme.colors),
    backgroundColor = ThemeColors.inputBackground(MaterialTheme.colors),
    cursorColor = ThemeColors.accent(MaterialTheme.colors),
    focusedIndicatorColor = ThemeColors.indicator(MaterialTheme.colors),
    unfocusedIndicatorColor = ThemeColors.indicator(MaterialTheme.colors)
)

/**
 * Shared base for every input row: 20dp on each side and full width. Modifier chains are
 * immutable, so a row that adds a background or padding to it builds a new chain and leaves this
 * one unchanged.
 */
private val inputRow = Modifier.padding(horizontal = 20.dp).fillMaxWidth()

/**
 * Clear button used by the address and amount fields; each caller passes its own reset.
 */
@Composable
private fun ClearIcon(onClick: () -> Unit) {
    // ContentScale.None draws the icon at its own size inside the padded, clickable area.
    Image(
        painter = painterResource(id = R.drawable.ic_clear),
        contentDescription = null,
        contentScale = ContentScale.None,
        modifier = Modifier.padding(start = 10.dp, end = 10.dp).clickable(onClick = onClick)
    )
}

/** The recipient: typed or scanned, checked as an address or resolved as a name. */
@Composable
fun AddressInput(
    to: String,
    addressVisible: Boolean,
    viewModel: CustomTransferViewModel,
    mActivity: FragmentActivity,
    item: TokenItemCustom,
    cameraPermission: PermissionRequest,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    filledAddress: State<Boolean>,
    nameService: State<Boolean>,
    nameServiceAddress: State<String>,
    addressValid: State<Boolean>,
    errorRes: State<Int>
) {
    // A hidden address section returns before composing anything, so it takes no space in the
    // column.
    if (!addressVisible) return
    Column {
        Spacer(Modifier.height(20.dp))
        Text(
            modifier = Modifier.padding(horizontal = 20.dp),
            text = stringResource(id = R.string.receive_address),
            color = ThemeColors.primaryText(MaterialTheme.colors),
            style = MaterialTheme.typography.subtitle1
        )
        Spacer(Modifier.height(15.dp))
        Row(
            inputRow.background(ThemeColors.inputBackground(MaterialTheme.colors), RoundedCornerShape(8.dp)).padding(end = 15.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The new text is stored before the checks run, because both checks take no argument
            // and so work from the view model's value.
            TextField(
                modifier = Modifier.weight(1f),
                value = to,
                placeholder = { AddressHintText(mActivity, item) },
                onValueChange = {
                    viewModel.inputAddress.value = it
                    viewModel.checkAddressFormat()
                    viewModel.resolveIfDomain()
                },
                colors = inputColors(),
                textStyle = MaterialTheme.typography.body1
            )
            // The clear button shows only while there is text. It resets the address and reruns
            // the format check but does not call resolveIfDomain.
            if (to.isNotEmpty()) ClearIcon { viewModel.inputAddress.value = ""; viewModel.checkAddressFormat() }
            // Tapping scan only requests the camera permission. The scanner starts from the
            // permission callback, and only when the permission is granted.
            Image(
                painter = painterResource(id = R.drawable.ic_scan),
                contentDescription = null,
                contentScale = ContentScale.None,
                modifier = Modifier.clickable { cameraPermission.launch() }
            )
        }
        // A resolved name shows the address it stands for.
        if (nameService.value && nameServiceAddress.value.isNotEmpty()) {
            // This block shows only when a name resolved and its address is non-empty.
            Spacer(Modifier.height(10.dp))
            Text(
                modifier = Modifier.padding(horizontal = 20.dp),
                text = stringResource(id = R.string.resolved_url),
                color = ThemeColors.secondaryText(MaterialTheme.colors),
                style = MaterialTheme.typography.subtitle2
            )
            // A name may stand for several addresses: tapping the resolved one lists them to pick from.
            Text(
                modifier = Modifier.padding(horizontal = 20.dp).clickable(onClick = ShowSheetAction(viewModel)),
                text = nameServiceAddress.value,
                color = ThemeColors.primaryText(MaterialTheme.colors)
            )
            // The menu is open while filledAddress, the view model's addressMatched, is true. Its
            // items come from AddressMenuContent, and dismissing it goes through HideSheetAction.
            DropdownMenu(expanded = filledAddress.value, onDismissRequest = HideSheetAction(viewModel), content = { AddressMenuContent(viewModel)(this) })
        }
        // An empty field is not flagged.
        if (!addressValid.value && to.isNotEmpty()) {
            Spacer(Modifier.height(10.dp))
            // errorRes holds a string resource id chosen by the view model, so the message changes
            // with the kind of error.
            Text(
                modifier = Modifier.padding(horizontal = 20.dp),
                text = stringResource(id = errorRes.value),
                color = ThemeColors.errorText(MaterialTheme.colors),
                style = MaterialTheme.typography.subtitle2
            )
        }
    }
}

/** The amount with the available balance above it and the max button beside it. */
@Composable
fun AmountInputComposable(
    item: TokenItemCustom,
    amount: State<String>,
    sourceFlag: String,
    chainItem: State<ChainItem>,
    balance: String,
    viewModel: CustomTransferViewModel,
    mActivity: FragmentActivity
) {
    Column {
        // The header row puts the label on the left, and the weight pushes the balance text to the
        // right end.
        Row(inputRow, verticalAlignment = Alignment.CenterVertically) {
            Text(
                modifier = Modifier.weight(1f),
                text = stringResource(id = R.string.amount),
                color = ThemeColors.primaryText(MaterialTheme.colors),
                fontSize = 14.sp
            )
            Text(
                text = stringResource(id = R.string.availableBalance),
                color = ThemeColors.secondaryText(MaterialTheme.colors),
                fontSize = 12.sp
            )
            Spacer(Modifier.width(5.dp))
            // The balance string is passed through subZeroAndDot before display.
            Text(
                text = BigDecimalUtil.subZeroAndDot(balance),
                color = ThemeColors.secondaryText(MaterialTheme.colors),
                fontSize = 14.sp,
                style = TypographyStyles.numberStyle(MaterialTheme.typography)
            )
        }
        Spacer(Modifier.height(15.dp))
        Row(
            inputRow.background(ThemeColors.inputBackground(MaterialTheme.colors), RoundedCornerShape(8.dp)).padding(end = 15.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The amount is stored in the view model exactly as typed; the number keyboard only
            // sets which keys are offered.
            TextField(
                modifier = Modifier.weight(1f),
                value = amount.value,
                onValueChange = { viewModel.amount.value = it },
                colors = inputColors(),
                textStyle = MaterialTheme.typography.body1,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )
            // The clear button shows only while an amount is present, and clearing sets the amount
            // to an empty string.
            if (amount.value.isNotEmpty()) ClearIcon { viewModel.amount.value = "" }
            Text(
                text = item.symbol,
                color = ThemeColors.secondaryText(MaterialTheme.colors),
                style = MaterialTheme.typography.subtitle2
            )
            Spacer(Modifier.width(5.dp))
            Text(
                modifier = Modifier
                    .background(ThemeColors.accentBackground(MaterialTheme.colors), RoundedCornerShape(13.dp))
                    .padding(horizontal = 10.dp, vertical = 4.dp)
                    .clickable {
                        // Max reads gas limit and gas price from the view model rather than from
                        // the screen's parameters. Each falls back to "0" when null, so the action
                        // always gets two strings.
                        UpdateMaxBalanceAction(item, viewModel, viewModel.gasLimit.value ?: "0", viewModel.gasPrice.value ?: "0")()
                    },
                text = stringResource(id = R.string.max_amount),
                color = ThemeColors.accent(MaterialTheme.colors),
                style = MaterialTheme.typography.subtitle2
            )
        }
    }
}

/** The optional note sent with the transfer. */
@Composable
fun NoteInput(balance: String, item: TokenItemCustom, note: State<String>, amountEnable: Boolean) {
    // The screen's own view model: the one its store already holds.
    val viewModel: CustomTransferViewModel = viewModel()
    Column {
        Text(
            modifier = Modifier.padding(horizontal = 20.dp),
            text = stringResource(id = R.string.oth_required_note),
            color = ThemeColors.primaryText(MaterialTheme.colors),
            style = MaterialTheme.typography.subtitle1
        )
        Spacer(Modifier.height(15.dp))
        // The note field is disabled while amountEnable is false. On the screen that means no
        // positive gas price and no amountEnable flag set on the view model.
        TextField(
            modifier = inputRow,
            value = note.value,
            enabled = amountEnable,
            onValueChange = { viewModel.note.value = it },
            colors = inputColors(),
            textStyle = MaterialTheme.typography.body1
        )
    }
}

/** The estimated fee: gas price times gas limit, in the chain's coin. */
@Composable
fun SendingInfoTextComposable(item: TokenItemCustom, balance: String, gasPriceE: String, gasLimit: String) {
    // The coin symbol of the cached custom network for this chain id is preferred; the token's own
    // symbol is used when none is cached.
    val symbol = CustomNetCacheUtil.getCustomNetByChainId(item.chainId)?.coinSymbol ?: item.symbol
    // An empty gas price gives an empty fee text instead of a number.
    val fee = if (gasPriceE.isNotEmpty()) {
        // Price times limit, divided by 10^18. For example, price 20000000000 and limit 21000 give
        // 420000000000000, and dividing by 10^18 gives 0.00042, followed by the symbol.
        BigDecimalUtil.subZeroAndDot(BigDecimalUtil.div(BigDecimalUtil.mul(gasPriceE, gasLimit), "1000000000000000000")) + " " + symbol
    } else ""
    Row(inputRow, verticalAlignment = Alignment.CenterVertically) {
        Text(
            modifier = Modifier.weight(1f),
            text = stringResource(id = R.string.estimated_fee),
            color = ThemeColors.primaryText(MaterialTheme.colors),
            style = MaterialTheme.typography.subtitle1
        )
        Text(text = fee, color = ThemeColors.primaryText(MaterialTheme.colors), fontSize = 14.sp)
    }
}

/**
 * Next estimates the gas and asks for the password, by biometrics when set up; the password dialog
 * shows while [transferring] is set, the changed-fingerprint notice while [haveAddressFlag] is.
 */
@Composable
fun NextButton(
    scope: CoroutineScope,
    viewModel: CustomTransferViewModel,
    transferring: State<Boolean>,
    nextEnable: Boolean,
    amount: State<String>,
    note: State<String>,
    haveAddressFlag: State<Boolean>,
    gettingNonce: State<Boolean>,
    gasLimit: String,
    gasPriceE: String,
    mActivity: FragmentActivity,
    item: TokenItemCustom,
) {
    // Next needs both the screen's nextEnable and a non-empty amount. What happens on tap is left
    // to StartTransferAction.
    ViaBottomButton(
        stringRes = R.string.next,
        enabled = nextEnable && amount.value.isNotEmpty(),
        onClick = StartTransferAction(viewModel, scope, mActivity, item),
        fullWidth = true
    )
    // Every way out of the dialog (result, dismiss, cancel) clears loading, which is what hides it
    // again. On a result, loading is cleared before signing starts.
    viaPasswordDialog(
        show = transferring.value,
        onResult = { pwd ->
            viewModel.loading.value = false
            viewModel.fetchNonceThenSign(pwd) {
                // The completion callback hops onto the composition scope before it writes state,
                // shows the toast or finishes the activity.
                scope.launch {
                    viewModel.nonceLoading.value = false
                    AppLogger.showToast(mActivity, mActivity.getString(R.string.transfer_success))
                    // Finishing the activity closes the screen once the success toast is shown.
                    mActivity.finish()
                }
            }
        },
        onDismiss = { viewModel.loading.value = false },
        onCancel = { viewModel.loading.value = false }
    )
    // Confirming clears hasValidAddress and sets loading, which opens the password dialog above.
    // Cancelling only clears the flag, and dismissing does nothing, so the notice stays up.
    if (haveAddressFlag.value) {
        ViaDialog(
            titleRes = R.string.restore_mnemonic,
            message = stringResource(id = R.string.finger_permission_changed),
            confirmRes = R.string.resume_set,
            onDismiss = {},
            onCancel = { viewModel.hasValidAddress.value = false },
            onConfirm = {
                viewModel.hasValidAddress.value = false
                viewModel.loading.value = true
            }
        )
    }
    // The overlay covers the form while nonceLoading is true. It is cleared only in the completion
    // callback above.
    if (gettingNonce.value) LoadingOverlay()
}
