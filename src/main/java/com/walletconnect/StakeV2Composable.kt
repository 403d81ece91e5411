/*
 * Reusable Compose pieces for a TRX staking screen built around StakeV2ViewModel: a fee-estimate
 * button, tab rows, a delegation card for reclaiming resources, and selectable option buttons. The
 * pieces mostly hold no state of their own. Each gets the current selection as an Int from the
 * caller, compares it to pick highlight colors, and on tap writes new values into the view model's
 * live fields. So the highlight changes only when the caller recomposes with the new index.
 * Several functions emit bare Spacers and Texts and depend on the caller's layout to stack them.
 */
package com.walletconnect

import com.dallavan.wallet.R
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dallavan.wallet.compose.modules.stakeV2.CanDaleGateItem
import com.dallavan.wallet.compose.modules.stakeV2.StakeV2ViewModel
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.TimeUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Emits a 50 dp gap, the action button and another 50 dp gap straight into the caller's layout. A
 * tap asks the view model to estimate the TRX fee for inputAmount and receiptAddress, and the
 * bottom sheet opens only through the callback passed to that estimate. The default receiptAddress
 * is looked up from StoredKeyUtil each time the function is called without one.
 */
@Composable
fun BottomButton(
    viewModel: StakeV2ViewModel,
    scope: CoroutineScope,
    sheetState: ModalBottomSheetState,
    inputAmount: String,
    receiptAddress: String = StoredKeyUtil.getReceiptAddressByCoin("TRX"),
    enabled: Boolean
) {
    Spacer(modifier = Modifier.height(50.dp))
    ViaBottomButton(
        enabled = enabled,
        onClick = {
            viewModel.estimateTrxFee(
                inputAmount,
                receiptAddress,
                {
                    // show() is a suspend call and cannot run inside the plain callback, so it is
                    // launched in the caller's scope; if estimateTrxFee never calls this callback,
                    // the sheet stays closed.
                    scope.launch { sheetState.show() }
                }
            )
        }
    )
    Spacer(modifier = Modifier.height(50.dp))
}

/**
 * One label and value line with 20 dp side padding, used for rows such as fee estimates; it takes
 * plain strings and does no formatting.
 */
@Composable
fun EstimateItem(name: String, estimate: String) {
    Row(
        modifier = Modifier.padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            text = name,
            color = ThemeColors.textPrimary(MaterialTheme.colors), fontSize = 14.sp
        )
        // The weighted Spacer takes all width the two texts leave free, so name stays at the start
        // and estimate is pushed to the end edge.
        Spacer(modifier = Modifier.weight(1f))
        Text(
            text = estimate,
            color = ThemeColors.textSecondary(MaterialTheme.colors), fontSize = 14.sp
        )
    }
}

/**
 * Three equal-width pill tabs for stake, delegate and recycle. A tab is highlighted when
 * selectedIndex equals its position 0, 1 or 2. A tap writes that position to bandwidthSelectorLive
 * and the matching type to currentTypeLive, and nothing is read back here.
 */
