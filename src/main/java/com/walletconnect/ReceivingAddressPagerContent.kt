/*
 * Renders one page of the receiving-address pager, choosing the content by page index and wiring
 * each page's amount-entry and share callbacks. Page 0 shows the main address, QR code and status
 * text, and delegates its callbacks to separate action objects; pages 1 and 2 build their
 * callbacks inline. The amount and unit arrays are indexed by page number, while the symbols and
 * bitmaps arrays are indexed by page number minus one. As a result, amounts and amountUnits need
 * at least three entries, and symbols and bitmaps at least two. Entered amounts update the shared
 * states and drive the view model's QR code.
 */
package com.walletconnect

import android.text.TextUtils
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.ImageBitmap
import androidx.fragment.app.FragmentActivity
import com.dallavan.wallet.compose.modules.assets.viewmodel.ReceivingAddressViewModel
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItemDetail
import com.dallavan.wallet.module.wallet.receipt.InputReceiveAmountDialog
import com.dallavan.wallet.module.wallet.receipt.ReceiveShareActivity
import com.dallavan.wallet.util.PaymentURI
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import java.util.Locale

/**
 * The state parameters are read through .value inside the composable and its callbacks, so each
 * recomposition or click sees the latest values. tokenItem, chainId and allowShare stay fixed for
 * the life of the instance.
 */
