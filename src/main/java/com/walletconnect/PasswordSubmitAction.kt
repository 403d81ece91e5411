/*
 * Turns a submitted password into the next step of one of two flows, chosen by the constructor
 * that built it. For message signing, it clears the loading flag and signs, and on completion it
 * opens the success screen with the signing details and closes the activity. For the detection
 * result, it clears the approval flag and then either runs check-and-send, refreshing the paging
 * list, or opens the wallet-name screen with the password.
 */
package com.walletconnect

import android.os.Bundle
import androidx.compose.runtime.State
import androidx.fragment.app.FragmentActivity
import androidx.paging.compose.LazyPagingItems
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.compose.modules.detectionresult.AuthorizationItem
import com.dallavan.wallet.compose.modules.detectionresult.DetectionResultViewModel
import com.dallavan.wallet.compose.modules.messagesign.MessageSignViewModel
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

class PasswordSubmitAction private constructor(
    private val action: (String) -> Unit,
) : Lambda<Unit>(1), Function1<String, Unit> {
    constructor(
        model: MessageSignViewModel,
        activity: FragmentActivity,
        coinState: State<String>,
    ) : this({ password ->
        model.loadingFlag.value = false
        // The success bundle is built inside the completion block passed to signMessage, so its
        // fields are read when that block runs, not when the password is submitted.
        model.signMessage(pwd = password) {
            ComposeMainActivity.start(
                activity,
                "message_sign/success",
                Bundle().apply {
                    putString("coin", coinState.value)
                    putString("address", model.receiveAddress.value)
                    putString("publicKey", model.publicKeyHex.value)
                    putString("message", model.message.value)
                    putString("signature", model.signResult.value)
                },
            )
            activity.finish()
        }
    })

    constructor(
        model: DetectionResultViewModel,
        checkAndSendFlow: Boolean,
        activity: FragmentActivity,
        items: LazyPagingItems<AuthorizationItem>
    ) : this({ pwd ->
        model.approvalEnabled.value = false
        if (checkAndSendFlow) {
            model.checkAndSend(activity, pwd, RefreshPagingAction(items))
        } else {
            val bundle = Bundle()
            bundle.putString("pwd", pwd)
            bundle.putString("type", "private_key_type")
            ComposeMainActivity.start(activity, "wallet/set_wallet_name", bundle)
        }
    })

    override fun invoke(password: String) {
        action(password)
    }
}
