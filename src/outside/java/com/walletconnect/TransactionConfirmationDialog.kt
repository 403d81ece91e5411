/*
 * Shows a bottom-sheet confirmation for a token swap and runs the steps that follow it.
 * TransactionConfirmationDialog reads SwapConfirmViewModel state flows and LiveData and passes
 * their values into the stateless TransactionConfirmationContent, which draws the token rows,
 * slippage, fees, exchanger, address, extra info, warning and the confirm button. Loading begins
 * on the ON_CREATE lifecycle event, which hands the amount, both tokens and the quote to loadData.
 * A tap on an editable fee opens CustomFeeActivity, and the gas price and limit it returns are
 * stored in the view model before refreshFee. Confirming calls confirmSwap, after which the view
 * model's showFingerChangeDialog and showPwdDialog flags drive two dialogs, and a true success
 * state calls onSuccess and then reset.
 */
package com.walletconnect

import coil.compose.AsyncImage
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.dallavan.wallet.R
import com.dallavan.wallet.base.extension.clickableNoRipple
import com.dallavan.wallet.compose.base.onLifecycleEvent
import com.dallavan.wallet.compose.modules.swap.bean.SwapQuoteData
import com.dallavan.wallet.compose.modules.swap.viewmodel.SwapConfirmViewModel
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.transfer.base.CustomFeeActivity
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.FeeUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.NumberUtils
import com.dallavan.wallet.util.UnitUtil

/**
 * Lays out one token line in two groups. The icon, the upper-cased symbol and the name sit on the
 * left, and the amount with its legal-currency text sits on the right. SpaceBetween on the outer
 * full-width Row pushes the two groups to opposite edges. Both amount strings are shown exactly as
 * passed, so callers must format them first.
 */
@Composable
private fun TokenInfoItem(
    itemToken: TokenItem,
    itemToTokenNum: String,
    itemToLegalAmount: String,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The icon is always drawn at 32dp whatever the token, which keeps both token lines in
            // the card aligned.
            tokenImage(itemToken, 32.dp)
            Spacer(modifier = Modifier.width(5.dp))
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Upper-casing only affects the displayed text; the TokenItem passed in is left
                // unchanged.
                Text(
                    text = itemToken.symbol.uppercase(),
                    color = ThemeColors.textPrimary(MaterialTheme.colors),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W600
                )

                Text(
                    text = itemToken.name,
                    color = ThemeColors.textSecondary(MaterialTheme.colors),
                    fontSize = 12.sp
                )

            }
        }
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.End
        ) {
            // Amounts use the numeric font and end alignment so that the from and to values line
            // up on the right edge.
            Text(
                text = itemToTokenNum,
                color = ThemeColors.textPrimary(MaterialTheme.colors),
                fontSize = 16.sp,
                fontWeight = FontWeight.W600,
                fontFamily = AppFonts.numberFont(),
                textAlign = TextAlign.End
            )

            Text(
                text = itemToLegalAmount,
                color = ThemeColors.textSecondary(MaterialTheme.colors),
                fontSize = 12.sp,
                textAlign = TextAlign.End,
            )
        }
    }
}

/**
 * Draws the whole confirmation body from its parameters alone and holds no state of its own. User
 * actions leave only through onFeeClick and onConfirm. An empty extraInfo or warning hides its
 * row. slippage is only shown when the quote supports it, and an empty slippage would still render
 * a bare "%".
 */
