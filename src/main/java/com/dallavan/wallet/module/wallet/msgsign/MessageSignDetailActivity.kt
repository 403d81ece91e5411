/*
 * Displays a signing result as three copyable text fields: address, original message and
 * signature. The caller uses start or startWithAddress to put these into Intent extras, and
 * requestData reads them back. Absent extras become empty strings.
 */
package com.dallavan.wallet.module.wallet.msgsign

import android.content.Context
import android.content.Intent
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.databinding.ActivitySignMessageDetailBinding
import com.dallavan.wallet.util.CoinDisplayUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil

class MessageSignDetailActivity: BaseBindingActivity<ActivitySignMessageDetailBinding>() {
    override fun getTitleId(): Int = R.string.messageText

    override fun requestData() {
        super.requestData()
        val intent = intent
        // Extras may be absent when launched through start, which sets no address; the elvis
        // defaults keep later calls non-null.
        var address = intent.getStringExtra("address") ?: ""
        val message = intent.getStringExtra("message") ?: ""
        val signContent = intent.getStringExtra("signContent") ?: ""

        // An empty address, whether missing or passed empty, falls back to the stored CET receipt
        // address, matching the key used for signing in MessageSignActivity.
        if (address.isEmpty()) {
            address = StoredKeyUtil.getReceiptAddressByCoin("CET")
        }

        // The view names do not match their content: the address goes to contentText, the message
        // to extraText and the signature to titleText.
        CoinDisplayUtil.setCopyTx(this@MessageSignDetailActivity, binding.contentText, address)
        CoinDisplayUtil.setCopyTx(this@MessageSignDetailActivity, binding.extraText, message)
        CoinDisplayUtil.setCopyTx(this@MessageSignDetailActivity, binding.titleText, signContent)
    }

    companion object {
        fun start(context: Context, message: String, signContent: String) {
            val intent = Intent(context, MessageSignDetailActivity::class.java)
            intent.putExtra("message", message);
            intent.putExtra("signContent", signContent);
            context.startActivity(intent)
        }

        fun startWithAddress(address: String, context: Context, message: String, signContent: String) {
            val intent = Intent(context, MessageSignDetailActivity::class.java)
            intent.putExtra("address", address);
            intent.putExtra("message", message);
            intent.putExtra("signContent", signContent);
            context.startActivity(intent)
        }
    }
}
