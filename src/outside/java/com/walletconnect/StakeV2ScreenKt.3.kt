package com.walletconnect

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dallavan.wallet.compose.modules.stakeV2.StakeV2ViewModel

// Upper resource block: energy and bandwidth availability, their usage bars and
// the expandable rows with the delegated, unlocked and undelegated amounts.
@Composable
fun ResourceManageUpper(
    viewModel: StakeV2ViewModel,
    firstData: AvailableData,
    firstEnergyToDele: String,
    secondConfirmedUnlock: String,
    firstBandwidthToDele: String,
    firstUndelegated: String,
    secondData: AvailableData,
    secondUnlock: String,
    secondWithdrawTrx: String,
    secondUndelegated: String,
    isFirstChecked: Boolean,
    isSecondChecked: Boolean
) {
    // This function emits its children without a container of its own, so the caller's layout
    // stacks them. Put it inside a Column or the rows will overlap.
    Spacer(Modifier.height(20.dp))

    Row(
        modifier = Modifier
            .padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            text = stringResource(id = R.string.energy),
            color = ThemeColors.textPrimary(MaterialTheme.colors),
            fontSize = 14.sp,
            style = MaterialTheme.typography.subtitle2
        )
        // The weighted spacer takes all spare width, pushing the available amount, the total and
        // the arrow to the end of the row.
        Spacer(modifier = Modifier.weight(1.0f))
        Text(
            text = stringResource(id = R.string.available),
            color = ThemeColors.textPrimary(MaterialTheme.colors),
            fontSize = 12.sp,
        )
        Spacer(modifier = Modifier.width(5.dp))
        Text(
            text = firstData.available,
            color = ThemeColors.textPrimary(MaterialTheme.colors),
            fontSize = 16.sp,
            style = MaterialTheme.typography.amountStyle
        )
        // The total is drawn as a separate Text so it can use the secondary colour. With available
        // "120" and all "500", the row reads "120 / 500".
        Text(
            text = " / " + firstData.all,
            color = ThemeColors.textSecondary(MaterialTheme.colors),
            fontSize = 16.sp,
            style = MaterialTheme.typography.amountStyle
        )
        Spacer(Modifier.width(10.dp))
        // ContentScale.None draws the triangle at its intrinsic size; the click area is only as
        // large as that drawable.
        Image(
            painter = painterResource(
                id = if (isFirstChecked) R.drawable.ic_triangle_up else R.drawable.ic_triangle_down
            ),
            contentDescription = null,
            modifier = Modifier.clickable(onClick = {
                viewModel.isDialogShownLive.value = !isFirstChecked
            }),
            contentScale = ContentScale.None
        )
    }
    Spacer(modifier = Modifier.height(15.dp))
    val energyPercent = viewModel.computeEnergyUsagePercentAlt(firstData)
    // LinearProgressIndicator draws progress as a fraction from 0 to 1, so energyPercent must
    // already be in that range. For example, 120 used of 500 gives 0.24, not 24.
    LinearProgressIndicator(
        progress = energyPercent,
        modifier = Modifier
            .fillMaxWidth()
            .height(8.dp)
            .padding(horizontal = 20.dp)
            .clip(RoundedCornerShape(8.dp)),
        color = ThemeColors.accent(MaterialTheme.colors),
        backgroundColor = ThemeColors.progressBackground(MaterialTheme.colors),
    )

    // The detail rows exist only while expanded. When collapsed, the bar is followed directly by
    // the 30dp gap before the bandwidth block.
    if (isFirstChecked) {
        Spacer(modifier = Modifier.height(15.dp))
        Row(
            modifier = Modifier
                .padding(horizontal = 20.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = stringResource(id = R.string.energy_to_dele),
                color = ThemeColors.textPrimary(MaterialTheme.colors),
                style = MaterialTheme.typography.subtitle2
            )
            // Each detail row puts the label at the start and the amount at the end. Top alignment
            // keeps the two aligned when a label wraps.
            Spacer(modifier = Modifier.weight(1.0f))
            // The plus sign is added here, so firstEnergyToDele should arrive unsigned. A value
            // that already carries a sign would show two of them.
            Text(
                text = "+$firstEnergyToDele",
                color = ThemeColors.accent(MaterialTheme.colors),
                style = MaterialTheme.typography.subtitle2
            )
        }
        Spacer(modifier = Modifier.height(10.dp))
        Row(
            modifier = Modifier
                .padding(horizontal = 20.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = stringResource(id = R.string.bandwidth_dele),
                color = ThemeColors.textPrimary(MaterialTheme.colors),
                style = MaterialTheme.typography.subtitle2
            )
            Spacer(modifier = Modifier.weight(1.0f))
            Text(
                text = "+$firstBandwidthToDele",
                color = ThemeColors.accent(MaterialTheme.colors),
                style = MaterialTheme.typography.subtitle2
            )
        }
        Spacer(modifier = Modifier.height(10.dp))
        Row(
            modifier = Modifier
                .padding(horizontal = 20.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = stringResource(id = R.string.undelegate),
                color = ThemeColors.textPrimary(MaterialTheme.colors),
                style = MaterialTheme.typography.subtitle2
            )
            Spacer(modifier = Modifier.weight(1.0f))
            // Undelegated amounts take a minus sign and the negative colour. As with the plus
            // rows, the string should arrive without its own sign.
            Text(
                text = "-$firstUndelegated",
                color = ThemeColors.negative(MaterialTheme.colors),
                style = MaterialTheme.typography.subtitle2
            )
        }
    }

    // This 30dp gap separates the energy block from the bandwidth header, whether or not the
    // energy details are open.
    Spacer(modifier = Modifier.height(30.dp))

    Row(
        modifier = Modifier
            .padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            text = stringResource(id = R.string.bandwidth),
            color = ThemeColors.textPrimary(MaterialTheme.colors),
            fontSize = 14.sp,
            style = MaterialTheme.typography.subtitle2
        )
        Spacer(modifier = Modifier.weight(1.0f))
        Text(
            text = stringResource(id = R.string.available),
            color = ThemeColors.textPrimary(MaterialTheme.colors),
            fontSize = 12.sp,
        )
        Spacer(modifier = Modifier.width(5.dp))
        Text(
            text = secondData.available,
            color = ThemeColors.textPrimary(MaterialTheme.colors),
            fontSize = 16.sp,
            style = MaterialTheme.typography.amountStyle
        )
        Text(
            text = " / " + secondData.all,
            color = ThemeColors.textSecondary(MaterialTheme.colors),
            fontSize = 16.sp,
            style = MaterialTheme.typography.amountStyle
        )
        Spacer(Modifier.width(10.dp))
        Image(
            painter = painterResource(
                id = if (isSecondChecked) R.drawable.ic_triangle_up else R.drawable.ic_triangle_down
            ),
            contentDescription = null,
            modifier = Modifier.clickable(onClick = {
                viewModel.isTrxLockedLive.value = !isSecondChecked
            }),
            contentScale = ContentScale.None
        )
    }
    Spacer(modifier = Modifier.height(15.dp))
    // Bandwidth uses computeEnergyUsagePercent, while the energy bar above uses
    // computeEnergyUsagePercentAlt. The same 0 to 1 range applies.
    LinearProgressIndicator(
        progress = viewModel.computeEnergyUsagePercent(secondData),
        modifier = Modifier
            .fillMaxWidth()
            .height(8.dp)
            .padding(horizontal = 20.dp)
            .clip(RoundedCornerShape(8.dp)),
        color = ThemeColors.accent(MaterialTheme.colors),
        backgroundColor = ThemeColors.progressBackground(MaterialTheme.colors),
    )

    // When collapsed, only the header and bar remain, and the trailing 20dp spacer closes the
    // block.
    if (isSecondChecked) {
        Spacer(modifier = Modifier.height(15.dp))
        Row(
            modifier = Modifier
                .padding(horizontal = 20.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = stringResource(id = R.string.unlock),
                color = ThemeColors.textPrimary(MaterialTheme.colors),
                style = MaterialTheme.typography.subtitle2
            )
            Spacer(modifier = Modifier.weight(1.0f))
            Text(
                text = "+$secondUnlock",
                color = ThemeColors.accent(MaterialTheme.colors),
                style = MaterialTheme.typography.subtitle2
            )
        }
        Spacer(modifier = Modifier.height(10.dp))
        Row(
            modifier = Modifier
                .padding(horizontal = 20.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = stringResource(id = R.string.energy_to_dele),
                color = ThemeColors.textPrimary(MaterialTheme.colors),
                style = MaterialTheme.typography.subtitle2
            )
            Spacer(modifier = Modifier.weight(1.0f))
            // This row shows secondConfirmedUnlock under the energy label, in the same plus format
            // as the other expanded rows.
            Text(
                text = "+$secondConfirmedUnlock",
                color = ThemeColors.accent(MaterialTheme.colors),
                style = MaterialTheme.typography.subtitle2
            )
        }
        Spacer(modifier = Modifier.height(10.dp))
        Row(
            modifier = Modifier
                .padding(horizontal = 20.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = stringResource(id = R.string.bandwidth_dele),
                color = ThemeColors.textPrimary(MaterialTheme.colors),
                style = MaterialTheme.typography.subtitle2
            )
            Spacer(modifier = Modifier.weight(1.0f))
            // secondWithdrawTrx is shown with a plus sign in the accent colour.
            Text(
                text = "+$secondWithdrawTrx",
                color = ThemeColors.accent(MaterialTheme.colors),
                style = MaterialTheme.typography.subtitle2
            )
        }
        Spacer(modifier = Modifier.height(10.dp))
        Row(
            modifier = Modifier
                .padding(horizontal = 20.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = stringResource(id = R.string.undelegate),
                color = ThemeColors.textPrimary(MaterialTheme.colors),
                style = MaterialTheme.typography.subtitle2
            )
            Spacer(modifier = Modifier.weight(1.0f))
            Text(
                text = "-$secondUndelegated",
                color = ThemeColors.negative(MaterialTheme.colors),
                style = MaterialTheme.typography.subtitle2
            )
        }
    }

    // The trailing space keeps the block's bottom margin the same as the 20dp at the top.
    Spacer(modifier = Modifier.height(20.dp))
}