@Composable
private fun TransactionConfirmationContent(
    fromCoin: TokenItem,
    toCoin: TokenItem,
    fromAmount: String,
    quote: SwapQuoteData,
    slippage: String = "",
    extraInfo: String = "",
    warning: String = "",
    isOnloading: Boolean,
    isConfirmEnabled: Boolean,
    isGas: Boolean,
    fee: String,
    feeLegalAmount: String,
    onFeeClick: () -> Unit = {},
    onConfirm: () -> Unit = {}
) {


    // These log calls run every time the function body recomposes, not just once per sheet.
    LogUtil.d("TransactionConfirmationContent", "fromCoin = $fromCoin")
    LogUtil.d("TransactionConfirmationContent", "toCoin = $toCoin")
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            modifier = Modifier
                .background(
                    ThemeColors.cardBackground(MaterialTheme.colors),
                    RoundedCornerShape(10.dp)
                )
                .padding(horizontal = 20.dp, vertical = 30.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // LocalInspectionMode is true only when the composable is rendered in the IDE layout
            // preview. In that mode fixed text is used, so BigDecimalUtil is never called there.
            val inPreview = LocalInspectionMode.current
            val displayAmount = if (inPreview)
                " ≈ 6 USD"
            else {
                // The legal value is the amount multiplied by the token's unit price. For example,
                // fromAmount "2" at price "3" gives 6, followed by the unit from legalUnit(); the
                // exact digits depend on BigDecimalUtil.
                val b = BigDecimalUtil.mul(fromAmount, fromCoin.price)
                " ≈ $b ${UnitUtil.legalUnit()}"
            }

            TokenInfoItem(
                itemToken = fromCoin,
                itemToTokenNum = fromAmount,
                itemToLegalAmount = displayAmount
            )
            Spacer(modifier = Modifier.height(16.dp))
            Image(
                painter = painterResource(id = R.mipmap.swapfrom),
                contentDescription = null,
                modifier = Modifier.padding(start = 8.dp)
            )
            Spacer(modifier = Modifier.height(16.dp))
            // The receiving side takes its amount from the quote's toAmount, not from any
            // calculation here. Its legal value is that amount times toCoin.price.
            val inPreview2 = LocalInspectionMode.current
            val displayAmount2 = if (!inPreview2) {
                val b = BigDecimalUtil.mul(quote.quote.toAmount, toCoin.price)
                " ≈ $b ${UnitUtil.legalUnit()}"
            } else
                " ≈ 6 USD"


            TokenInfoItem(
                itemToken = toCoin,
                itemToTokenNum = quote.quote.toAmount,
                itemToLegalAmount = displayAmount2
            )
        }
        Spacer(modifier = Modifier.height(15.dp))
        // The slippage row appears only when the quote sets supportSlippage. The value gets a
        // percent sign appended, so "0.5" is shown as "0.5%".
        if (quote.quote.supportSlippage) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.OTC0134),
                    color = ThemeColors.textSecondary(MaterialTheme.colors),
                    fontSize = 12.sp
                )
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "${slippage}%",
                        color = ThemeColors.textPrimary(MaterialTheme.colors),
                        fontSize = 13.sp
                    )
                }
            }
            Spacer(modifier = Modifier.height(10.dp))
        }
        // The spinner and the fee column share one Box, so loading stacks the spinner with the fee
        // rows instead of replacing them. Because the column is declared later, it is drawn over
        // the spinner.
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            if (isOnloading) {
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(24.dp),
                        strokeWidth = 2.dp,
                        color = ThemeColors.accent(MaterialTheme.colors)
                    )
                }
            }

            Column(
                horizontalAlignment = Alignment.Start
            ) {
                // The fee row opens the custom gas settings only when gas can be edited
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickableNoRipple {
                            // Without this check a tap would still launch CustomFeeActivity when
                            // gas is not editable, because the whole row is clickable.
                            if (isGas) {
                                onFeeClick()
                            }
                        },
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.FEE104),
                        color = ThemeColors.textSecondary(MaterialTheme.colors),
                        fontSize = 12.sp
                    )
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The fee unit comes from the source token through
                        // FeeUtil.getFeeUnit(fromCoin), never from the token being received.
                        Text(
                            text = "${fee} ${FeeUtil.getFeeUnit(fromCoin)}",
                            color = ThemeColors.textPrimary(MaterialTheme.colors),
                            fontSize = 13.sp
                        )
                        // The currency symbol is glued directly to the amount. For example, symbol
                        // "$" and feeLegalAmount "1.20" render as " ≈ $1.20". In the layout
                        // preview a literal "$" is used in place of the stored symbol.
                        Text(
                            text = " ≈ ${if (LocalInspectionMode.current) "$" else UnitUtil.getCurrentUnitSymbol()}${feeLegalAmount}",
                            color = ThemeColors.textTertiary(MaterialTheme.colors),
                            fontSize = 13.sp
                        )

                        // The arrow appears under the same isGas condition as the click guard, so
                        // the hint and the behaviour always agree.
                        if (isGas) {
                            Spacer(modifier = Modifier.width(4.dp))
                            Image(
                                painter = painterResource(id = R.mipmap.arrow_right_dialog),
                                contentDescription = null,
                                modifier = Modifier.size(12.dp)
                            )
                        }
                    }
                }
                Spacer(modifier = Modifier.height(10.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.OTC0013),
                        color = ThemeColors.textSecondary(MaterialTheme.colors),
                        fontSize = 12.sp
                    )
                    // The quote's own fee is shown as a percentage produced by
                    // NumberUtils.convertToPercentage. This is a different figure from the network
                    // fee row above.
                    Text(
                        text = NumberUtils.convertToPercentage(quote.quote.fee),
                        color = ThemeColors.textPrimary(MaterialTheme.colors),
                        fontSize = 14.sp
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(10.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.common_exc_chan),
                color = ThemeColors.textSecondary(MaterialTheme.colors),
                fontSize = 12.sp
            )
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Both placeholder and error use default_token, so a slow, missing or broken logo
                // URL still shows an icon of the same 14dp size.
                AsyncImage(
                    model = quote.exchanger.logo,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    placeholder = painterResource(id = R.mipmap.default_token),
                    error = painterResource(id = R.mipmap.default_token),
                    contentScale = ContentScale.Fit
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = quote.exchanger.name,
                    color = ThemeColors.textPrimary(MaterialTheme.colors),
                    fontSize = 12.sp
                )
            }
        }

        Spacer(modifier = Modifier.height(10.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.address),
                color = ThemeColors.textSecondary(MaterialTheme.colors),
                fontSize = 12.sp
            )
            // The address shown is taken from AddressUtil.getAddress for the source token. The
            // 20dp start padding keeps a long address clear of the label.
            Text(
                text = if (LocalInspectionMode.current) "0x1234567...78976543" else AddressUtil.getAddress(
                    fromCoin
                ),
                modifier = Modifier.padding(start = 20.dp),
                color = ThemeColors.textPrimary(MaterialTheme.colors),
                fontSize = 14.sp,
                textAlign = TextAlign.End,
            )
        }
        // This row is omitted entirely when extraInfo is empty. The text is capped at 70dp tall
        // and scrolls inside that height, so long content cannot stretch the sheet.
        if (extraInfo.isNotEmpty()) {
            Spacer(modifier = Modifier.height(10.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.SWAP0009),
                    color = ThemeColors.textSecondary(MaterialTheme.colors),
                    fontSize = 12.sp
                )

                Text(
                    text = extraInfo,
                    modifier = Modifier
                        .padding(start = 20.dp)
                        .heightIn(max = 70.dp)
                        .verticalScroll(rememberScrollState()),
                    color = ThemeColors.textPrimary(MaterialTheme.colors),
                    fontSize = 14.sp,
                    textAlign = TextAlign.End,
                )
            }
        }

        Spacer(modifier = Modifier.height(15.dp))
        // Any non-empty warning is shown centred with an alert icon. The same condition also
        // disables the confirm button below.
        if (warning.isNotEmpty()) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.mipmap.tv_alert),
                    contentDescription = null,
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = warning,
                    color = ThemeColors.warningText(MaterialTheme.colors),
                    fontSize = 12.sp
                )
            }
        }
        Spacer(modifier = Modifier.height(10.dp))
        // Confirm needs both an empty warning and isConfirmEnabled. A warning therefore blocks
        // confirmation even when the view model reports it as enabled.
        ConfirmButton(
            enabled = warning.isEmpty() && isConfirmEnabled,
            onClick = { onConfirm() }
        )
        Spacer(modifier = Modifier.height(24.dp))
    }
}

