package com.walletconnect

import android.os.Bundle
import androidx.compose.runtime.State
import androidx.fragment.app.FragmentActivity
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.compose.modules.messagesign.MessageSignViewModel
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

class PasswordSubmitAction(
    private val model: MessageSignViewModel,
    private val activity: FragmentActivity,
    private val coinState: State<String>,
) : Lambda<Unit>(1), Function1<String, Unit> {
    override fun invoke(password: String) {
        // Closes the password prompt before signing starts; the success callback opens the next
        // screen.
        model.loadingFlag.value = false
        model.signMessage(password = password) {
            ComposeMainActivity.start(
                activity,
                "message_sign/success",
                Bundle().apply {
                    // The coin is read from the state when the callback runs, not when this action
                    // was created.
                    putString("coin", coinState.value)
                    putString("address", model.receiveAddress.value)
                    putString("publicKey", model.publicKeyHex.value)
                    putString("message", model.message.value)
                    putString("signature", model.signResult.value)
                },
            )
            // Finishing after start() removes the signing screen from the back stack.
            activity.finish()
        }
    }
}
