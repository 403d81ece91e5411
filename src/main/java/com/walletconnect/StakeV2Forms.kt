/*
 * Lays out the staking totals and two input forms, sending what the user types to StakeV2ViewModel
 * fields while drawing only the values passed in. AmountRow shows the totals and an energy-share
 * bar. openStakeSheet and ItemRow both build their amount input from StakeAmountField, which
 * filters keystrokes and offers a fill-all link. Neither form keeps its own state: an edit goes to
 * stakeAmountLive or withdrawValueLive, and the field shows it only after the caller passes it
 * back in as unlockAmount or recycleNum. Each form compares the typed amount with its limit
 * through BigDecimalUtil and shows a warning row when the amount is larger, without blocking the
 * input.
 */
package com.walletconnect

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.modules.stakeV2.CanDaleGateItem
import com.dallavan.wallet.compose.modules.stakeV2.StakeV2ViewModel
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.NumberUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// The staking page's header and the unfreeze and reclaim forms of the StakeV2 screen.

/** Staking page header: total staked, unfreezing and withdrawable TRX, then the energy/bandwidth split. */
@Composable
fun AmountRow(
    stakingGetNum: String,
    unfrozeningNum: String,
    canWithdrawNum: String,
    stakeEnergyPercent: Float,
    proxyNumEnerge: String,
    proxyNumBroad: String,
    stakeEnergyTrxNum: String,
    stakeBroadTrxNum: String
) {
    Spacer(Modifier.height(20.dp))
    // Each amount is shown exactly as passed in, with " TRX" appended, so any rounding or
    // formatting has to happen in the caller.
    EstimateItem(stringResource(R.string.my_stake_title), "$stakingGetNum TRX")
    Spacer(Modifier.height(10.dp))
    EstimateItem(stringResource(R.string.stake_v2_unfreezing), "$unfrozeningNum TRX")
    Spacer(Modifier.height(10.dp))
    EstimateItem(stringResource(R.string.stake_v2_withdrawable), "$canWithdrawNum TRX")
    Spacer(Modifier.height(20.dp))
    // The bar shows the energy share of everything staked; the rest is bandwidth.
    LinearProgressIndicator(
        progress = stakeEnergyPercent,
        modifier = Modifier
            .fillMaxWidth()
            .height(8.dp)
            .padding(horizontal = 20.dp)
            .clip(RoundedCornerShape(8.dp)),
        color = ThemeColors.accent(MaterialTheme.colors),
        backgroundColor = ThemeColors.progressBackground(MaterialTheme.colors),
    )
    // Below the bar the rows come in pairs: energy and then energy delegated, bandwidth and then
    // bandwidth delegated.
    Spacer(Modifier.height(15.dp))
    EstimateItem(stringResource(R.string.energy), "$stakeEnergyTrxNum TRX")
    Spacer(Modifier.height(10.dp))
    EstimateItem(stringResource(R.string.energy_to_dele), "$proxyNumEnerge TRX")
    Spacer(Modifier.height(10.dp))
    EstimateItem(stringResource(R.string.bandwidth), "$stakeBroadTrxNum TRX")
    Spacer(Modifier.height(10.dp))
    EstimateItem(stringResource(R.string.bandwidth_dele), "$proxyNumBroad TRX")
    Spacer(Modifier.height(20.dp))
    ViaThinDivider()
}

