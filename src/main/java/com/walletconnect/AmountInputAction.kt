/*
 * Opens an amount-entry dialog for the current token. When the user submits a non-empty amount, it
 * stores the amount and the token's upper-cased symbol in one slot of two shared Compose state
 * arrays and has the view model redraw the receive QR code. invoke shows the dialog, and the
 * dialog's listener passes the instance fields unchanged to applyInputAmount. The QR content is
 * either a payment URI or the view model's no-argument update.
 */
package com.walletconnect

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.fragment.app.FragmentActivity
import com.dallavan.wallet.compose.modules.assets.viewmodel.ReceivingAddressViewModel
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItemDetail
import com.dallavan.wallet.module.wallet.receipt.InputReceiveAmountDialog
import com.dallavan.wallet.util.PaymentURI
import com.dallavan.wallet.util.wallet.coin.CoinUtil

/**
 * tokenDetail.value is read when the dialog is built and again when an amount arrives, so the
 * symbol and URI use the value current at submit time.
 */
class AmountInputAction(
    private val tokenDetail: State<TokenItemDetail>,
    private val activity: FragmentActivity,
    private val amounts: MutableState<Array<String>>,
    private val index: Int,
    private val amountUnits: MutableState<Array<String>>,
    private val receivedAddress: State<String>,
    private val tokenItem: TokenItem,
    private val chainId: Int,
    private val viewModel: ReceivingAddressViewModel
) : () -> Unit {
    override fun invoke() {
        InputReceiveAmountDialog(tokenDetail.value).apply {
            setListener {
                applyInputAmount(
                    amounts,
                    index,
                    tokenDetail,
                    amountUnits,
                    receivedAddress,
                    tokenItem,
                    chainId,
                    viewModel,
                    it
                )
            }
        }.show(activity.supportFragmentManager)
    }

    private fun applyInputAmount(
        amount: MutableState<Array<String>>,
        index: Int,
        tokenDetail: State<TokenItemDetail>,
        amountUnit: MutableState<Array<String>>,
        receivedAddress: State<String>,
        tokenItem: TokenItem,
        chainId: Int,
        viewModel: ReceivingAddressViewModel,
        inputAmount: String
    ) {
        // An empty amount leaves both arrays and the current QR code as they were.
        if (inputAmount.isEmpty()) {
            return
        }
        // Assigns copies of the arrays with the slot replaced, so the state value becomes a new
        // array object. The index must lie within both arrays.
        amount.value = amount.value.copyOf().also { it[index] = inputAmount }
        // The unit is the symbol upper-cased, so a symbol of "usdt" is stored as "USDT".
        amountUnit.value = amountUnit.value.copyOf().also { it[index] = tokenDetail.value.symbol.uppercase() }
        val scheme = PaymentURI.parseScheme(tokenDetail.value)
        // A token without a payment scheme gets its QR code drawn from the plain address instead
        // of an amount URI.
        if (scheme != null) {
            // The URI always carries the scheme, the current receiving address and the entered
            // amount, plus the optional parts added below.
            val uri = PaymentURI.Builder()
                .scheme(scheme)
                .address(receivedAddress.value)
                .amount(inputAmount)
                .apply {
                    val address = tokenDetail.value.address
                    // A null or empty token address adds no contract parameter to the URI.
                    if (!address.isNullOrEmpty()) {
                        contractAddress(address)
                    }
                    if (CoinUtil.isKDA(tokenItem)) {
                        // Only tokens that CoinUtil.isKDA accepts get the chain id, written as
                        // decimal text, so 1 becomes "1".
                        chainId(chainId.toString())
                    }
                }
                .build()
                .uri
            viewModel.updateQrCode(uri)
        } else {
            viewModel.updateQrCode()
        }
    }
}
