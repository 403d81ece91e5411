/*
 * Receives the XRP account-info reply requested by DestinationTagHelper, writes the memo field
 * title and tells block whether a destination tag is required. Errors and non-zero codes fall back
 * to the optional-memo title and false.
 */
package com.walletconnect

import android.widget.TextView
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.xrp.XRPBalance

class XrpBalanceObserver(
    private val activity: RxAppCompatActivity,
    private val view: TextView,
    private val block: (Boolean) -> Unit
) : ServiceLocator.HttpObserver<HttpResult<XRPBalance>>(activity) {
    override fun onError(responseThrowable: ApiException?) {
        view.text = activity.getString(2131887697, activity.getString(R.string.address_memo_option))
        block(false)
    }

    override fun onSuccess(t: HttpResult<XRPBalance>) {
        // Only a code-0 reply can make the tag mandatory, and the same flag chooses both the title
        // text and the block argument.
        if (t.code == 0) {
            val opText = activity.getString(
                if (t.data.isRequireDestTag()) 2131887024
                else R.string.address_memo_option
            )
            view.text = activity.getString(2131887697, opText)
            block(t.data.isRequireDestTag())
        } else {
            view.text = activity.getString(2131887697, activity.getString(R.string.address_memo_option))
            block(false)
        }
    }
}