@Composable
fun MiddleLeftView(selectedIndex: Int, viewModel: StakeV2ViewModel) {
    Row(
        Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface)
            .padding(top = 16.dp, bottom = 12.dp)
            .padding(horizontal = 20.dp),

        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {

        // stake a
        val backgroundColor1 = if (selectedIndex == 0)
            ThemeColors.activeColor(MaterialTheme.colors)
        else
            ThemeColors.inactiveColor(MaterialTheme.colors)

        // Each weight(1f) tab gets a third of the row. The background comes before the padding, so
        // the pill also covers the 6/10 dp padding. The clickable comes after the padding, so the
        // tap area is the region inside it. indication = null removes the ripple, and a remembered
        // MutableInteractionSource has to be supplied along with it.
        Text(
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .background(backgroundColor1, RoundedCornerShape(30.dp))
                .weight(1f)
                .padding(horizontal = 6.dp, vertical = 10.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {
                        viewModel.bandwidthSelectorLive.value = 0
                        viewModel.currentTypeLive.value = viewModel.typeStakeA
                    }
                ),
            text = stringResource(id = R.string.delegate_stake_a),
            style = typography().subtitle1,
            color = ThemeColors.textPrimary(MaterialTheme.colors),
            textAlign = TextAlign.Center,
        )

        // delegate
        val backgroundColor2 = if (selectedIndex == 1)
            ThemeColors.activeColor(MaterialTheme.colors)
        else
            ThemeColors.inactiveColor(MaterialTheme.colors)
        // Position 1: sets bandwidthSelectorLive to 1 and currentTypeLive to typeDelegate, in that
        // order.
        Text(
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .background(backgroundColor2, RoundedCornerShape(30.dp))
                .weight(1f)
                .padding(horizontal = 6.dp, vertical = 10.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {
                        viewModel.bandwidthSelectorLive.value = 1
                        viewModel.currentTypeLive.value = viewModel.typeDelegate
                    }
                ),
            text = stringResource(id = R.string.delegate_resource_tab_delegate),
            style = typography().subtitle1,
            color = ThemeColors.textPrimary(MaterialTheme.colors),
            textAlign = TextAlign.Center,
        )

        // recycle
        val backgroundColor3 = if (selectedIndex == 2)
            ThemeColors.activeColor(MaterialTheme.colors)
        else
            ThemeColors.inactiveColor(MaterialTheme.colors)

        // Position 2: sets bandwidthSelectorLive to 2 and currentTypeLive to typeRecycle.
        Text(
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .background(backgroundColor3, RoundedCornerShape(30.dp))
                .weight(1f)
                .padding(horizontal = 6.dp, vertical = 10.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {
                        viewModel.bandwidthSelectorLive.value = 2
                        viewModel.currentTypeLive.value = viewModel.typeRecycle
                    }
                ),
            text = stringResource(id = R.string.delegate_resource_tab_recycle),
            style = typography().subtitle1,
            color = ThemeColors.textPrimary(MaterialTheme.colors),
            textAlign = TextAlign.Center,
        )

    }
}

/**
 * Works like MiddleLeftView but for the stake, unstake and reclaim tabs, with 40 dp pill corners.
 * A tap writes its position 0, 1 or 2 to withdrawSelectorLive and typeStakeB, typeUnfreeze or
 * typeWithdraw to currentTypeLive. Highlight again follows only the selectedIndex passed in.
 */
