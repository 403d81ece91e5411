/*
 * Opens the transaction detail screen for a TRX token, passing the given string as transaction
 * JSON, then finishes the calling activity.
 */
package com.walletconnect

import androidx.fragment.app.FragmentActivity
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.txdetail.TransactionDetailActivity
import java.util.Locale

suspend fun OpenTrxDetailCoroutine(
    activity: FragmentActivity,
    s: String,
) {
    // Locale.ROOT keeps the lowercase result independent of the device language.
    val lowerCase = "TRX".lowercase(Locale.ROOT)
    TransactionDetailActivity.startWithTxJson(
        activity,
        TokenItem("TRX", lowerCase, "", "Tron"),
        s,
    )
    activity.finish()
}
