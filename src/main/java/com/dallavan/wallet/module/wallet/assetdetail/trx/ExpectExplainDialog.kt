/*
 * A dialog fragment that shows a title and an explanation passed through its arguments bundle,
 * with left and right dialog padding set to zero. Build it with newInstance, which writes the same
 * "title" and "explain" keys that requestDatas reads back.
 */
package com.dallavan.wallet.module.wallet.assetdetail.trx

import android.os.Bundle
import com.dallavan.wallet.base.widget.dialog.base.BaseBindingDialogFragment
import com.dallavan.wallet.databinding.DialogTrxExpectExplainBinding
import com.walletconnect.AppLogger
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams

class ExpectExplainDialog : BaseBindingDialogFragment<DialogTrxExpectExplainBinding>() {
    override fun createDialogPaddingParams(paddingParams: DialogPaddingParams) {
        paddingParams.left = AppLogger.dpToPx(0.0f)
        paddingParams.right = AppLogger.dpToPx(0.0f)
    }

    /**
     * titleText is filled from the "title" key and messageText from the "explain" key.
     */
    override fun requestDatas() {
        super.requestDatas()
        // Missing arguments or missing keys both fall back to an empty string, so each field is
        // overwritten with "" rather than keeping its layout text.
        val bundle = arguments
        val title = bundle?.getString("title") ?: ""
        val message = bundle?.getString("explain") ?: ""
        binding.titleText.text = (title)
        binding.messageText.text = (message)
    }









    companion object Factory {
        fun newInstance(
            title: String,
            explain: String,
        ): ExpectExplainDialog {
            val fragment = ExpectExplainDialog()
            val args = Bundle().apply {
                putString("explain", explain)
                putString("title", title)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