@Composable
fun MiddleRightView(selectedIndex: Int, viewModel: StakeV2ViewModel) {
    Row(
        Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface)
            .padding(top = 16.dp, bottom = 12.dp)
            .padding(horizontal = 20.dp),

        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {

        // stake b
        val backgroundColor1 = if (selectedIndex == 0)
            ThemeColors.activeColor(MaterialTheme.colors)
        else
            ThemeColors.inactiveColor(MaterialTheme.colors)

        // Position 0: withdrawSelectorLive becomes 0 and currentTypeLive becomes typeStakeB; the
        // modifier order and no-ripple click are the same as in the left row.
        Text(
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .background(backgroundColor1, RoundedCornerShape(40.dp))
                .weight(1f)
                .padding(horizontal = 6.dp, vertical = 10.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {
                        viewModel.withdrawSelectorLive.value = 0
                        viewModel.currentTypeLive.value = viewModel.typeStakeB
                    }
                ),
            text = stringResource(id = R.string.delegate_stake_b),
            style = typography().subtitle1,
            color = ThemeColors.textPrimary(MaterialTheme.colors),
            textAlign = TextAlign.Center,
        )

        // unstake
        val backgroundColor2 = if (selectedIndex == 1)
            ThemeColors.activeColor(MaterialTheme.colors)
        else
            ThemeColors.inactiveColor(MaterialTheme.colors)
        // Position 1: withdrawSelectorLive becomes 1 and currentTypeLive becomes typeUnfreeze.
        Text(
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .background(backgroundColor2, RoundedCornerShape(40.dp))
                .weight(1f)
                .padding(horizontal = 6.dp, vertical = 10.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {
                        viewModel.withdrawSelectorLive.value = 1
                        viewModel.currentTypeLive.value = viewModel.typeUnfreeze
                    }
                ),
            text = stringResource(id = R.string.delegate_resource_tab_unstake),
            style = typography().subtitle1,
            color = ThemeColors.textPrimary(MaterialTheme.colors),
            textAlign = TextAlign.Center
        )

        // reclaim
        val backgroundColor3 = if (selectedIndex == 2)
            ThemeColors.activeColor(MaterialTheme.colors)
        else
            ThemeColors.inactiveColor(MaterialTheme.colors)

        // Position 2: withdrawSelectorLive becomes 2 and currentTypeLive becomes typeWithdraw.
        Text(
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .background(backgroundColor3, RoundedCornerShape(40.dp))
                .weight(1f)
                .padding(horizontal = 6.dp, vertical = 10.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {
                        viewModel.withdrawSelectorLive.value = 2
                        viewModel.currentTypeLive.value = viewModel.typeWithdraw
                    }
                ),
            text = stringResource(id = R.string.delegate_resource_tab_reclaim),
            style = typography().subtitle1,
            color = ThemeColors.textPrimary(MaterialTheme.colors),
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Emits a 5 dp gap and then the warning text, indented 20 dp, into the caller's layout; the caller
 * decides when to show it and what tip says.
 */
@Composable
fun NotEnoughItem(tip: String) {
    Spacer(modifier = Modifier.height(5.dp))
    Text(
        text = tip,
        modifier = Modifier.padding(start = 20.dp),
        color = ThemeColors.notEnoughText(MaterialTheme.colors), fontSize = 12.sp,
        style = MaterialTheme.typography.subtitle2
    )
}

/**
 * Card for one delegation. resourceType 0 means energy and any other value means bandwidth, and it
 * picks the label, quantity and expiry fields. When canSelect is true, the card shows an
 * "available" note and a tappable recycle pill. Otherwise it shows a greyed recycling label plus
 * an extra row with the expiry time.
 */
@Composable
fun RecycleListItem(
    viewModel: StakeV2ViewModel,
    resourceType: Int,
    canSelect: Boolean,
    item: CanDaleGateItem
) {
    // Outer padding, then border, then inner padding: the card keeps a 20/15 dp margin outside its
    // rounded border and 15 dp of space inside it.
    Column(
        modifier = Modifier
            .padding(horizontal = 20.dp, vertical = 15.dp)
            .border(
                BorderStroke(1.dp, ThemeColors.border(MaterialTheme.colors)),
                RoundedCornerShape(8.dp)
            )
            .padding(15.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // item one
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                modifier = Modifier.weight(1f),
                text = stringResource(id = R.string.delegate_resource_to_address),
                color = ThemeColors.textPrimary(MaterialTheme.colors), fontSize = 14.sp
            )

            // Header value: 0 shows the energy string, anything else such as 1 shows the bandwidth
            // string.
            Text(
                text = stringResource(
                    id = if (resourceType == 0)
                        R.string.delegate_energy
                    else
                        R.string.delegate_bandwidth
                ), color = ThemeColors.textPrimary(MaterialTheme.colors),
                fontSize = 14.sp
            )
        }

        // item two
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 9.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                modifier = Modifier.weight(1f),
                text = stringResource(id = R.string.wallet_address),
                color = ThemeColors.textPrimary(MaterialTheme.colors), fontSize = 14.sp
            )

            // The receiving address is shortened in the middle by TextUtil so a long address fits
            // on one line.
            Text(
                text = TextUtil.ellipsisMiddle8(item.to),
                color = ThemeColors.textPrimary(MaterialTheme.colors),
                fontSize = 14.sp
            )
        }

        // item three
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 9.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                modifier = Modifier.weight(1f),
                text = stringResource(id = R.string.delegate_resource_quantity),
                color = ThemeColors.textPrimary(MaterialTheme.colors), fontSize = 14.sp
            )

            // The quantity comes pre-formatted from the item, proxyEnergyNumShow for 0 and
            // proxyBandwidthNumShow otherwise, and is drawn larger at 18 sp.
            Text(
                text =
                if (resourceType == 0)
                    item.proxyEnergyNumShow
                else
                    item.proxyBandwidthNumShow,
                color = ThemeColors.textPrimary(MaterialTheme.colors),
                fontSize = 18.sp,
                style = fromTypography(typography = MaterialTheme.typography)
            )

            Spacer(modifier = Modifier.width(5.dp))
            // The unit is always "TRX" whatever resourceType is.
            Text(
                text = "TRX", color = ThemeColors.textPrimary(MaterialTheme.colors),
                fontSize = 16.sp
            )
        }

        // item four
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 9.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                modifier = Modifier.weight(1f),
                text = stringResource(id = R.string.delegate_resource_validity),
                color = ThemeColors.textPrimary(MaterialTheme.colors), fontSize = 14.sp
            )

            // The "available" note and its 10 dp gap appear only for selectable items, placed
            // before the recycle pill.
            if (canSelect) {
                Text(
                    text = stringResource(id = R.string.delegate_resource_available),
                    color = ThemeColors.highlight(MaterialTheme.colors),
                    fontSize = 14.sp
                )
                Spacer(modifier = Modifier.width(10.dp))
            }

            // The label and the widget are both chosen by canSelect: the recycle string in a
            // clickable pill, or the recycling string as plain disabled text.
            val recycleText = if (canSelect)
                stringResource(id = R.string.wallet_recycle)
            else
                stringResource(id = R.string.wallet_recycling)

            // A tap sets resetSelectorLive to 0, stores this item in delegateItemLive and sets
            // typeSelectorLive from proxyEnergyNumType(item). The padding comes after clickable,
            // so the whole padded pill reacts to taps and shows the default ripple.
            if (canSelect) {
                Text(
                    text = recycleText,
                    modifier = Modifier
                        .background(
                            ThemeColors.highlight(MaterialTheme.colors),
                            RoundedCornerShape(30.dp)
                        )
                        .clickable(onClick = {
                            viewModel.resetSelectorLive.value = 0
                            viewModel.delegateItemLive.value = item
                            viewModel.typeSelectorLive.value =
                                viewModel.proxyEnergyNumType(item)
                        })
                        .padding(horizontal = 20.dp, vertical = 5.dp),
                    color = ThemeColors.buttonContent(MaterialTheme.colors), fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            } else {
                // Non-selectable items get no click handler, so recycling cannot be started again
                // from this card.
                Text(
                    text = recycleText,
                    color = ThemeColors.disabledText(MaterialTheme.colors),
                    fontSize = 14.sp
                )
            }
        }


        // The expiry row is added only for items that cannot be selected.
        if (canSelect.not()) {

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 9.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    modifier = Modifier.weight(1f),
                    text = stringResource(id = R.string.delegate_resource_expired_time),
                    color = ThemeColors.textPrimary(MaterialTheme.colors), fontSize = 14.sp
                )

                // For resourceType 0 with a non-blank expireEnergyTime, the energy time is shown.
                // Otherwise a non-blank expireBandwidthTime is used, and this also covers
                // resourceType 0 when the energy time is blank. If neither applies, the text is
                // empty. The isNullOrBlank checks allow the non-null toLong() calls.
                val timeString = if (resourceType == 0 && !item.expireEnergyTime.isNullOrBlank()
                ) {
                    // toLong() throws NumberFormatException if the string is not a plain integer;
                    // the formatted result gets a literal "(UTC)" suffix.
                    TimeUtil.formatLong2Time(item.expireEnergyTime.toLong()) + "(UTC)"
                } else if (!item.expireBandwidthTime.isNullOrBlank()) {
                    TimeUtil.formatLong2Time(item.expireBandwidthTime.toLong()) + "(UTC)"
                } else {
                    ""
                }

                Text(
                    text = timeString,
                    color = ThemeColors.textPrimary(MaterialTheme.colors),
                    fontSize = 14.sp
                )
            }
        }
    }

}

