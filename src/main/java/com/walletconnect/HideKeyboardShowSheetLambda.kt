/*
 * Launches a coroutine that calls the keyboard helper with the activity and then shows the bottom
 * sheet.
 */
package com.walletconnect

import androidx.compose.material.ModalBottomSheetState
import androidx.fragment.app.FragmentActivity
import com.dallavan.wallet.util.KeyBoardUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HideKeyboardShowSheetLambda(
    private val scope: CoroutineScope,
    private val activity: FragmentActivity,
    private val state: ModalBottomSheetState,
) : () -> Unit {

    override fun invoke() {
        scope.launch {
            KeyBoardUtils.hideSoftKeyboard(activity)
            // show() suspends, so it runs inside the launched coroutine after the keyboard call
            // returns.
            state.show()
        }
    }
}
