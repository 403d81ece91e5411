/*
 * A no-argument callback whose constructor picks which view model flag it clears; invoking it runs
 * that stored action.
 */
package com.walletconnect

import com.dallavan.wallet.compose.modules.detectionresult.DetectionResultViewModel
import com.dallavan.wallet.compose.modules.messagesign.MessageSignViewModel
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * The primary constructor is private, so an action can only be built through the two
 * model-specific constructors.
 */
class HideDialogAction private constructor(
    private val action: () -> Unit,
) : Lambda<Unit>(0), Function0<Unit> {
    constructor(model: MessageSignViewModel) : this({ model.hasAddressFlag.value = false })

    constructor(model: DetectionResultViewModel) : this({ model.approvalEnabled.value = false })

    override fun invoke() {
        action()
    }
}