class ReceivingAddressPagerContent(
    private val activity: FragmentActivity,
    private val address: State<String>,
    private val qrCode: State<ImageBitmap?>,
    private val amounts: MutableState<Array<String>>,
    private val amountUnits: MutableState<Array<String>>,
    private val statusText: State<String>,
    private val symbols: State<Array<String>>,
    private val bitmaps: State<Array<ImageBitmap?>>,
    private val tokenItem: TokenItem,
    private val viewModel: ReceivingAddressViewModel,
    private val tokenDetail: State<TokenItemDetail>,
    private val chainId: Int,
    private val allowShare: Boolean
) {
    // Page 0 shows the main address, pages 1 and 2 the entries of symbols/bitmaps
    @Composable
    operator fun invoke(
        receiver: PagerScope,
        index: Int
    ) {
        // An index outside 0 to 2 renders nothing.
        if (index == 0) {
            // Page 0 is the only page with a switch-list action. It shows statusText through the
            // money parameter with isTip set to true, and passes index 0 to AmountInputAction and
            // ShareReceiveAction.
            ReceiveAddressScreen(
                activity = activity,
                address = address.value,
                qrImage = qrCode.value,
                text1 = amounts.value[index],
                unit = amountUnits.value[index],
                isTip = true,
                money = statusText.value,
                onSwitchListClick = ReceiveListClickAction(
                    activity = activity,
                    item = tokenItem,
                    statusText = statusText,
                    viewModel = viewModel
                ),
                onShowAmountInputBottom = AmountInputAction(
                    tokenDetail = tokenDetail,
                    activity = activity,
                    amounts = amounts,
                    index = index,
                    amountUnits = amountUnits,
                    receivedAddress = address,
                    tokenItem = tokenItem,
                    chainId = chainId,
                    viewModel = viewModel
                ),
                onShareClick = ShareReceiveAction(
                    address = address,
                    tokenDetail = tokenDetail,
                    activity = activity,
                    amounts = amounts,
                    index = index,
                    chainId = chainId,
                    isNft = allowShare
                )
            )
        } else if (index == 1) {
            // Page 1 displays symbols[0] and bitmaps[0] but takes its amount and unit from slot 1.
            // For example, entering 5 here sets amounts[1] to "5" and leaves amounts[0] unchanged.
            ReceiveAddressScreen(
                activity = activity,
                address = symbols.value[0],
                qrImage = bitmaps.value[0],
                text1 = amounts.value[index],
                unit = amountUnits.value[index],
                isTip = false,
                onSwitchListClick = {},
                onShowAmountInputBottom = {
                    val dialog = InputReceiveAmountDialog(tokenDetail.value)
                    dialog.setListener {
                        // Empty input is ignored, so the page keeps its previous amount and QR
                        // code.
                        if (!TextUtils.isEmpty(it)) {
                            // Copies of the arrays with the slot replaced are assigned, so the
                            // state registers the change.
                            amounts.value = amounts.value.copyOf().also { a -> a[index] = it }
                            // The unit is the token symbol upper-cased with Locale.ROOT. Every
                            // page uses the same tokenDetail, so every page gets the same unit.
                            amountUnits.value = amountUnits.value.copyOf()
                                .also { a -> a[index] = tokenDetail.value.symbol.uppercase(Locale.ROOT) }
                            // With a scheme, the URI combines address.value from the constructor
                            // with the entered amount. Without one, the no-argument updateQrCode
                            // is called instead.
                            PaymentURI.parseScheme(tokenDetail.value)?.let { scheme ->
                                val builder = PaymentURI.Builder()
                                    .scheme(scheme)
                                    .address(address.value)
                                    .amount(it)
                                // The contract address is added only when it is non-empty.
                                if (!TextUtils.isEmpty(tokenDetail.value.address)) {
                                    builder.contractAddress(tokenDetail.value.address)
                                }
                                // The chain id is added as a decimal string only for KDA tokens.
                                if (CoinUtil.isKDA(tokenItem)) {
                                    builder.chainId("$chainId")
                                }
                                viewModel.updateQrCode(builder.build().uri)
                            } ?: viewModel.updateQrCode()
                        }
                    }
                    dialog.show(activity.supportFragmentManager)
                },
                onShareClick = {
                    if (address.value.isNotEmpty()
                        && tokenDetail.value.type.isNotEmpty()
                        && tokenDetail.value.chain_name.isNotEmpty()
                    ) {
                        // Sharing requires a non-empty address, token type and chain name. The
                        // amount passed is this page's slot, amounts[1], together with
                        // address.value.
                        ReceiveShareActivity.start(
                            activity,
                            tokenDetail.value,
                            address.value,
                            amounts.value[index],
                            chainId,
                            allowShare
                        )
                    }
                }
            )
        } else if (index == 2) {
            // Page 2 repeats page 1's flow shifted by one: it displays symbols[1] and bitmaps[1]
            // and reads and writes slot 2 of amounts and amountUnits.
            ReceiveAddressScreen(
                activity = activity,
                address = symbols.value[1],
                qrImage = bitmaps.value[1],
                text1 = amounts.value[index],
                unit = amountUnits.value[index],
                isTip = false,
                onSwitchListClick = {},
                onShowAmountInputBottom = {
                    val dialog = InputReceiveAmountDialog(tokenDetail.value)
                    dialog.setListener {
                        if (!TextUtils.isEmpty(it)) {
                            // Only slot 2 is replaced in the copies, so slots 0 and 1 keep the
                            // values they had.
                            amounts.value = amounts.value.copyOf().also { a -> a[index] = it }
                            amountUnits.value = amountUnits.value.copyOf()
                                .also { a -> a[index] = tokenDetail.value.symbol.uppercase(Locale.ROOT) }
                            // The URI is built the same way as on page 1, from address.value and
                            // the entered amount. When no scheme is found, it falls back to the
                            // no-argument updateQrCode.
                            PaymentURI.parseScheme(tokenDetail.value)?.let { scheme ->
                                val builder = PaymentURI.Builder()
                                    .scheme(scheme)
                                    .address(address.value)
                                    .amount(it)
                                if (!TextUtils.isEmpty(tokenDetail.value.address)) {
                                    builder.contractAddress(tokenDetail.value.address)
                                }
                                if (CoinUtil.isKDA(tokenItem)) {
                                    builder.chainId("$chainId")
                                }
                                viewModel.updateQrCode(builder.build().uri)
                            } ?: viewModel.updateQrCode()
                        }
                    }
                    dialog.show(activity.supportFragmentManager)
                },
                onShareClick = {
                    if (address.value.isNotEmpty()
                        && tokenDetail.value.type.isNotEmpty()
                        && tokenDetail.value.chain_name.isNotEmpty()
                    ) {
                        // Shares amounts[2] with the main address, under the same three non-empty
                        // checks.
                        ReceiveShareActivity.start(
                            activity,
                            tokenDetail.value,
                            address.value,
                            amounts.value[index],
                            chainId,
                            allowShare
                        )
                    }
                }
            )
        }
    }
}
