/*
 * A no-argument callback that swaps the sign model's prompts: it clears the address flag and sets
 * the loading flag.
 */
package com.walletconnect

import com.dallavan.wallet.compose.modules.messagesign.MessageSignViewModel
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class ShowDialogAction(
    private val model: MessageSignViewModel,
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        model.hasAddressFlag.value = false
        model.loadingFlag.value = true
    }
}