/**
 * Full-width box holding a short 30 dp by 3 dp bar, centered horizontally. The box wraps to the
 * bar's height.
 */
@Composable
fun SelectGrayItem() {
    Box(
        modifier = Modifier
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // align(Alignment.Center) on the Divider overrides the box's TopStart content alignment
        // for this child.
        Divider(
            modifier = Modifier
                .width(30.dp)
                .align(Alignment.Center), color = ThemeColors.textPrimary(MaterialTheme.colors),
            thickness = 3.dp
        )
    }
}

/**
 * Full-width outlined option for choosing how a resource amount is set. isBandwidth decides
 * whether the tap goes to bandwidthResourceSelectLive or to energyResourceSelectLive.
 */
@Composable
fun SelectLongItem(
    viewModel: StakeV2ViewModel,
    index: Int,
    selectedIndex: Int,
    isBandwidth: Boolean = false
) {
    // Highlight border and check mark appear only when index equals selectedIndex; otherwise the
    // plain border color is used.
    val borderColor = if (index == selectedIndex)
        ThemeColors.highlight(MaterialTheme.colors)
    else
        ThemeColors.border(MaterialTheme.colors)

    // The value written is selectedIndex, not index, so the tap stores whatever the caller passed
    // as selectedIndex. The button colors come from ButtonDefaults.buttonColors with themed
    // values, not from the outlined defaults.
    OutlinedButton(
        onClick = {
            if (isBandwidth) {
                viewModel.bandwidthResourceSelectLive.value = selectedIndex
            } else {
                viewModel.energyResourceSelectLive.value = selectedIndex
            }
        },
        modifier = Modifier
            .padding(horizontal = 20.dp)
            .fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        border = BorderStroke(1.dp, borderColor),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = ThemeColors.inactiveColor(MaterialTheme.colors),
            contentColor = ThemeColors.accent(MaterialTheme.colors),

            disabledBackgroundColor = ThemeColors.inactiveColor(MaterialTheme.colors),
            disabledContentColor = ThemeColors.inactiveColor(MaterialTheme.colors)
        ),
        contentPadding = PaddingValues(0.dp)
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // The title follows selectedIndex: 0 shows the by-input string and any other value
            // shows the by-self string.
            val titleText = if (selectedIndex == 0)
                R.string.delegate_resource_by_input
            else
                R.string.delegate_resource_by_self

            Text(
                text = stringResource(id = titleText),
                modifier = Modifier
                    .padding(15.dp)
                    .fillMaxWidth(),
                color = ThemeColors.textPrimary(MaterialTheme.colors),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.subtitle1,
            )


            // contentPadding is 0, so the Box fills the button and the selection image sits in the
            // button's bottom-end corner.
            if (index == selectedIndex) {
                Image(
                    painter = painterResource(id = R.drawable.ic_selection),
                    null,
                    modifier = Modifier
                        .align(Alignment.BottomEnd),
                    contentScale = ContentScale.Fit,
                )
            }
        }
    }
}

