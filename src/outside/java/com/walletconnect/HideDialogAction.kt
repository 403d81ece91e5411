package com.walletconnect

import com.dallavan.wallet.compose.modules.messagesign.MessageSignViewModel
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class HideDialogAction(
    private val model: MessageSignViewModel,
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        // Closing the dialog only clears hasAddressFlag; loadingFlag is left as it is.
        model.hasAddressFlag.value = false
    }
}
