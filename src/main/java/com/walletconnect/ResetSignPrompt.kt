/*
 * A no-argument callback that sets the sign view model's loading flag to false, the same effect as
 * HideSignPrompt.
 */
package com.walletconnect

import com.dallavan.wallet.compose.modules.messagesign.MessageSignViewModel
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class ResetSignPrompt(
    private val model: MessageSignViewModel,
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        model.loadingFlag.value = false
    }
}
