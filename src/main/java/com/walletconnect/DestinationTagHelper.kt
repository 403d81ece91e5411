/*
 * Configures the memo or destination-tag field of a transfer screen by coin type and reports
 * through block whether the tag is mandatory. Domain-name addresses and unlisted types hide the
 * field, and the listed memo coins show it as optional. XRP shows a digits-only field. For a valid
 * address it asks the server whether the account requires a tag, and XrpBalanceObserver then sets
 * the title and calls block asynchronously.
 */
package com.walletconnect

import android.text.InputType
import android.text.method.DigitsKeyListener
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.dallavan.wallet.R
import com.dallavan.wallet.util.NameServiceUtil

object DestinationTagHelper {
    fun setupMemoField(
        context: RxAppCompatActivity,
        container: View,
        titleView: TextView,
        hintView: TextView,
        type: String,
        address: String,
        block: (Boolean) -> Unit
    ) {
        // Checked first, so a supported domain hides the field even for XRP.
        if (NameServiceUtil.isSupportDomain(address)) {
            container.visibility = View.GONE
            block(false)
            return
        }
        when (type) {
            "XLM", "ATOM", "LUNC", "LUNA", "FET", "IRIS", "KAVA", "TON", "SEI","MINA" -> {
                container.visibility = View.VISIBLE
                titleView.text = context.getString(2131886923, context.getString(R.string.address_memo_option))
                hintView.hint = context.getString(2131886149, context.getString(2131886922))
                block(false)
            }

            "XRP" -> {
                container.visibility = View.VISIBLE
                hintView.hint = context.getString(2131886149, context.getString(2131887473))
                // The numeric restriction applies only when the hint view is an EditText.
                if (hintView is EditText) {
                    hintView.inputType = InputType.TYPE_CLASS_NUMBER
                    hintView.keyListener =
                        DigitsKeyListener.getInstance("0123456789")
                }
                // An invalid address skips the network lookup and is treated as not requiring a
                // tag.
                if (AppLogger.isAddressInvalid(address)) {
                    titleView.text =
                        context.getString(2131887697, context.getString(R.string.address_memo_option))
                    block(false)
                    return
                }
                ServiceLocator.createService(CardanoApi::class.java).getXrpAccountInfo(type.lowercase(), address)
                    .compose(ServiceLocator.forProvider(context))
                    .subscribe(XrpBalanceObserver(context, titleView, block))
            }

            else -> {
                container.visibility = View.GONE
                block(false)
                return
            }
        }
    }
}
