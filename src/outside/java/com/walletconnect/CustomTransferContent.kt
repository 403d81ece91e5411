/*
 * Builds a Compose transfer form for a token or chain coin. It shows a recipient field with clear,
 * scan and a suggestion menu, an optional resolved-domain row, amount and memo fields, an
 * estimated fee, balance checks that gate the confirm button, then password, fingerprint-changed
 * and loading overlays. Content reads the constructor's State values during composition, so it
 * recomposes when their owner updates them. Each user action goes out through an action object
 * built on viewModel, sometimes with coroutineScope, activity, navigator or scanLauncher. The fee
 * is recomputed inline four times from gasPrice, gasLimit and one divisor string, and those copies
 * must match.
 */
package com.walletconnect

import com.dallavan.wallet.compose.ui.composable.dialog.pwddialog.viaPasswordDialog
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.DropdownMenu
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.modules.custom.transfer.CustomTransferViewModel
import com.dallavan.wallet.model.response.wallet.ChainItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItemCustom
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import kotlinx.coroutines.CoroutineScope

/**
 * Body of the custom token transfer screen: recipient address, amount, memo,
 * estimated fee, the confirm button and the password / fingerprint dialogs.
 */
class CustomTransferContent(
    private val address: String,
    private val token: TokenItemCustom,
    private val gasPrice: String,
    private val gasLimit: String,
    private val changed: Int,
    private val sourceFlag: State<String>,
    private val viewModel: CustomTransferViewModel,
    private val activity: FragmentActivity,
    private val navigator: CustomCoinNavigator,
    private val scanLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val showPop: State<Boolean>,
    private val showDomin: State<Boolean>,
    private val selectDominAddr: State<String>,
    private val addressValid: State<Boolean>,
    private val addressErrorRes: State<Int>,
    private val amountState: State<String>,
    private val memoState: State<String>,
    private val chainItemState: State<ChainItem>,
    private val coroutineScope: CoroutineScope,
    private val showPwdDialog: State<Boolean>,
    private val showFingerChangeDialog: State<Boolean>,
    private val loading: State<Boolean>
) {
    /**
     * Lays out the whole screen on every composition from the current State values plus the fixed
     * address, token, gasPrice and gasLimit. It emits the root Column first and then the password
     * dialog, the fingerprint dialog and the loading indicator as its siblings.
     */
    @Composable
    fun Content(paddingValues: PaddingValues) {
        // Read once per composition, so the fee checks and the chain-coin balance row below all
        // use the same chain item snapshot.
        val chainItem: ChainItem = readChainItem(chainItemState)
        // Holds the shared placeholder provider, whose amountPlaceholder and memoPlaceholder are
        // passed to the amount and memo fields below.
        val placeholders = CustomTransferPlaceholders

        // Stacks every section top to bottom. Most sections use 20dp horizontal padding, so any
        // new section should keep that inset to stay aligned with the fields and with the dropdown
        // offset.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Token header row
            ViaThickDivider()
            // Header row with the token's 32dp image, its symbol in primary text and its name in
            // smaller tertiary text, framed by a thick divider above and a thin one below.
            Row(
                modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(20.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                tokenImage(token, 32.dp)
                Spacer(modifier = Modifier.width(5.dp))
                Text(
                    modifier = Modifier,
                    text = token.symbol,
                    color = ThemeColors.primaryText(MaterialTheme.colors),
                    fontSize = 18.sp,
                    style = MaterialTheme.typography.subtitle2
                )
                Spacer(modifier = Modifier.width(5.dp))
                Text(
                    modifier = Modifier,
                    text = token.name,
                    color = ThemeColors.tertiaryText(MaterialTheme.colors),
                    fontSize = 12.sp,
                    style = MaterialTheme.typography.subtitle2
                )
            }
            // Closes the header block before the recipient section begins.
            ViaThinDivider()

            Spacer(modifier = Modifier.height(20.dp))
            // Label for the recipient address input.
            Text(
                modifier = Modifier.padding(horizontal = 20.dp),
                text = stringResource(id = R.string.receive_address),
                color = ThemeColors.primaryText(MaterialTheme.colors),
                style = MaterialTheme.typography.subtitle1
            )
            Spacer(modifier = Modifier.height(15.dp))
            // Groups the address row with its DropdownMenu, because a DropdownMenu is positioned
            // against its parent layout. Moving the menu out of this Column would anchor it to the
            // whole screen column instead of the field.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Recipient address field
                Row(
                    modifier = Modifier
                        .padding(horizontal = 20.dp)
                        .background(
                            color = ThemeColors.inputBackground(MaterialTheme.colors),
                            shape = RoundedCornerShape(8.dp)
                        )
                        .fillMaxWidth()
                        .padding(end = 15.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Shows a small accent-colored tag before the field only when sourceFlag holds
                    // text. An empty string hides the tag and its 10dp spacer together.
                    if (sourceFlag.value.isNotEmpty()) {
                        Spacer(modifier = Modifier.width(10.dp))
                        Text(
                            text = sourceFlag.value,
                            modifier = Modifier
                                .background(
                                    color = ThemeColors.accent(MaterialTheme.colors),
                                    shape = RoundedCornerShape(2.dp)
                                )
                                .padding(horizontal = 5.dp),
                            color = ThemeColors.onAccent(MaterialTheme.colors)
                        )
                    }
                    // Read before the TextField call because MaterialTheme.typography is only
                    // reachable in composable scope, and the value is used once as the field's
                    // textStyle.
                    val textStyle = MaterialTheme.typography.body1
                    // The field shows the constructor's address string rather than a State. Typed
                    // text goes to AddressChangedAction and comes back here only through the
                    // address the caller passes in next. Focus changes are reported through
                    // AddressFocusChangedAction, and weight(1f) lets the field take whatever width
                    // the tag and icons leave.
                    TextField(
                        modifier = Modifier
                            .weight(1.0f)
                            .wrapContentHeight()
                            .padding(top = 1.dp)
                            .onFocusChanged(AddressFocusChangedAction(viewModel)),
                        value = address,
                        placeholder = AddressHintText(activity, token),
                        onValueChange = AddressChangedAction(viewModel),
                        shape = RoundedCornerShape(8.dp),
                        colors = TextFieldDefaults.textFieldColors(
                            textColor = ThemeColors.primaryText(MaterialTheme.colors),
                            backgroundColor = ThemeColors.inputBackground(MaterialTheme.colors),
                            cursorColor = ThemeColors.accent(MaterialTheme.colors),
                            focusedIndicatorColor = ThemeColors.indicator(MaterialTheme.colors),
                            unfocusedIndicatorColor = ThemeColors.indicator(MaterialTheme.colors)
                        ),
                        textStyle = textStyle
                    )
                    // The clear icon exists only while the address is non-empty, so the empty
                    // field shows just the scan icon.
                    if (address.isNotEmpty()) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_clear),
                            contentDescription = null,
                            contentScale = ContentScale.None,
                            modifier = Modifier.padding(start = 10.dp, end = 18.dp).clickable {
                                // A new ClearAddressAction is built and invoked on each tap rather
                                // than kept between compositions.
                                ClearAddressAction(viewModel)()
                            }
                        )
                    }
                    // The scan icon is always shown, even when the address is filled.
                    Image(
                        painter = painterResource(id = R.drawable.ic_scan),
                        contentDescription = null,
                        contentScale = ContentScale.None,
                        modifier = Modifier.clickable {
                            // Passes the scan launcher and navigator to RequestPermissionAction.
                            // Any scan result arrives through the callback registered where
                            // scanLauncher was created, not in this class.
                            RequestPermissionAction(navigator, scanLauncher, viewModel, activity)()
                        }
                    )
                }
                // The suggestion menu opens while showPop is true, and outside taps go to
                // DismissPopAction. Its width is the screen width after ScreenUtil.px2dp, as dp,
                // minus 40dp, and the 20dp x offset matches the 20dp padding on each side of the
                // field row, so the menu lines up under the field.
                DropdownMenu(
                    expanded = showPop.value,
                    onDismissRequest = DismissPopAction(viewModel),
                    modifier = Modifier.width(ScreenUtil.px2dp(ScreenUtil.getScreenWidth()).dp - 40.dp),
                    offset = DpOffset(20.dp, 0.dp),
                    content = AddressPopContent(viewModel)
                )
            }
            // The resolved-domain block appears only while showDomin is true. It shows a tappable
            // header that opens a sheet through ShowSheetAction and, under it, the selected
            // address from selectDominAddr.
            if (showDomin.value) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Spacer(modifier = Modifier.height(10.dp))
                    Row(
                        modifier = Modifier.padding(horizontal = 20.dp).clickable {
                            // Makes the whole header row, label and arrow icon, one tap target.
                            ShowSheetAction(viewModel)()
                        },
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            modifier = Modifier.weight(1.0f),
                            text = stringResource(id = R.string.resolved_url),
                            color = ThemeColors.secondaryText(MaterialTheme.colors),
                            style = MaterialTheme.typography.subtitle2
                        )
                        Image(
                            painter = painterResource(id = R.drawable.ic_arrow_up),
                            contentDescription = null,
                            contentScale = ContentScale.None
                        )
                    }
                    // Shows selectDominAddr as it is, so an empty value leaves a blank line under
                    // the header.
                    Text(
                        modifier = Modifier.padding(horizontal = 20.dp),
                        text = selectDominAddr.value,
                        color = ThemeColors.primaryText(MaterialTheme.colors)
                    )
                }
            }
            // Fixed gap before the error line, kept even when no error is shown so the layout
            // below does not shift.
            Spacer(modifier = Modifier.height(10.dp))
            // The error text needs both an invalid address and a non-empty field, so an empty
            // field never shows an error. addressErrorRes must hold a valid string resource id
            // whenever addressValid is false, because stringResource is called with it.
            if (!addressValid.value && address.isNotEmpty()) {
                val errorText = stringResource(id = addressErrorRes.value)
                Text(
                    modifier = Modifier.padding(horizontal = 20.dp),
                    text = errorText,
                    color = ThemeColors.errorText(MaterialTheme.colors),
                    style = MaterialTheme.typography.subtitle2
                )
            }

            // Amount label + available balance row
            Spacer(modifier = Modifier.height(20.dp))
            // Amount label row. weight(1f) on the label pushes the available-balance caption and
            // value to the right edge.
            Row(
                modifier = Modifier.padding(horizontal = 20.dp).fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    modifier = Modifier.weight(1.0f),
                    text = stringResource(id = R.string.token_name),
                    color = ThemeColors.primaryText(MaterialTheme.colors),
                    fontSize = 14.sp
                )
                Text(
                    modifier = Modifier,
                    text = stringResource(id = R.string.available_balance),
                    color = ThemeColors.secondaryText(MaterialTheme.colors),
                    fontSize = 12.sp
                )
                Spacer(modifier = Modifier.width(5.dp))
                // Shows the token's own balance formatted by BigDecimalUtil.subZeroAndDot. This is
                // the same token.balance the checks below compare against.
                Text(
                    modifier = Modifier,
                    text = BigDecimalUtil.subZeroAndDot(token.balance),
                    color = ThemeColors.secondaryText(MaterialTheme.colors),
                    fontSize = 14.sp,
                    style = TypographyStyles.numberStyle(MaterialTheme.typography)
                )
            }
            // Gap between the balance row and the amount input.
            Spacer(modifier = Modifier.height(15.dp))

            // Amount TextField + Max button
            Row(
                modifier = Modifier
                    .padding(horizontal = 20.dp)
                    .background(
                        color = ThemeColors.inputBackground(MaterialTheme.colors),
                        shape = RoundedCornerShape(8.dp)
                    )
                    .fillMaxWidth()
                    .padding(end = 15.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The value comes from amountState through readAmountValue, and every edit goes to
                // SetAmountAction. KeyboardType.Number only picks the soft keyboard, so the field
                // can still receive non-numeric text. The balance checks below receive whatever
                // string the state holds.
                TextField(
                    modifier = Modifier
                        .weight(1.0f)
                        .wrapContentHeight()
                        .padding(top = 1.dp),
                    value = readAmountValue(amountState),
                    onValueChange = SetAmountAction(viewModel),
                    shape = RoundedCornerShape(8.dp),
                    colors = TextFieldDefaults.textFieldColors(
                        textColor = ThemeColors.primaryText(MaterialTheme.colors),
                        backgroundColor = ThemeColors.inputBackground(MaterialTheme.colors),
                        cursorColor = ThemeColors.accent(MaterialTheme.colors),
                        focusedIndicatorColor = ThemeColors.indicator(MaterialTheme.colors),
                        unfocusedIndicatorColor = ThemeColors.indicator(MaterialTheme.colors)
                    ),
                    textStyle = MaterialTheme.typography.body1,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    placeholder = placeholders.amountPlaceholder()
                )
                // The clear icon depends on the same readAmountValue result as the field, so it
                // disappears as soon as the state becomes empty.
                if (readAmountValue(amountState).isNotEmpty()) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_clear),
                        contentDescription = null,
                        contentScale = ContentScale.None,
                        modifier = Modifier.padding(start = 10.dp, end = 18.dp).clickable {
                            ClearAmountAction(viewModel)()
                        }
                    )
                }
                // Unit label after the amount, using the token's symbol.
                Text(
                    text = token.symbol,
                    color = ThemeColors.secondaryText(MaterialTheme.colors),
                    style = MaterialTheme.typography.subtitle2
                )
                Spacer(modifier = Modifier.width(5.dp))
                // The Max pill. clickable comes after the 10dp by 4dp padding in the modifier
                // chain, so taps register on the area inside that padding while the rounded
                // background covers the padding too.
                Text(
                    modifier = Modifier
                        .background(
                            color = ThemeColors.accentBackground(MaterialTheme.colors),
                            shape = RoundedCornerShape(13.dp)
                        )
                        .padding(horizontal = 10.dp, vertical = 4.dp)
                        .clickable {
                            // gasPrice and gasLimit are passed along with the token, so the
                            // maximum amount can depend on the fee as well as the balance.
                            UpdateMaxBalanceAction(token, viewModel, gasPrice, gasLimit)()
                        },
                    text = stringResource(id = R.string.max_amount),
                    color = ThemeColors.accent(MaterialTheme.colors),
                    style = MaterialTheme.typography.subtitle2
                )
            }

            // Memo / comment section
            Spacer(modifier = Modifier.height(20.dp))
            // Label for the memo input.
            Text(
                modifier = Modifier.padding(horizontal = 20.dp),
                text = stringResource(id = R.string.oth_required_note),
                color = ThemeColors.primaryText(MaterialTheme.colors),
                style = MaterialTheme.typography.subtitle1
            )
            Spacer(modifier = Modifier.height(15.dp))
            Row(
                modifier = Modifier
                    .padding(horizontal = 20.dp)
                    .background(
                        color = ThemeColors.inputBackground(MaterialTheme.colors),
                        shape = RoundedCornerShape(8.dp)
                    )
                    .fillMaxWidth()
                    .padding(end = 15.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The memo field reads memoState through readNetName and sends edits to
                // SetMemoAction. It has no keyboard type, so it accepts free text.
                TextField(
                    modifier = Modifier
                        .weight(1.0f)
                        .wrapContentHeight()
                        .padding(top = 1.dp),
                    value = readNetName(memoState),
                    onValueChange = SetMemoAction(viewModel),
                    shape = RoundedCornerShape(8.dp),
                    colors = TextFieldDefaults.textFieldColors(
                        textColor = ThemeColors.primaryText(MaterialTheme.colors),
                        backgroundColor = ThemeColors.inputBackground(MaterialTheme.colors),
                        cursorColor = ThemeColors.accent(MaterialTheme.colors),
                        focusedIndicatorColor = ThemeColors.indicator(MaterialTheme.colors),
                        unfocusedIndicatorColor = ThemeColors.indicator(MaterialTheme.colors)
                    ),
                    textStyle = MaterialTheme.typography.body1,
                    placeholder = placeholders.memoPlaceholder()
                )
                // Clear icon for the memo, shown only while the memo read through readNetName is
                // non-empty.
                if (readNetName(memoState).isNotEmpty()) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_clear),
                        contentDescription = null,
                        contentScale = ContentScale.None,
                        modifier = Modifier.padding(start = 10.dp, end = 18.dp).clickable {
                            ClearMemoAction(viewModel)()
                        }
                    )
                }
            }

            // Estimated gas fee section
            Spacer(modifier = Modifier.height(20.dp))
            // Fee header row. For tokens it also holds an inline fee warning and the chain-coin
            // balance, because a token's fee is checked against the chain coin and not against the
            // token.
            Row(
                modifier = Modifier.padding(horizontal = 20.dp).fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    modifier = Modifier.weight(1.0f),
                    text = stringResource(id = R.string.estimated_fee),
                    color = ThemeColors.primaryText(MaterialTheme.colors),
                    style = MaterialTheme.typography.subtitle1
                )
                // The fee is gasPrice times gasLimit divided by the divisor string. For example,
                // gasPrice "20000000000" and gasLimit "21000" give 420000000000000, and dividing
                // gives 0.00042. If chainItem.coinBalance is 0.0003, compare returns a positive
                // value and the warning shows.
                if (CoinUtil.isToken(token)) {
                    val gasCost = BigDecimalUtil.div(
                        BigDecimalUtil.mul(gasPrice, gasLimit),
                        "1000000000000000000"
                    )
                    val compareResult = BigDecimalUtil.compare(gasCost, chainItem.coinBalance)
                    if (compareResult > 0) {
                        Text(
                            modifier = Modifier.padding(horizontal = 20.dp),
                            text = stringResource(id = R.string.insufficient_balance),
                            color = ThemeColors.errorText(MaterialTheme.colors),
                            style = MaterialTheme.typography.subtitle2
                        )
                    }
                }
                // Shown only for tokens, so for a chain coin the header row holds just the title.
                if (CoinUtil.isToken(token)) {
                    // The caption takes chainItem.coinSymbol as a format argument, and the balance
                    // value beside it uses the same subZeroAndDot formatting as the token balance.
                    Text(
                        modifier = Modifier,
                        text = stringResource(id = R.string.chain_coin_balance, chainItem.coinSymbol),
                        color = ThemeColors.secondaryText(MaterialTheme.colors),
                        fontSize = 12.sp
                    )
                    Spacer(modifier = Modifier.width(5.dp))
                    Text(
                        modifier = Modifier,
                        text = BigDecimalUtil.subZeroAndDot(chainItem.coinBalance),
                        color = ThemeColors.secondaryText(MaterialTheme.colors),
                        fontSize = 14.sp,
                        style = TypographyStyles.numberStyle(MaterialTheme.typography)
                    )
                }
            }
            // Row showing the estimated fee amount itself.
            Spacer(modifier = Modifier.height(15.dp))
            Row(
                modifier = Modifier.padding(horizontal = 20.dp).fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This is the only fee computation that checks gasPrice first. An empty gasPrice
                // shows an empty string instead of calling mul. With the numbers above it shows
                // "0.00042" followed by a space and the chain coin symbol.
                val feeDisplay = if (gasPrice.isNotEmpty()) {
                    val fee = BigDecimalUtil.div(
                        BigDecimalUtil.mul(gasPrice, gasLimit),
                        "1000000000000000000"
                    )
                    "${BigDecimalUtil.subZeroAndDot(fee)} ${chainItem.coinSymbol}"
                } else {
                    ""
                }
                Text(
                    modifier = Modifier,
                    text = feeDisplay,
                    color = ThemeColors.primaryText(MaterialTheme.colors),
                    fontSize = 14.sp
                )
            }

            // Balance check: token amount, or coin amount plus fee
            Spacer(modifier = Modifier.height(5.dp))
            // Cached here for the confirm check, while the lines below still call readAmountValue
            // again. Both give the same value within one composition.
            val amtValue = readAmountValue(amountState)
            // A chain coin pays its own fee, so amount plus fee must fit in token.balance. For
            // example, balance 1, amount 0.9996 and fee 0.00042 give 1.00002, which is greater
            // than 1, so the message shows. A token only compares its amount with token.balance,
            // and its fee shortfall is reported in the fee header instead.
            val insufficientBalance = if (!CoinUtil.isToken(token)) {
                val sum = BigDecimalUtil.add(
                    readAmountValue(amountState),
                    BigDecimalUtil.div(BigDecimalUtil.mul(gasPrice, gasLimit), "1000000000000000000")
                )
                BigDecimalUtil.compare(sum, token.balance) > 0
            } else {
                BigDecimalUtil.compare(readAmountValue(amountState), token.balance) > 0
            }
            // This message depends only on the amount and balances, so it can appear while the
            // address is still empty.
            if (insufficientBalance) {
                Text(
                    modifier = Modifier.padding(horizontal = 20.dp),
                    text = stringResource(id = R.string.insufficient_balance),
                    color = ThemeColors.errorText(MaterialTheme.colors),
                    style = MaterialTheme.typography.subtitle2
                )
            }

            // Confirm button
            Spacer(modifier = Modifier.height(40.dp))
            // The button is enabled only when the address is non-empty and is either valid or
            // backed by a non-empty selectDominAddr, the amount is non-empty, and the same balance
            // rules as above hold. The comparisons use <= 0, so an amount that exactly uses up the
            // balance is still allowed.
            val canContinue = if (address.isNotEmpty()) {
                if (!addressValid.value && selectDominAddr.value.isEmpty()) false
                else {
                    amtValue.isNotEmpty() && (
                        if (CoinUtil.isToken(token)) {
                            // For a token, the fee is paid in the chain coin. Only the fee is
                            // compared against `chainItem.coinBalance` here. The token amount
                            // is also checked against the token balance in this branch.
                            val g = BigDecimalUtil.div(
                                BigDecimalUtil.mul(gasPrice, gasLimit),
                                "1000000000000000000"
                            )
                            // Both the chain-coin fee check and the token amount check must pass.
                            BigDecimalUtil.compare(g, chainItem.coinBalance) <= 0 &&
                                BigDecimalUtil.compare(amtValue, token.balance) <= 0
                        } else {
                            val sum = BigDecimalUtil.add(
                                readAmountValue(amountState),
                                BigDecimalUtil.div(
                                    BigDecimalUtil.mul(gasPrice, gasLimit),
                                    "1000000000000000000"
                                )
                            )
                            // Same amount plus fee sum as the insufficient-balance check above, so
                            // the button is enabled exactly when that message is hidden, assuming
                            // the address conditions hold.
                            BigDecimalUtil.compare(sum, token.balance) <= 0
                        }
                    )
                }
            } else {
                // An empty address disables the button no matter what amount is entered.
                false
            }
            // StartTransferAction receives the token, coroutineScope and activity. It runs only
            // when canContinue is true, since that value is the button's enabled flag.
            BottomButton(
                enabled = canContinue,
                onClick = StartTransferAction(viewModel, coroutineScope, activity, token)
            )
        }
        // Called on every composition with showPwdDialog.value as its first argument, unlike the
        // fingerprint dialog below, which is only composed while its flag is true. Confirm,
        // dismiss and cancel each go to a separate action on viewModel, and confirm also gets
        // coroutineScope and activity.
        viaPasswordDialog(
            showPwdDialog.value,
            PasswordConfirmAction(viewModel, coroutineScope, activity),
            onDismiss = PasswordDismissAction(viewModel),
            onCancel = PasswordCancelAction(viewModel)
        )
        // Shown while showFingerChangeDialog is true. cancelable is false, so the dialog is meant
        // to close through its confirm or cancel action rather than by dismissing it from outside.
        if (showFingerChangeDialog.value) {
            ConfirmDialog(
                R.string.restore_mnemonic,
                stringResource(id = R.string.finger_permission_changed),
                R.string.resume_set,
                cancelable = false,
                onConfirm = FingerChangeConfirmAction(viewModel),
                onCancel = FingerChangeCancelAction(viewModel)
            )
        }
        // Composed last and only while loading is true. It is independent of the dialogs, so it
        // can appear while one of them is still showing.
        if (loading.value) {
            LoadingIndicator()
        }
    }
}
