/*
 * Handles the amount-entry action for the first receive page. Invoking it opens an
 * InputReceiveAmountDialog for the current token detail and routes the entered text to
 * onAmountEntered. That method records the amount and the upper-cased symbol in slot 0 of the
 * shared amount and unit states. It then builds a payment URI from the receive address, the
 * amount, an optional contract address and, for KDA tokens, the chain id, and hands the URI to the
 * view model's updateQrCode. State holders are read through .value when the callback runs, so the
 * values used are the ones current at that moment, not at construction.
 */
package com.walletconnect

import android.text.TextUtils
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.fragment.app.FragmentActivity
import com.dallavan.wallet.compose.modules.assets.viewmodel.ReceivingAddressViewModel
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItemDetail
import com.dallavan.wallet.module.wallet.receipt.InputReceiveAmountDialog
import com.dallavan.wallet.util.PaymentURI
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import kotlin.jvm.internal.Lambda
import java.util.Locale

class ReceiveFirstAmountInputAction(
    private val tokenDetail: State<TokenItemDetail>,
    private val activity: FragmentActivity,
    private val amounts: MutableState<Array<String>>,
    private val amountUnits: MutableState<Array<String>>,
    private val receivedAddress: State<String>,
    private val tokenItem: TokenItem,
    private val chainId: Int,
    private val viewModel: ReceivingAddressViewModel
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        // The dialog is built from the token detail current at click time. The string its listener
        // receives is passed on as inputAmount.
        val dialog = InputReceiveAmountDialog(tokenDetail.value)
        dialog.setListener {
            onAmountEntered(
                amounts = amounts,
                tokenDetail = tokenDetail,
                amountUnits = amountUnits,
                receivedAddress = receivedAddress,
                tokenItem = tokenItem,
                chainId = chainId,
                viewModel = viewModel,
                inputAmount = it
            )
        }
        dialog.show(activity.supportFragmentManager)
    }

    companion object {
        @JvmStatic
        fun onAmountEntered(
            amounts: MutableState<Array<String>>,
            tokenDetail: State<TokenItemDetail>,
            amountUnits: MutableState<Array<String>>,
            receivedAddress: State<String>,
            tokenItem: TokenItem,
            chainId: Int,
            viewModel: ReceivingAddressViewModel,
            inputAmount: String
        ) {
            // An empty entry returns before any state is touched, so amounts, units and the QR
            // code keep their previous values.
            if (TextUtils.isEmpty(inputAmount)) {
                return
            }
            // Slot 0 belongs to the first page. The unit is the symbol upper-cased with
            // Locale.ROOT, so "eth" becomes "ETH" regardless of the device locale.
            amounts.value[0] = inputAmount
            amountUnits.value[0] =
                tokenDetail.value.symbol.uppercase(Locale.ROOT)
            // If no scheme can be derived for this token, the no-argument updateQrCode is called
            // and no URI is built, although the amount and unit above have already been written.
            val scheme = PaymentURI.parseScheme(tokenDetail.value)
            if (scheme == null) {
                viewModel.updateQrCode()
                return
            }
            val builder = PaymentURI.Builder()
                .scheme(scheme)
                .address(receivedAddress.value)
                .amount(inputAmount)
            // The contract address is added only when the token detail carries a non-empty one.
            val contractAddress = tokenDetail.value.address
            if (!TextUtils.isEmpty(contractAddress)) {
                builder.contractAddress(contractAddress)
            }
            // The chain id is attached as its decimal string only for tokens that CoinUtil.isKDA
            // accepts; for chainId 2 the builder receives "2".
            if (CoinUtil.isKDA(tokenItem)) {
                builder.chainId("$chainId")
            }
            viewModel.updateQrCode(builder.build().uri)
        }
    }
}
