/*
 * A two-argument callback for picking an address from a list: it hands the chosen sub-address to
 * the sign view model, then hides the bottom sheet in the given scope.
 */
package com.walletconnect

import androidx.compose.material.ModalBottomSheetState
import com.dallavan.wallet.compose.modules.messagesign.MessageSignViewModel
import com.dallavan.wallet.model.response.subaddress.SubAddress
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MessageSignAddressSelect(
    private val model: MessageSignViewModel,
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
) : Lambda<Unit>(2), Function2<Int, SubAddress, Unit> {
    /**
     * The index argument is ignored; only the selected item is used.
     */
    override fun invoke(index: Int, item: SubAddress) {
        model.selectAddress(item)
        scope.launch {
            sheetState.hide()
        }
    }
}
