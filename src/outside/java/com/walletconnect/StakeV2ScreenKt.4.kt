package com.walletconnect

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import androidx.compose.foundation.ScrollState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dallavan.wallet.compose.modules.stakeV2.CanDaleGateItem
import com.dallavan.wallet.compose.modules.stakeV2.StakeV2ViewModel

/**
 * Entry point for a Bundle-based host. args is ignored, and back navigation finishes the hosting
 * Activity.
 */
@Composable
fun StakeV2Screen(args: Bundle?) {
    // The cast fails with ClassCastException unless the composition is hosted directly in an
    // Activity context. A ContextWrapper such as a themed context would break it.
    val activity = LocalContext.current as Activity
    StakeV2Screen(onBack = {
        activity.finish()
    })
}

@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun StakeV2Screen(onBack: () -> Unit = {}) {
    val model = viewModel<StakeV2ViewModel>()
    // This needs a FragmentActivity because StakeV2Content receives it. It throws for a plain
    // Activity even though the Bundle overload only requires Activity.
    val activity = LocalContext.current as FragmentActivity
    val isFeatureEnabled by model.isFeatureEnabledLive.observeAsState(false)
    val isDirty by model.isDirtyLive.observeAsState(false)
    val scope = rememberCoroutineScope()
    // This is never written to, so both sheets always skip the half-expanded state and move only
    // between Hidden and Expanded.
    val skipHalfExpanded by remember { mutableStateOf(true) }
    // The confirmation sheet, passed to StakeV2Content as confirmSheetState. It is kept separate
    // from sheetState so the tip sheet and the confirmation sheet can be shown independently.
    val sheetStateR =
        rememberModalBottomSheetState(ModalBottomSheetValue.Hidden, skipHalfExpanded = skipHalfExpanded)
    // The tip sheet owned by TipBottomSheetLayout. It is also passed down so content can open it.
    val sheetState =
        rememberModalBottomSheetState(ModalBottomSheetValue.Hidden, skipHalfExpanded = skipHalfExpanded)
    val loading by model.loadingLive.observeAsState(false)
    // The initial value is the model's first stake type, which is used until the LiveData emits.
    val currentType by model.currentTypeLive.observeAsState(model.typeStakeA)
    val isDialogShown by model.isDialogShownLive.observeAsState(false)
    val isTrxLocked by model.isTrxLockedLive.observeAsState(false)
    val energySelector by model.energySelectorLive.observeAsState(0)
    val bandwidthSelector by model.bandwidthSelectorLive.observeAsState(0)
    val energyResourceSelect by model.energyResourceSelectLive.observeAsState(0)
    val bandwidthResourceSelect by model.bandwidthResourceSelectLive.observeAsState(0)
    val unfrozenSelector by model.unfrozenSelectorLive.observeAsState(0)
    val withdrawSelector by model.withdrawSelectorLive.observeAsState(0)
    val energyUsage by model.energyUsageLive.observeAsState(AvailableData("", ""))
    val addressValid by model.addressValidLive.observeAsState(true)
    val addressLoading by model.addressLoadingLive.observeAsState(false)
    val netLimit by model.netLimitLive.observeAsState("")
    val frozenEnergy by model.frozenEnergyLive.observeAsState("")
    val frozenEnergyShow by model.frozenEnergyShowLive.observeAsState("")
    val frozenBandwidth by model.frozenBandwidthLive.observeAsState("")
    val frozenProgress by model.frozenProgressLive.observeAsState(0f)
    val delegatedEnergy by model.delegatedEnergyLive.observeAsState("")
    val delegatedEnergyShow by model.delegatedEnergyShowLive.observeAsState("")
    val delegatedEnergyDetail by model.delegatedEnergyDetailLive.observeAsState("")
    val netUsage by model.netUsageLive.observeAsState(AvailableData("", ""))
    val freeNetLimit by model.freeNetLimitLive.observeAsState("")
    val acquiredBandwidth by model.acquiredBandwidthLive.observeAsState("")
    val delegatedBandwidth by model.delegatedBandwidthLive.observeAsState("")
    val delegatedBandwidthShow by model.delegatedBandwidthShowLive.observeAsState("")
    val balanceShow by model.balanceShowLive.observeAsState("")
    val unfrozen by model.unfrozenLive.observeAsState("")
    val canWithdraw by model.canWithdrawLive.observeAsState("")
    val targetAddress by model.targetAddressLive.observeAsState("")
    val delegateAddress by model.delegateAddressLive.observeAsState("")
    val dividendInfo by model.dividendInfoLive.observeAsState(CanDaleGateData(result = null))
    val stakeAmount by model.stakeAmountLive.observeAsState("")
    val recycleValue by model.recycleValueLive.observeAsState("")
    val unfrozenAmount by model.unfrozenAmountLive.observeAsState("")
    val isCancelDividend by model.isCancelDividendLive.observeAsState(false)
    // A value of -1 means no reset option is selected. Any index of 0 or more counts as a
    // selection.
    val resetSelector by model.resetSelectorLive.observeAsState(-1) // -1 not selected
    val withdrawValue by model.withdrawValueLive.observeAsState("")
    val delegateItem by model.delegateItemLive
        .observeAsState(CanDaleGateItem("", "", "", "", "", "", "", ""))
    val typeSelector by model.typeSelectorLive.observeAsState(0)
    val fee by model.feeLive.observeAsState("0")
    val energyResource by model.energyResourceLive
        .observeAsState(ProxyData("", "", "", "", "", "", "", ""))
    val bandwidthResource by model.bandwidthResourceLive
        .observeAsState(ProxyData("", "", "", "", "", "", "", ""))
    // title and content are string resource ids, not text, and are resolved inside
    // TipBottomSheetLayout.
    val title by model.titleResLive.observeAsState(R.string.stake)
    val content by model.contentResLive.observeAsState(R.string.stake_way)
    val counter by model.counterLive.observeAsState(0)

    // Created on every composition, so the effect below restarts with each new instance
    val scrollState = ScrollState(0)
    LaunchedEffect(key1 = scrollState) {
        // snapshotFlow emits the current offset when collection starts and then again on each
        // change, so onScrollChanged receives 0 each time the effect restarts.
        snapshotFlow { scrollState.value }
            .collect {
                model.onScrollChanged(it)
            }
    }
    AppTheme {
        // Only the stake_way text takes an argument, the free net limit. For any other content
        // resource the extra text is empty. freeNetLimit starts as "" until the model emits, so
        // the formatted text can briefly contain an empty value.
        val subString =
            if (content == R.string.stake_way) {
                stringResource(R.string.stake_way, freeNetLimit)
            } else {
                ""
            }
        TipBottomSheetLayout(
            title,
            content,
            subString,
            sheetState
        ) {
            StakeV2Content(
                activity = activity,
                confirmSheetState = sheetStateR,
                model = model,
                scope = scope,
                currentType = currentType,
                targetAddress = targetAddress,
                delegateAddress = delegateAddress,
                energyResourceSelect = energyResourceSelect,
                bandwidthResourceSelect = bandwidthResourceSelect,
                withdrawValue = withdrawValue,
                typeSelector = typeSelector,
                canWithdraw = canWithdraw,
                unfrozenAmount = unfrozenAmount,
                withdrawSelector = withdrawSelector,
                unfrozen = unfrozen,
                fee = fee,
                onBack = onBack,
                sheetState = sheetState,
                energySelector = energySelector,
                scrollState = scrollState,
                energyUsage = energyUsage,
                frozenEnergy = frozenEnergy,
                delegatedEnergy = delegatedEnergy,
                delegatedEnergyShow = delegatedEnergyShow,
                delegatedEnergyDetail = delegatedEnergyDetail,
                netUsage = netUsage,
                freeNetLimit = freeNetLimit,
                acquiredBandwidth = acquiredBandwidth,
                delegatedBandwidth = delegatedBandwidth,
                isDialogShown = isDialogShown,
                isTrxLocked = isTrxLocked,
                bandwidthSelector = bandwidthSelector,
                delegatedBandwidthShow = delegatedBandwidthShow,
                isCancelDividend = isCancelDividend,
                energyResource = energyResource,
                bandwidthResource = bandwidthResource,
                addressValid = addressValid,
                addressLoading = addressLoading,
                resetSelector = resetSelector,
                dividendInfo = dividendInfo,
                delegateItem = delegateItem,
                netLimit = netLimit,
                balanceShow = balanceShow,
                frozenProgress = frozenProgress,
                stakeAmount = stakeAmount,
                recycleValue = recycleValue,
                frozenEnergyShow = frozenEnergyShow,
                frozenBandwidth = frozenBandwidth,
                unfrozenSelector = unfrozenSelector,
                counter = counter,
                loading = loading,
                isDirty = isDirty,
                isFeatureEnabled = isFeatureEnabled
            )
        }
    }
}