/** Amount field with a TRX suffix and an "all" link that fills in [all]. */
@Composable
private fun StakeAmountField(value: String, all: String, onChange: (String) -> Unit) {
    // The first padding is applied before the background, so the card is inset 20dp from the
    // screen edges. The end padding comes after fillMaxWidth and so sits inside the card, leaving
    // 15dp after the "all" link.
    Row(
        modifier = Modifier
            .padding(horizontal = 20.dp)
            .background(ThemeColors.cardBackground(MaterialTheme.colors), RoundedCornerShape(8.dp))
            .fillMaxWidth()
            .padding(end = 15.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The field is controlled, so it shows only [value]; a keystroke appears only after the
        // caller stores it and recomposes with the new value. Text that contains a letter is
        // dropped, so the field keeps its old value. Any other text passes through showNotDecimal
        // before it reaches onChange.
        TextField(
            value = value,
            onValueChange = {
                if (!NumberUtils.hasLetter(it)) onChange(NumberUtils.showNotDecimal(it))
            },
            modifier = Modifier
                .weight(1f)
                .wrapContentHeight(),
            textStyle = MaterialTheme.typography.body1,
            placeholder = { Text(text = "0") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            shape = RoundedCornerShape(8.dp),
            colors = TextFieldDefaults.textFieldColors(
                textColor = ThemeColors.textPrimary(MaterialTheme.colors),
                backgroundColor = ThemeColors.cardBackground(MaterialTheme.colors),
                cursorColor = ThemeColors.accent(MaterialTheme.colors),
                focusedIndicatorColor = ThemeColors.hint(MaterialTheme.colors),
                unfocusedIndicatorColor = ThemeColors.hint(MaterialTheme.colors),
            )
        )
        Text(text = "TRX", color = ThemeColors.textPrimary(MaterialTheme.colors), style = MaterialTheme.typography.subtitle2)
        Spacer(modifier = Modifier.width(5.dp))
        // The fill-all link sends [all] through the same showNotDecimal step but skips the letter
        // check that typed text gets.
        Text(
            text = stringResource(R.string.all),
            color = ThemeColors.accent(MaterialTheme.colors),
            fontSize = 14.sp,
            modifier = Modifier.clickable { onChange(NumberUtils.showNotDecimal(all)) }
        )
    }
}

/**
 * Unfreeze form: the resource to unstake (written to bandwidthResourceSelectLive, which the
 * unfreeze submit reads), the amount (stakeAmountLive), and the unfreeze limits of that resource.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun openStakeSheet(
    model: StakeV2ViewModel,
    unlockAmount: String,
    unLockSelect: Int,
    stakeEnergyTrxNum: String,
    stakeBroadTrxNum: String,
    broadProxyData: ProxyData,
    energyProxyData: ProxyData,
    proxyNumEnerge: String,
    proxyNumBroad: String,
    sheetState: ModalBottomSheetState,
    coroutineScope: CoroutineScope,
) {
    // An unLockSelect of 1 picks bandwidth, and any other value, including 0, picks energy. For
    // example, unLockSelect 1 with stakeBroadTrxNum "50" makes staked "50" and uses
    // broadProxyData.
    val staked = if (unLockSelect == 1) stakeBroadTrxNum else stakeEnergyTrxNum
    val proxyData = if (unLockSelect == 1) broadProxyData else energyProxyData
    // Both option cards receive the same current selection and differ only in their option index,
    // 0 or 1.
    SelectLongItem(model, unLockSelect, 0, isBandwidth = true)
    Spacer(modifier = Modifier.height(15.dp))
    SelectLongItem(model, unLockSelect, 1, isBandwidth = true)
    Spacer(modifier = Modifier.height(20.dp))
    EstimateItem(stringResource(R.string.available), "$staked TRX")
    Spacer(modifier = Modifier.height(10.dp))
    // Edits go to stakeAmountLive and the "all" link fills in the staked amount of the chosen
    // resource. The field shows the new text only when it comes back as unlockAmount.
    StakeAmountField(unlockAmount, staked) { model.stakeAmountLive.value = it }
    // The warning appears only when the amount is strictly larger than the limit: "60" against
    // "50" shows it, "50" against "50" does not.
    if (BigDecimalUtil.compare(unlockAmount, staked) > 0) {
        NotEnoughItem(stringResource(R.string.stake_v2_resources_not_enough))
    }
    Spacer(modifier = Modifier.height(20.dp))
    // The delegated amount follows the same rule as staked, with 1 meaning bandwidth and anything
    // else meaning energy.
    EstimateItem(stringResource(R.string.stake_v2_delegated), "${if (unLockSelect == 1) proxyNumBroad else proxyNumEnerge} TRX")
    Spacer(modifier = Modifier.height(18.dp))
    Row(modifier = Modifier.padding(horizontal = 20.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = stringResource(R.string.stake_v2_unfreeze_count),
            color = ThemeColors.textPrimary(MaterialTheme.colors),
            fontSize = 14.sp
        )
        Spacer(modifier = Modifier.width(5.dp))
        Image(
            painter = painterResource(2131231193),
            contentDescription = null,
            modifier = Modifier.clickable {
                // The click handler starts ShowUnlockSheetCoroutine with sheetState in the
                // caller's coroutineScope instead of running it inside the handler itself.
                coroutineScope.launch { ShowUnlockSheetCoroutine(model, sheetState) }
            },
            contentScale = ContentScale.Fit,
        )
        // The weighted spacer pushes the unfreeze count to the end of the row.
        Spacer(modifier = Modifier.weight(1f))
        // The count and the delay below both come from the ProxyData of the chosen resource and
        // are shown as given.
        Text(text = proxyData.availableUnfreezeCount, color = ThemeColors.textPrimary(MaterialTheme.colors), fontSize = 14.sp)
    }
    Spacer(modifier = Modifier.height(18.dp))
    EstimateItem(stringResource(R.string.stake_v2_unfreeze_delay), proxyData.unfreezeDelayDays)
    Spacer(modifier = Modifier.height(18.dp))
    ViaThinDivider(modifier = Modifier.padding(horizontal = 20.dp))
}

/**
 * Reclaim form for the delegation picked from the list: its receiver and delegated amount, and the
 * amount to reclaim (withdrawValueLive, which the reclaim submit reads). Tapping the receiver goes
 * back to the list.
 */
@Composable
fun ItemRow(
    model: StakeV2ViewModel,
    recycleNum: String,
    recycleType: Int,
    daleGateItem: CanDaleGateItem
) {
    // A recycleType of 0 picks the energy delegation, and any other value picks bandwidth. For
    // example, type 1 with proxyBandwidthNumShow "20" makes delegated "20".
    val delegated = if (recycleType == 0) daleGateItem.proxyEnergyNumShow else daleGateItem.proxyBandwidthNumShow
    // Tapping the receiver row writes -1 to resetSelectorLive.
    Row(
        modifier = Modifier
            .padding(horizontal = 20.dp)
            .clickable { model.resetSelectorLive.value = -1 },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = stringResource(R.string.stake_v2_receiver), color = ThemeColors.textPrimary(MaterialTheme.colors), fontSize = 14.sp)
        Spacer(modifier = Modifier.width(10.dp))
        Text(text = daleGateItem.to, color = ThemeColors.textSecondary(MaterialTheme.colors), fontSize = 12.sp)
    }
    Spacer(modifier = Modifier.height(20.dp))
    // The title follows the same recycleType rule as delegated, so the label and the amount always
    // name the same resource.
    EstimateItem(
        stringResource(if (recycleType == 0) R.string.energy_to_dele else R.string.bandwidth_dele),
        "$delegated TRX"
    )
    Spacer(modifier = Modifier.height(10.dp))
    // Edits go to withdrawValueLive and the "all" link fills in the delegated amount. Input is
    // shown only when it returns as recycleNum.
    StakeAmountField(recycleNum, delegated) { model.withdrawValueLive.value = it }
    // The over-limit check here matches the unfreeze form: the warning shows only when recycleNum
    // is larger than delegated.
    if (BigDecimalUtil.compare(recycleNum, delegated) > 0) {
        NotEnoughItem(stringResource(R.string.stake_v2_resources_not_enough))
    }
    Spacer(modifier = Modifier.height(18.dp))
    ViaThinDivider(modifier = Modifier.padding(horizontal = 20.dp))
}