/**
 * Half-width style option for choosing energy or bandwidth to unfreeze. A tap writes selectedIndex
 * to unfrozenSelectorLive. The border and check mark use the same index == selectedIndex test as
 * SelectLongItem.
 */
@Composable
fun SelectShortItem(viewModel: StakeV2ViewModel, index: Int, selectedIndex: Int) {

    val borderColor = if (index == selectedIndex)
        ThemeColors.highlight(MaterialTheme.colors)
    else
        ThemeColors.border(MaterialTheme.colors)

    // Side padding depends on selectedIndex. 0 gives start 20 and end 10, 1 gives start 10 and end
    // 20, and any other value gives 10 on both sides. For the pair 0 and 1, the outer edges get 20
    // dp and the gap between them is 10 + 10 = 20 dp.
    OutlinedButton(
        onClick = {
            viewModel.unfrozenSelectorLive.value = selectedIndex
        },
        modifier = Modifier
            .padding(
                start = if (selectedIndex == 0) 20.dp else 10.dp,
                top = 0.dp,
                end = if (selectedIndex == 1) 20.dp else 10.dp,
                bottom = 0.dp
            )
            .fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        border = BorderStroke(1.dp, borderColor),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = ThemeColors.inactiveColor(MaterialTheme.colors),
            contentColor = ThemeColors.accent(MaterialTheme.colors),

            disabledBackgroundColor = ThemeColors.inactiveColor(MaterialTheme.colors),
            disabledContentColor = ThemeColors.inactiveColor(MaterialTheme.colors)
        ),
        contentPadding = PaddingValues(0.dp)
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // 0 shows the energy string and any other value shows bandwidth, matching resourceType
            // in RecycleListItem.
            val titleText = if (selectedIndex == 0)
                R.string.delegate_energy
            else
                R.string.delegate_bandwidth
            Text(
                text = stringResource(id = titleText),
                modifier = Modifier
                    .padding(12.dp)
                    .fillMaxWidth(),
                color = ThemeColors.textPrimary(MaterialTheme.colors),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.subtitle1,
            )

            // The check mark is drawn only for the selected option, at the bottom-end corner as in
            // SelectLongItem.
            if (index == selectedIndex) {
                Image(
                    painter = painterResource(id = R.drawable.ic_selection),
                    null,
                    modifier = Modifier
                        .align(Alignment.BottomEnd),
                    contentScale = ContentScale.Fit,
                )
            }
        }
    }
}
