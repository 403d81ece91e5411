/*
 * Shows a dialog explaining network fees for one coin or token, which arrives through the fragment
 * arguments. create stores the TokenItem in a Bundle under "tokenItem", and requestDatas reads it
 * back under that same key and fills the binding. Tokens get a visible title and body, with the
 * title built from the symbol and chain type. Other coins hide both views, and only the action
 * text changes: a UTXO-specific explanation for the chains listed below, otherwise a plain
 * acknowledgement.
 */
package com.dallavan.wallet.module.wallet.transfer.base

import android.os.Bundle
import android.view.View
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseBindingDialogFragment
import com.dallavan.wallet.databinding.DialogFeeExplainBinding
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.walletconnect.AppLogger
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams
import java.util.Locale

class FeeExplainDialog : BaseBindingDialogFragment<DialogFeeExplainBinding>() {
    private var tokenItem: TokenItem? = null

    override fun requestDatas() {
        super.requestDatas()
        val bundle = arguments
        if (bundle == null) return
        // If the key is missing, the cast yields null and the method returns early, leaving the
        // layout's default text and visibility untouched.
        tokenItem = bundle.getSerializable("tokenItem") as TokenItem?
        if (tokenItem == null) return
        if (CoinUtil.isToken(tokenItem)) {
            binding.bodyText.visibility = View.VISIBLE
            binding.titleText.visibility = View.VISIBLE
            val blockchain = tokenItem?.type ?: ""
            // Locale.ROOT keeps casing independent of the device language, so "usdt" always
            // becomes "USDT".
            val symbol = tokenItem?.symbol?.uppercase(Locale.ROOT)
            // The format takes three arguments: the symbol, then the chain type twice. A null type
            // falls back to an empty string.
            binding.titleText.text = getString(R.string.ui_fee_explain_token, symbol, blockchain, blockchain)
            binding.actionText.text = getString(R.string.ui_got_it)
            LogUtil.d("FeeExplainDialog", "isToken")
        } else {
            binding.bodyText.visibility = View.GONE
            binding.titleText.visibility = View.GONE
            // Only these five chain checks select the UTXO explanation; every other native coin
            // gets the plain "got it" text.
            binding.actionText.text = if (CoinUtil.isBlockchainOfBitcoin(tokenItem) ||
                CoinUtil.isBlockchainOfZEN(tokenItem) ||
                CoinUtil.isBlockchainOfHNS(tokenItem) ||
                CoinUtil.isBlockchainOfDCR(tokenItem) ||
                CoinUtil.isBlockchainOfZEC(tokenItem)
            ) {
                getString(R.string.ui_fee_explain_utxo)
            } else {
                getString(R.string.ui_got_it)
            }
        }
    }

    override fun createDialogPaddingParams(paddingParams: DialogPaddingParams) {
        // Zero padding on both sides, unlike the 30dp side padding of the fee-limit dialog.
        paddingParams.left = AppLogger.dpToPx(0f)
        paddingParams.right = AppLogger.dpToPx(0f)
    }

    companion object {
        fun create(tokenItem: TokenItem): FeeExplainDialog {
            val fragment = FeeExplainDialog()
            val bundle = Bundle()
            bundle.putSerializable("tokenItem", tokenItem)
            fragment.arguments = bundle
            return fragment
        }
    }
}