/**
 * Stateful wrapper that owns the view model wiring, the gas-picker launcher, the bottom sheet and
 * the follow-up dialogs. viewModel() returns the instance held by the current ViewModelStoreOwner,
 * so its state outlives a single showing of the sheet. For that reason both closing and success
 * call reset.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun TransactionConfirmationDialog(
    sheetState: ModalBottomSheetState,
    activity: FragmentActivity,
    fromAmount: String,
    fromCoin: TokenItem,
    toCoin: TokenItem,
    swapQuoteData: SwapQuoteData,
    slippage: String = "",
    isAlphaChecked: Boolean = false,
    onDismiss: () -> Unit = {},
    onSuccess: () -> Unit = {}
) {
    val context = LocalContext.current

    val mSwapConfirmViewModel: SwapConfirmViewModel = viewModel()
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED. The
    // values shown are the last ones collected before that point.
    val isOnloading by mSwapConfirmViewModel.loadingState().collectAsStateWithLifecycle()
    val extraInfo by mSwapConfirmViewModel.extraInfoState().collectAsStateWithLifecycle()
    val warning by mSwapConfirmViewModel.warningState().collectAsStateWithLifecycle()
    val isConfirmEnabled by mSwapConfirmViewModel.confirmEnabledState().collectAsStateWithLifecycle()
    val isGas by mSwapConfirmViewModel.gasEditableState().collectAsStateWithLifecycle()
    // These two flags are LiveData starting at false. The dialog callbacks below write them
    // directly through .value, so the view model must expose them as mutable.
    val showPwdDialog by mSwapConfirmViewModel.showPwdDialog().observeAsState(false)
    val showFingerChangeDialog by mSwapConfirmViewModel.showFingerChangeDialog().observeAsState(false)

    val fee by mSwapConfirmViewModel.feeState().collectAsStateWithLifecycle()
    val feeLegalAmount by mSwapConfirmViewModel.feeLegalAmountState().collectAsStateWithLifecycle()

    // gasPrice and gasLimit are read here only to pre-fill the extras sent to CustomFeeActivity.
    val gasPrice by mSwapConfirmViewModel.gasPriceState().collectAsStateWithLifecycle()

    val gasLimit by mSwapConfirmViewModel.gasLimitState().collectAsStateWithLifecycle()

    val isSuccess by mSwapConfirmViewModel.swapSuccessState().collectAsStateWithLifecycle()
    // Applies the gas values picked in CustomFeeActivity
    val gasPickResult = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val gasPrice = result.data?.getStringExtra("gasPrice")
        // Both extras are required. A result without data, such as when the user backs out, or one
        // missing either value leaves every setting unchanged.
        val gasLimit = result.data?.getStringExtra("gasLimit")
        if (gasPrice != null && gasLimit != null) {
            mSwapConfirmViewModel.setGasLimit(gasLimit)
            mSwapConfirmViewModel.setGasPrice(gasPrice)
            // The chosen limit is also written into the shared gas info object, so the next launch
            // of the picker receives it. ethGasInfo() must be non-null at this point because it is
            // asserted with !!.
            mSwapConfirmViewModel.ethGasInfo()!!.limit_min = gasLimit
            // refreshFee runs after both setters so the recomputed fee uses the new price and
            // limit together.
            mSwapConfirmViewModel.refreshFee()

        }
    }
    // Only ON_CREATE triggers work. setAlphaChecked runs before loadData so the loading step
    // already sees the flag.
    onLifecycleEvent { _, event ->
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                mSwapConfirmViewModel.setAlphaChecked(isAlphaChecked)
                mSwapConfirmViewModel.loadData(
                    context,
                    fromAmount,
                    fromCoin,
                    toCoin,
                    swapQuoteData
                )
            }
            else -> {}
        }
    }

    // onClose does nothing while isOnloading is true, so the sheet cannot be closed mid-operation.
    // Otherwise it notifies the caller first, then calls onSheetClosed and reset.
    CustomBottomSheet(
        title = stringResource(R.string.payment_order),
        modifier = Modifier
            .padding(horizontal = 20.dp),
        sheetState = sheetState,
        onClose = {
            if (!isOnloading) {
                onDismiss.invoke()
                mSwapConfirmViewModel.onSheetClosed()
                mSwapConfirmViewModel.reset()
            }
        }
    ) {
        // The fee callback sends the source token, the current gas info, price and limit to
        // CustomFeeActivity. needBar is true only when the token type equals "ETH", ignoring case.
        // The result comes back through gasPickResult. Confirm passes the activity to confirmSwap.
        TransactionConfirmationContent(
            fromCoin = fromCoin,
            toCoin = toCoin,
            fromAmount = fromAmount,
            quote = swapQuoteData,
            slippage = slippage,
            extraInfo = extraInfo,
            warning = warning,
            isOnloading = isOnloading,
            isConfirmEnabled = isConfirmEnabled,
            isGas = isGas,
            fee = fee,
            feeLegalAmount = feeLegalAmount,
            onFeeClick = {
                val intent = Intent(activity, CustomFeeActivity::class.java)
                intent.putExtra("tokenItem", fromCoin)
                intent.putExtra("ethGasInfoV2", mSwapConfirmViewModel.ethGasInfo())
                intent.putExtra("gasPrice", gasPrice)
                intent.putExtra("gasLimit", gasLimit)
                intent.putExtra("needBar", fromCoin.type.equals("ETH", ignoreCase = true))
                gasPickResult.launch(intent)
            },
            onConfirm = {
                mSwapConfirmViewModel.confirmSwap(activity)
            }
        )
    }
    // This dialog cannot be cancelled. The left button only clears its flag. The right button
    // clears it and sets showPwdDialog, which makes the password dialog below appear.
    if (showFingerChangeDialog) {
        val mPaymentSecurity = stringResource(R.string.payment_security)
        ViaDialog(
            iconOfDown = 2131886265,
            title = mPaymentSecurity,
            btnRight = R.string.payment_pay_go,
            cancelable = false,
            btnLeftCallback = { mSwapConfirmViewModel.showFingerChangeDialog().value = false },
            btnRightCallback = {
                mSwapConfirmViewModel.showFingerChangeDialog().value = false
                mSwapConfirmViewModel.showPwdDialog().value = true
            }
        )

    }


    // The password dialog's visibility follows showPwdDialog. When a password is completed, the
    // flag is cleared before payWithPassword receives it. Dismissing also clears the flag.
    viaPasswordDialogForKey(
        visable = showPwdDialog,
        setOnPasswordCompleteListener = {
            mSwapConfirmViewModel.showPwdDialog().value = false
            mSwapConfirmViewModel.payWithPassword(it)
        },
        onDismissListener = { mSwapConfirmViewModel.showPwdDialog().value = false },
        onShowListener = { mSwapConfirmViewModel.showPwdDialog().value = false }
    )

    // This check runs during composition whenever isSuccess is true. onSuccess is called first,
    // and reset is called afterwards, which clears the view model's state.
    if (isSuccess) {
        onSuccess()
        mSwapConfirmViewModel.reset()
    }
}
