/*
 * Composable content lambda for the message-signing screen. It reads the message, address,
 * balance, UTXO, format-error and coin states and passes their values, along with callbacks, to
 * messageSignContent. The callbacks write edits back to the view model and open the address sheet.
 * They also run biometric or password authentication before signing, and they finish the activity
 * on cancel or after the success screen starts.
 */
package com.walletconnect

import android.os.Bundle
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.fragment.app.FragmentActivity
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.compose.modules.messagesign.MessageSignViewModel
import com.dallavan.wallet.util.biometric.BiometricUtils
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MessageSignBody(
    private val showProgress: Boolean,
    private val messageState: State<String>,
    private val addressState: State<String>,
    private val balanceState: State<String>,
    private val utxoState: State<Boolean>,
    private val formatErrorState: State<Boolean>,
    private val coinState: State<String>,
    private val model: MessageSignViewModel,
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
    private val activity: FragmentActivity,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Nothing changed since the last composition: skip this group
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // These delegated reads take each state's current value during composition, so a change to
        // any of them recomposes this body.
        val message by messageState
        val address by addressState
        val balance by balanceState
        val utxo by utxoState
        val formatError by formatErrorState
        val coin by coinState
        // The composer and the change/default flags are passed on to the content function explicitly
        messageSignContent(
            message = message,
            address = address,
            balance = balance,
            utxo = utxo,
            formatError = formatError,
            coinName = coin,
            onMessageChanged = {
                model.message.value = it
                model.validFlag.value = false
            },
            showProgress = showProgress,
            chooseAddress = { scope.launch { sheetState.show() } },
            onNext = {
                if (model.isMessageNotEmpty(coin, message)) {
                    // The validity flag is cleared when isMessageNotEmpty accepts the coin and
                    // message, and it is set in the else branch when it does not.
                    model.validFlag.value = false
                    // Authentication reports back through callbacks: choosing the password path
                    // sets the loading flag, an invalidated key sets the address flag, and a
                    // result passes the password to signMessage.
                    BiometricUtils.authenticate(
                        activity = activity,
                        onUsePassword = { model.loadingFlag.value = true },
                        onKeyPermanentlyInvalidated = {
                            model.hasAddressFlag.value = true
                        },
                        onResult = { password ->
                            model.signMessage(pwd = password) {
                                // The success screen takes the coin from this composition's state
                                // but reads the address, key, message and signature from the view
                                // model at completion time; the activity finishes right after
                                // starting it.
                                ComposeMainActivity.start(
                                    activity,
                                    "message_sign/success",
                                    Bundle().apply {
                                        putString("coin", coin)
                                        putString("address", model.receiveAddress.value)
                                        putString("publicKey", model.publicKeyHex.value)
                                        putString("message", model.message.value)
                                        putString("signature", model.signResult.value)
                                    },
                                )
                                activity.finish()
                            }
                        }
                    )
                } else {
                    model.validFlag.value = true
                }
            },
            onCancel = { activity.finish() },
            composer,
            0,
            0,
            0
        )
    }
}
