package com.walletconnect

import androidx.compose.foundation.ScrollState
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.FragmentActivity
import com.dallavan.wallet.compose.modules.stakeV2.CanDaleGateItem
import com.dallavan.wallet.compose.modules.stakeV2.StakeV2ViewModel
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.txdetail.TransactionDetailActivity
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Screen root for staking: it only reads the passed states and writes back through the view
 * model's live data, so every dialog and sheet shown here is driven by those values rather than by
 * local remember state.
 */
@Composable
fun StakeV2ScreenContent(
    activity: FragmentActivity,
    pageSheetState: ModalBottomSheetState,
    viewModel: StakeV2ViewModel,
    scope: CoroutineScope,
    currentPageState: State<String>,
    resourceStakeNumState: State<String>,
    proxyStakeNumState: State<String>,
    resourceSelectState: State<Int>,
    proxySelectState: State<Int>,
    recycleNumState: State<String>,
    recycleTypeState: State<Int>,
    receiptAddressState: State<String>,
    stakingUnlockNumState: State<String>,
    unlockSelectState: State<Int>,
    canWithdrawNumState: State<String>,
    feeState: State<String>,
    onBack: () -> Unit,
    actionSheetState: ModalBottomSheetState,
    pageIndexState: State<Int>,
    scrollState: ScrollState,
    resourceAvailableState: State<AvailableData>,
    resourceTitleState: State<String>,
    resourceAmountState: State<String>,
    resourceTipState: State<String>,
    resourceDescState: State<String>,
    proxyAvailableState: State<AvailableData>,
    proxyTitleState: State<String>,
    proxyAmountState: State<String>,
    recycleTitleState: State<String>,
    isRecycleEnabledState: State<Boolean>,
    isUnlockEnabledState: State<Boolean>,
    pageSheetTypeState: State<Int>,
    bandwidthErrorState: State<String>,
    isFeatureEnabledState: State<Boolean>,
    resourceProxyDataState: State<ProxyData>,
    proxyProxyDataState: State<ProxyData>,
    isDelegatedState: State<Boolean>,
    isDirtyState: State<Boolean>,
    unlockIndexState: State<Int>,
    gateDataState: State<CanDaleGateData>,
    recycleItemState: State<CanDaleGateItem>,
    recycleItemNameState: State<String>,
    recycleItemAmountState: State<String>,
    energyRatioState: State<Float>,
    messageState: State<String>,
    stakeAmountState: State<String>,
    walletAddressState: State<String>,
    feeDisplayState: State<String>,
    withdrawCountState: State<Int>,
    withdrawSelectState: State<Int>,
    isSearchingState: State<Boolean>,
    showFingerChangeDialogState: State<Boolean>,
    showPwdDialogState: State<Boolean>,
) {
    // Delegated reads subscribe this composable to each state, so a change to any one of them
    // recomposes the whole screen content.
    val currentPage by currentPageState
    val resourceStakeNum by resourceStakeNumState
    val proxyStakeNum by proxyStakeNumState
    val resourceSelect by resourceSelectState
    val proxySelect by proxySelectState
    val recycleNum by recycleNumState
    val recycleType by recycleTypeState
    val receiptAddress by receiptAddressState
    val stakingUnlockNum by stakingUnlockNumState
    val unlockSelect by unlockSelectState
    val canWithdrawNum by canWithdrawNumState
    val fee by feeState
    val pageIndex by pageIndexState
    val resourceAvailable by resourceAvailableState
    val resourceTitle by resourceTitleState
    val resourceAmount by resourceAmountState
    val resourceTip by resourceTipState
    val resourceDesc by resourceDescState
    val proxyAvailable by proxyAvailableState
    val proxyTitle by proxyTitleState
    val proxyAmount by proxyAmountState
    val recycleTitle by recycleTitleState
    val isRecycleEnabled by isRecycleEnabledState
    val isUnlockEnabled by isUnlockEnabledState
    val pageSheetType by pageSheetTypeState
    val bandwidthError by bandwidthErrorState
    val isFeatureEnabled by isFeatureEnabledState
    val resourceProxyData by resourceProxyDataState
    val proxyProxyData by proxyProxyDataState
    val isDelegated by isDelegatedState
    val isDirty by isDirtyState
    val unlockIndex by unlockIndexState
    val gateData by gateDataState
    val recycleItem by recycleItemState
    val recycleItemName by recycleItemNameState
    val recycleItemAmount by recycleItemAmountState
    val energyRatio by energyRatioState
    val message by messageState
    val stakeAmount by stakeAmountState
    val walletAddress by walletAddressState
    val feeDisplay by feeDisplayState
    val withdrawCount by withdrawCountState
    val withdrawSelect by withdrawSelectState
    val isSearching by isSearchingState
    val showFingerChangeDialog by showFingerChangeDialogState
    val showPwdDialog by showPwdDialogState

    // The bottom sheet layout wraps the scaffold, so the sheet is drawn over the top bar and body
    // and shares the same stake, select and fee values the body shows.
    CommonSheetLayout(
        activity, currentPage, pageSheetState, viewModel, resourceStakeNum, proxyStakeNum,
        resourceSelect, proxySelect, recycleNum, recycleType, receiptAddress, stakingUnlockNum,
        unlockSelect, canWithdrawNum, scope, fee,
    ) {
        Scaffold(
            topBar = {
                StakeV2TopBar(onBack, scope, viewModel, actionSheetState)
            },
        ) {
            StakeV2ScaffoldBody(
                viewModel, currentPage, pageIndex, scrollState,
                resourceAvailable, resourceTitle, resourceAmount, resourceTip, resourceDesc,
                proxyAvailable, proxyTitle, proxyAmount, recycleTitle,
                isRecycleEnabled, isUnlockEnabled, pageSheetType, scope, pageSheetState,
                resourceSelect, bandwidthError, resourceStakeNum, actionSheetState,
                proxySelect, proxyStakeNum, isFeatureEnabled, receiptAddress,
                resourceProxyData, proxyProxyData, isDelegated, isDirty, unlockIndex,
                gateData, recycleNum, recycleType, recycleItem, recycleItemName,
                recycleItemAmount, canWithdrawNum, energyRatio, message, stakeAmount,
                walletAddress, feeDisplay, withdrawCount, stakingUnlockNum, unlockSelect,
                withdrawSelect, isSearching
            )
        }
    }

    // The notice stays on screen while the dirty flag is true; both buttons clear it, so it shows
    // only once per change.
    if (showFingerChangeDialog) {
        ViaDialogTwoButtonOneCheck(
            cancelBtnText = R.string.cancel,
            title = stringResource(id = R.string.staking_defi_change_finger),
            contentId = R.string.remind_no_longer,
            isCheckAndroid = false,
            onCancel = {
                viewModel.getIsDirtyLive().value = false
            },
            // Confirming closes this notice and opens the password dialog
            onConfirm = {
                viewModel.getIsDirtyLive().value = false
                viewModel.getIsFeatureEnabledLive().value = true
            },
        )
    }

    // Called on every recomposition with the current flag, so the password dialog's visibility
    // follows the feature-enabled state rather than being opened once.
    viaPasswordDialogForKey(
        showDialog = showPwdDialog,
        onConfirm = { password ->
            viewModel.getIsFeatureEnabledLive().value = false
            viewModel.submitWithConfirm(activity, password) { txHash ->
                scope.launch {
                    // The detail screen is opened with a fixed TRX token item, so this flow always
                    // reports its result as a Tron transaction.
                    TransactionDetailActivity.launcher.startWithTx(
                        activity,
                        TokenItem("TRX", "TRX".lowercase(Locale.ROOT), "", "Tron"),
                        txHash
                    )
                    // Finishing after the detail screen starts leaves the detail screen on top,
                    // and Back does not return to a finished staking form.
                    activity.finish()
                }
            }
        },
        onBiometricCancel = { viewModel.getIsFeatureEnabledLive().value = false },
        onCancel = { viewModel.getIsFeatureEnabledLive().value = false },
    )
}
