/*
 * Builds the "get resource" part of the StakeV2 screen: a heading, two lease selectors, the free
 * amount, an amount field with a shortcut that fills in that amount, an over-limit warning and two
 * estimate rows. The entered amount arrives as availableResource, and the estimates come from
 * StakeV2ViewModel formatting calls on that text. An edit is cleaned and written to
 * vm.delegateAddressLive. The field displays only availableResource, so an edit appears once the
 * caller passes the new value back in. A resourceType of 1 selects the bandwidth estimate, and any
 * other value selects energy.
 */
package com.walletconnect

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
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.modules.stakeV2.StakeV2ViewModel
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.NumberUtils

// Resource-management section of the StakeV2 screen.
object StakeV2ScreenComposables {

    /**
     * freeEnergy is both the figure shown as available and the upper bound the entered amount is
     * checked against. availableResource is the current text of the amount field.
     */
    @Composable
    fun ResourceManageGetResource(
        vm: StakeV2ViewModel,
        resourceType: Int,
        freeEnergy: String,
        availableResource: String
    ) {
        // These remembered values are overwritten from availableResource on each composition.
        // Values set inside onValueChange therefore hold only until the next recomposition.
        var resourceValue by remember { mutableStateOf("0") }
        var bandwidthValue by remember { mutableStateOf("0") }
        var scaledValue by remember { mutableStateOf("0") }
        var hasError by remember { mutableStateOf(false) }

        // Derived values are recomputed from the current input on every composition.
        resourceValue = vm.formatEnergyValue(availableResource)
        bandwidthValue = vm.formatBandwidthValue(availableResource)
        scaledValue = vm.normalizeAmount(availableResource)
        // The warning flag is raised only when BigDecimalUtil.compare returns a positive result
        // for the entered amount against freeEnergy. Any other result clears it.
        hasError = BigDecimalUtil.compare(availableResource, freeEnergy) > 0


        Text(
            text = stringResource(id = R.string.stake_v2_resources_get),
            modifier = Modifier.padding(start = 20.dp),
            color = ThemeColors.textPrimary(MaterialTheme.colors),
            style = MaterialTheme.typography.subtitle1
        )
        Spacer(modifier = Modifier.height(10.dp))
        // The two selectors differ only in leaseDays, 0 here and 1 below. Both receive the same
        // view model and resourceType.
        StakeV2Items.selectLongItem(
            vm = vm,
            rangeType = resourceType,
            leaseDays = 0
        )
        Spacer(modifier = Modifier.height(15.dp))
        StakeV2Items.selectLongItem(
            vm = vm,
            rangeType = resourceType,
            leaseDays = 1
        )
        Spacer(modifier = Modifier.height(20.dp))
        Row(
            modifier = Modifier.padding(horizontal = 20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(id = R.string.stake_v2_resources_available),
                color = ThemeColors.textPrimary(MaterialTheme.colors),
                fontSize = 14.sp
            )
            // The weighted spacer takes up the leftover width, which pushes the label and the
            // freeEnergy value to the right end of the row.
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = stringResource(id = R.string.stake_v2_resources_none),
                color = ThemeColors.textSecondary(MaterialTheme.colors),
                fontSize = 12.sp
            )
            Spacer(modifier = Modifier.width(5.dp))
            Text(
                text = freeEnergy,
                color = ThemeColors.textPrimary(MaterialTheme.colors),
                fontSize = 14.sp,
                style = TypographyStyles.valueStyle(MaterialTheme.typography)
            )
        }
        Spacer(modifier = Modifier.height(10.dp))
        // Modifier order matters here. The outer 20dp padding comes before the background, so the
        // card is inset from the screen edges. The end padding comes after fillMaxWidth, so it
        // sits inside the card and keeps "TRX" and the shortcut text off its right edge.
        Row(
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .background(
                    ThemeColors.cardBackground(MaterialTheme.colors),
                    RoundedCornerShape(8.dp)
                )
                .fillMaxWidth()
                .padding(end = 15.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The field has no local text state. It shows whatever availableResource the caller
            // passes in.
            TextField(
                value = availableResource,
                onValueChange = { value ->
                    if (NumberUtils.hasLetter(value)) {
                        // An edit containing a letter is dropped as a whole: nothing is written
                        // and no derived value changes.
                        return@TextField
                    }
                    vm.delegateAddressLive.value = NumberUtils.showNotDecimal(value)
                    resourceValue = vm.formatEnergyValue(value)
                    scaledValue = vm.normalizeAmount(value)
                    bandwidthValue = vm.formatBandwidthValue(value)
                    hasError = BigDecimalUtil.compare(value, freeEnergy) > 0
                },
                modifier = Modifier
                    .weight(1f)
                    .wrapContentHeight()
                    .padding(top = 1.dp),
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
            Text(
                text = "TRX",
                color = ThemeColors.textPrimary(MaterialTheme.colors),
                style = MaterialTheme.typography.subtitle2
            )
            Spacer(modifier = Modifier.width(5.dp))
            Text(
                text = stringResource(id = R.string.stake_v2_resources_missing),
                color = ThemeColors.accent(MaterialTheme.colors),
                fontSize = 14.sp,
                modifier = Modifier.clickable {
                    // Tapping this text writes freeEnergy, cleaned the same way as typed input, to
                    // delegateAddressLive. This fills the field with the full free amount.
                    vm.delegateAddressLive.value = NumberUtils.showNotDecimal(freeEnergy)
                }
            )
        }
        // The warning is only displayed. Nothing here stops the entered amount from being used.
        if (hasError) {
            StakeV2Items.notEnoughItem(stringResource(id = R.string.stake_v2_resources_not_enough))
        }
        Spacer(modifier = Modifier.height(20.dp))
        // The same resourceType test picks both the label and the value, so the two always match.
        val label =
            if (resourceType == 1) R.string.stake_v2_resources_bandwidth else R.string.stake_v2_resources_energy
        val value = if (resourceType == 1) bandwidthValue else resourceValue
        // The estimate is shown with a leading "≈". For resourceType 1 it is the
        // formatBandwidthValue result, otherwise the formatEnergyValue result.
        StakeV2Items.estimateItem(
            title = stringResource(id = label),
            value = "≈ $value"
        )
        Spacer(modifier = Modifier.height(18.dp))
        ViaThinDivider(modifier = Modifier.padding(horizontal = 20.dp))
        Spacer(modifier = Modifier.height(18.dp))
        // This row shows the normalizeAmount result for the entered amount, again prefixed with
        // "≈".
        StakeV2Items.estimateItem(
            title = stringResource(id = R.string.stake_v2_resources_duration),
            value = "≈ $scaledValue"
        )
        Spacer(modifier = Modifier.height(18.dp))
        // The section ends with a divider and no trailing spacer.
        ViaThinDivider(modifier = Modifier.padding(horizontal = 20.dp))
    }

}
