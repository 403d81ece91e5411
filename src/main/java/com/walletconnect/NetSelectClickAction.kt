package com.walletconnect

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.State
import com.dallavan.wallet.compose.modules.authorizationdetection.AuthorizationDetectionViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Passes the selected entry on, hides the bottom sheet and clears the selection.
 */
@OptIn(ExperimentalMaterialApi::class)
class NetSelectClickAction(
  private val scope : CoroutineScope,
  private val onSelect : (CoinOption) -> Unit,
  private val model : AuthorizationDetectionViewModel,
  private val netPosition : State<Int?>,
  private val netList : State<List<CoinOption>>,
  private val sheetState : ModalBottomSheetState,
) : () -> Unit {
  /**
   * Only -1 returns early; any other position must be a valid index into netList, and a null
   * position throws at the !! below.
   */
  override fun invoke() {
    // -1 means nothing is selected
    if (netPosition.value == -1)
      return

    val net = netList.value[netPosition.value!!]

    // The hide runs in the scope without waiting, so onSelect and the reset below happen while the
    // sheet may still be animating.
    scope.launch {
      sheetState.hide()
    }

    onSelect.invoke(net)

    // Reset the selection
    model.chainIndex.value = -1
  }
}
