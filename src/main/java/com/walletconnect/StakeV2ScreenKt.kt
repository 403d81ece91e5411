/*
 * Builds the Compose screen for staking TRX and managing delegated energy and bandwidth. The entry
 * composable gets a StakeV2ViewModel, turns its many LiveData values into Compose state, and hands
 * them to the screen content inside a tip bottom sheet. The form blocks (proxy delegation form,
 * recycle list, upper resource block, stake summary) show values passed in from that state. They
 * write user input back into the view model's live data, such as recycleValueLive,
 * targetAddressLive and isDelegateLockedLive, so the field only changes once the observed value
 * comes back and recomposes the screen. ComfirmBottomSheet picks its title, amount, resource label
 * and address by comparing the current page string with the view model's type constants, and its
 * button runs LaunchBiometricAuth. Sheets open and close through coroutines on a passed-in or
 * remembered scope, and a few small helpers read and write String and Boolean states.
 */
package com.walletconnect

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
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
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.dallavan.wallet.compose.modules.stakeV2.StakeV2ViewModel
import com.dallavan.wallet.model.address.AddressV3
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.NumberUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.ui.draw.clip
import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dallavan.wallet.compose.modules.stakeV2.CanDaleGateItem
import androidx.compose.foundation.layout.size
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.ui.text.font.FontWeight
import com.dallavan.wallet.R
import com.dallavan.wallet.util.UnitUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * Draws the delegation form: resource selector, amount field with limit and fill-all, target
 * address field with address book and scanner, the estimate, and the lock switch. The form owns
 * none of its inputs. amount, address and isNature arrive from the caller, and edits go into the
 * view model's live data. type picks the ProxyData the limit comes from: 1 selects theData, any
 * other value selects supplierData. The info icon opens confirmSheetState on coroutineScope2,
 * because show() suspends and cannot run from a click lambda directly.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalPermissionsApi::class)
@Composable
fun resourceManageProxyResource(
    viewModel: StakeV2ViewModel,
    type: Int,
    amount: String,
    isNature: Boolean,
    address: String,
    theData: ProxyData,
    supplierData: ProxyData,
    confirmSheetState: ModalBottomSheetState,
    coroutineScope2: CoroutineScope,
) {
    // Kept as remembered state so that writes from onValueChange recompose the form at once. The
    // starting values "0" and false are never drawn, because the assignments below replace them on
    // every pass before any of them is read.
    var bandwidth by remember { mutableStateOf("0") }
    var energy by remember { mutableStateOf("0") }
    var amountExceeded by remember { mutableStateOf(false) }
    // The cast throws ClassCastException if the composition's context is not a FragmentActivity.
    // The intent builders for the scanner and the address picker receive this activity.
    val localContext = LocalContext.current as FragmentActivity
    // These run on every recomposition from the amount parameter, overwriting whatever
    // onValueChange set. That is what refreshes the estimates and the over-limit flag when
    // inputAmount changes outside the field, as with the fill-all click, or the balance the
    // estimates are computed from arrives (read here, so that its arrival recomposes the form).
    viewModel.balanceLive.observeAsState().value
    bandwidth = viewModel.formatBandwidthValue(amount)
    energy = viewModel.formatEnergyValue(amount)
    // When type is 1 the limit is theData.canDelegatedMaxShow, otherwise supplierData.canDelegatedMaxShow. The limit
    // shown, the fill-all value and the keystroke check all use this same choice. A result above 0
    // means the amount is larger than the limit, so an amount equal to available is allowed.
    amountExceeded = BigDecimalUtil.compare(amount, if (type == 1) theData.canDelegatedMaxShow else supplierData.canDelegatedMaxShow) > 0

    // Address book result. If the picker returns no data intent, for example when the user backs
    // out, the target address is left as it was.
    val addressLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.data == null) {
            return@rememberLauncherForActivityResult
        }
        // The "address" extra is read as a serialized AddressV3. If that extra is missing, the
        // target becomes an empty string, and checkTargetAddress then re-runs validation on
        // whatever was stored.
        val addressV3 = result.data?.getSerializableExtra("address") as AddressV3?
        viewModel.targetAddressLive.value = addressV3?.address ?: ""
        viewModel.checkTargetAddress()
    }

    // Scanner result. Only a non-empty scanData string replaces the target address, so a cancelled
    // or empty scan keeps the current text and skips validation.
    val scanLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val scanData: CharSequence? = result.data?.getStringExtra("scanData")
        if (!scanData.isNullOrEmpty()) {
            viewModel.targetAddressLive.value = result.data?.getStringExtra("scanData").toString()
            viewModel.checkTargetAddress()
        }
    }

    // The callback receives the user's answer to the camera request. On a grant it starts the scan
    // right away, so the user does not have to tap the icon again. buildScanIntent may return
    // null, and then nothing is launched.
    val cameraPermissionState = rememberPermissionState("android.permission.CAMERA") { granted ->
        if (granted) {
            viewModel.buildScanIntent(localContext)?.let { scanLauncher.launch(it) }
        }
    }

    Text(
        text = stringResource(2131887212),
        modifier = Modifier.padding(start = 20.dp),
        color = MaterialTheme.colors.primaryText,
        style = MaterialTheme.typography.subtitle1,
    )
    Spacer(modifier = Modifier.height(10.dp))

    // Two cells of equal width. Each one receives the current type together with its own index, 0
    // or 1.
    Row {
        Box(modifier = Modifier.weight(1f)) {
            SelectShortItem(viewModel, type, 0)
        }
        Box(modifier = Modifier.weight(1f)) {
            SelectShortItem(viewModel, type, 1)
        }
    }

    Spacer(modifier = Modifier.height(20.dp))

    Row(
        modifier = Modifier.padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(2131887214),
            color = MaterialTheme.colors.primaryText,
            fontSize = 14.sp,
        )
        Spacer(modifier = Modifier.weight(1f))
        Text(
            text = stringResource(2131886236),
            color = MaterialTheme.colors.primaryText,
            fontSize = 12.sp,
        )
        Spacer(modifier = Modifier.width(5.dp))
        // Shows the same limit that the over-limit check and the fill-all click use, so the number
        // on screen is the one being enforced.
        Text(
            text = if (type == 1) theData.canDelegatedMaxShow else supplierData.canDelegatedMaxShow,
            color = MaterialTheme.colors.primaryText,
            fontSize = 14.sp,
            style = MaterialTheme.typography.amountStyle,
        )
    }

    Spacer(modifier = Modifier.height(10.dp))

    Row(
        modifier = Modifier
            .padding(horizontal = 20.dp)
            .background(MaterialTheme.colors.inputBackground, RoundedCornerShape(8.dp))
            .fillMaxWidth()
            .padding(end = 15.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The shown value is the amount parameter, not local state. A keystroke appears only after
        // recycleValueLive changes and the caller passes the new amount back in.
        TextField(
            value = amount,
            onValueChange = {
                if (NumberUtils.hasLetter(it)) {
                    return@TextField
                }
                viewModel.recycleValueLive.value = NumberUtils.showNotDecimal(it)
                bandwidth = viewModel.formatBandwidthValue(it)
                energy = viewModel.formatEnergyValue(it)
                amountExceeded = BigDecimalUtil.compare(it, (if (type == 1) theData else supplierData).canDelegatedMaxShow) > 0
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
                textColor = MaterialTheme.colors.primaryText,
                backgroundColor = MaterialTheme.colors.inputBackground,
                cursorColor = MaterialTheme.colors.highlight,
                focusedIndicatorColor = MaterialTheme.colors.indicator,
                unfocusedIndicatorColor = MaterialTheme.colors.indicator,
            ),
        )
        Text(
            text = "TRX",
            color = MaterialTheme.colors.primaryText,
            style = MaterialTheme.typography.subtitle2,
        )
        Spacer(modifier = Modifier.width(5.dp))
        // Fills in the whole available amount
        Text(
            text = stringResource(2131886959),
            modifier = Modifier.clickable {
                // Writes the selected ProxyData limit, through showNotDecimal, as the new amount.
                // On recomposition the top of this function recomputes the estimates and the flag
                // from it. For a limit of "100", the comparison gives 0, so the warning stays
                // hidden.
                viewModel.recycleValueLive.value =
                    NumberUtils.showNotDecimal((if (type == 1) theData else supplierData).canDelegatedMaxShow)
            },
            color = MaterialTheme.colors.highlight,
            fontSize = 14.sp,
        )
    }

    // The warning appears only while the amount is strictly above the limit, as decided by the
    // comparison at the top or in onValueChange.
    if (amountExceeded) {
        NotEnoughItem(stringResource(2131887085))
    }

    Spacer(modifier = Modifier.height(15.dp))

    Row(
        modifier = Modifier
            .padding(horizontal = 20.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(2131886579),
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colors.primaryText,
            fontSize = 14.sp,
        )
        Image(
            painter = painterResource(2131231071),
            contentDescription = null,
            modifier = Modifier.clickable {
                // buildAddressPickerIntent may return null. In that case the click does nothing,
                // and no result reaches addressLauncher.
                viewModel.buildAddressPickerIntent(localContext)?.let { addressLauncher.launch(it) }
            },
            contentScale = ContentScale.None,
        )
        Spacer(modifier = Modifier.width(15.dp))
    }

    Spacer(modifier = Modifier.height(10.dp))

    Row(
        modifier = Modifier
            .padding(horizontal = 20.dp)
            .background(MaterialTheme.colors.inputBackground, RoundedCornerShape(8.dp))
            .fillMaxWidth()
            .padding(end = 15.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Each keystroke stores the full text as the target address and re-runs
        // checkTargetAddress, so validation follows every edit rather than a submit.
        TextField(
            value = address,
            onValueChange = {
                viewModel.targetAddressLive.value = it
                viewModel.checkTargetAddress()
            },
            modifier = Modifier
                .weight(1f)
                .wrapContentHeight()
                .padding(top = 1.dp),
            textStyle = MaterialTheme.typography.body1,
            placeholder = { Text(text = "") },
            shape = RoundedCornerShape(8.dp),
            colors = TextFieldDefaults.textFieldColors(
                textColor = MaterialTheme.colors.primaryText,
                backgroundColor = MaterialTheme.colors.inputBackground,
                cursorColor = MaterialTheme.colors.highlight,
                focusedIndicatorColor = MaterialTheme.colors.indicator,
                unfocusedIndicatorColor = MaterialTheme.colors.indicator,
            ),
        )
        // Scans an address, asking for the camera permission first if needed
        Image(
            painter = painterResource(2131231214),
            contentDescription = null,
            modifier = Modifier.clickable {
                // Permission status is read at click time. If the permission is already granted,
                // the scan starts; otherwise the request's callback starts it once the user
                // grants.
                if (cameraPermissionState.status.isGranted) {
                    viewModel.buildScanIntent(localContext)?.let { scanLauncher.launch(it) }
                } else {
                    cameraPermissionState.launchPermissionRequest()
                }
            },
            contentScale = ContentScale.None,
        )
    }

    // Shown when the address is invalid or carries a warning
    if (!viewModel.addressValidLive.value!! || viewModel.isEnabledLive.value!!) {
        // When both conditions hold, the invalid-address text is the one shown, because the
        // resource choice tests addressValidLive first.
        Text(
            text = stringResource(if (!viewModel.addressValidLive.value!!) 2131886150 else 2131886154),
            modifier = Modifier.padding(horizontal = 20.dp),
            color = MaterialTheme.colors.warning,
            style = MaterialTheme.typography.subtitle2,
        )
    }

    Spacer(modifier = Modifier.height(20.dp))

    // The estimate shown follows the type, as the choice above and the submit read it: energy for 0,
    // bandwidth for any other value. Both are still computed on every pass.
    if (type == 0) {
        // The value gets a leading "≈" sign because energy and bandwidth here are estimates
        // computed from the amount, not confirmed figures.
        EstimateItem(stringResource(2131886548), "\u2248 $energy")
    } else {
        EstimateItem(stringResource(2131886549), "\u2248 $bandwidth")
    }

    Spacer(modifier = Modifier.height(18.dp))
    ViaThinDivider(modifier = Modifier.padding(horizontal = 20.dp))
    Spacer(modifier = Modifier.height(16.dp))

    Row(
        modifier = Modifier.padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(2131886366),
            color = MaterialTheme.colors.primaryText,
            fontSize = 14.sp,
        )
        Spacer(modifier = Modifier.width(5.dp))
        Image(
            painter = painterResource(2131231193),
            contentDescription = null,
            modifier = Modifier.clickable {
                // ModalBottomSheetState.show is a suspend call, so it runs in coroutineScope2.
                // That scope belongs to the caller, so the animation outlives this click lambda.
                coroutineScope2.launch {
                    confirmSheetState.show()
                }
            },
            contentScale = ContentScale.Fit,
        )
        Spacer(modifier = Modifier.weight(1f))
        // The switch shows isNature and writes isDelegateLockedLive when toggled. StakeV2Screen
        // observes that live data as isCancelDividend, and that is how the new checked state
        // returns.
        SwitchButton(
            checked = isNature,
            onCheckedChange = { viewModel.isDelegateLockedLive.value = it },
        )
    }

    Spacer(modifier = Modifier.height(18.dp))
    ViaThinDivider(modifier = Modifier.padding(horizontal = 20.dp))
    Spacer(modifier = Modifier.height(16.dp))
}

/**
 * Horizontal inset for the tip above the recycle list, matching the 20 dp used for rows elsewhere
 * in the file.
 */
private val HorizontalPagePadding = 20.dp

/**
 * Shows the delegations that can be recycled, switching on recycleResource.status between a retry
 * view, a loading view and the list. The list shows one tip line, then one RecycleListItem per
 * entry.
 */
@Composable
fun ResourceManageRecycleResource(
    model: StakeV2ViewModel,
    recycleResource: DelegatedResources
) {
    // Status -1: loading failed, 0: still loading, anything else: data ready.
    when (recycleResource.status) {
        -1 -> {
            // Retry calls model.loadRewards. That is the only way out of the failed state that
            // this block offers.
            LoadFailedView(stringResource(id = R.string.retry), { model.loadRewards() }, 40.dp)
        }

        0 -> {
            LoadingView(40.dp)
        }

        else -> {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // items is force-unwrapped, so a ready status with null items throws. An empty
                // list shows nothing at all, not even the tip, because the tip is drawn only
                // before index 0.
                recycleResource.items!!.forEachIndexed { index, datum ->
                    if (index == 0) {
                        Text(
                            text = stringResource(id = R.string.stake_v2_recycle_max_tip),
                            modifier = Modifier
                                .padding(start = HorizontalPagePadding),
                            color = MaterialTheme.colors.labelTextColor,
                            fontSize = 14.sp
                        )
                    }
                    // For each entry, the view model decides the resource type and whether the row
                    // can be selected (it is selectable when isDelegateExpired is true), so these
                    // rules live outside this composable.
                    RecycleListItem(
                        viewModel = model,
                        resourceType = model.proxyEnergyNumType(datum),
                        canSelect = model.isDelegateExpired(datum),
                        item = datum
                    )
                }
            }
        }
    }
}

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
    // Two stacked sections follow: first from firstData and the first amounts, second from
    // secondData and the second amounts. Each has a header, a usage bar and expandable rows.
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
        Text(
            text = " / " + firstData.all,
            color = ThemeColors.textSecondary(MaterialTheme.colors),
            fontSize = 16.sp,
            style = MaterialTheme.typography.amountStyle
        )
        Spacer(Modifier.width(10.dp))
        // The triangle writes the negation of isFirstChecked into isDialogShownLive. The rows
        // below expand only when the caller passes the new flag back in, and the icon flips
        // between up and down with it.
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
    // LinearProgressIndicator expects a fraction from 0 to 1, taken from
    // computeEnergyUsagePercentAlt. Because the padding comes after fillMaxWidth and before clip,
    // the bar is inset 20 dp on each side and its rounded corners are cut on the inset bar.
    val energyPercent = viewModel.computeEnergyUsagePercentAlt(firstData)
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

    // Three rows appear only while expanded. The first two amounts get a "+" prefix in the accent
    // colour and the last gets a "-" prefix in the negative colour; the strings themselves are
    // shown unformatted.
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
            Spacer(modifier = Modifier.weight(1.0f))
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
            Text(
                text = "-$firstUndelegated",
                color = ThemeColors.negative(MaterialTheme.colors),
                style = MaterialTheme.typography.subtitle2
            )
        }
    }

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
        // Same toggle pattern as the first section, but through isTrxLockedLive and
        // isSecondChecked.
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
    // The second bar takes its fraction from computeEnergyUsagePercent with secondData, and uses
    // the same inset and clipping as the first bar.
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

    // Four rows: unlock, then the two delegated amounts, which reuse the first section's string
    // resources, then undelegated with a "-" prefix.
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

    Spacer(modifier = Modifier.height(20.dp))
}

/**
 * Entry point for a host that passes a Bundle. Back is wired to finishing the current activity,
 * and the cast throws if the context is not an Activity.
 */
@Composable
fun StakeV2Screen(args: Bundle?) {
    val activity = LocalContext.current as Activity
    StakeV2Screen(onBack = {
        activity.finish()
    })
}

/**
 * Builds the whole screen. The view model's live data is observed into State objects, and those
 * states are passed on unread, so that only the composables that read .value recompose when a
 * value changes.
 */
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun StakeV2Screen(onBack: () -> Unit = {}) {
    // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so the same model
    // survives recomposition and configuration changes.
    val model = viewModel<StakeV2ViewModel>()
    // Cast to FragmentActivity because the content needs that type. It throws for any other host.
    val activity = LocalContext.current as FragmentActivity
    val isFeatureEnabled = model.isFeatureEnabledLive.observeAsState(false)
    val isDirty = model.isDirtyLive.observeAsState(false)
    val scope = rememberCoroutineScope()
    // Fixed at true, so both sheets move straight between Hidden and Expanded with no
    // half-expanded stop.
    val skipHalfExpanded by remember { mutableStateOf(true) }
    // Two separate sheets: sheetStateR goes to the content, and sheetState drives the tip sheet
    // wrapped around it.
    val sheetStateR =
        rememberModalBottomSheetState(ModalBottomSheetValue.Hidden, skipHalfExpanded = skipHalfExpanded)
    val sheetState =
        rememberModalBottomSheetState(ModalBottomSheetValue.Hidden, skipHalfExpanded = skipHalfExpanded)
    val loading = model.loadingLive.observeAsState(false)
    // Each observeAsState default is used until the LiveData holds a value. The page type
    // therefore starts as typeStakeA.
    val currentType = model.currentTypeLive.observeAsState(model.typeStakeA)
    val isDialogShown = model.isDialogShownLive.observeAsState(false)
    val isTrxLocked = model.isTrxLockedLive.observeAsState(false)
    val energySelector = model.energySelectorLive.observeAsState(0)
    val bandwidthSelector = model.bandwidthSelectorLive.observeAsState(0)
    val energyResourceSelect = model.energyResourceSelectLive.observeAsState(0)
    val bandwidthResourceSelect = model.bandwidthResourceSelectLive.observeAsState(0)
    val unfrozenSelector = model.unfrozenSelectorLive.observeAsState(0)
    val withdrawSelector = model.withdrawSelectorLive.observeAsState(0)
    val energyUsage = model.energyUsageLive.observeAsState(AvailableData("", ""))
    val addressValid = model.addressValidLive.observeAsState(true)
    val addressLoading = model.isEnabledLive.observeAsState(false)
    val netLimit = model.netLimitLive.observeAsState("")
    val frozenEnergy = model.frozenEnergyLive.observeAsState("")
    val frozenEnergyShow = model.frozenEnergyShowLive.observeAsState("")
    val frozenBandwidth = model.frozenBandwidthLive.observeAsState("")
    val frozenProgress = model.energyRatioLive.observeAsState(0f)
    val delegatedEnergy = model.delegatedEnergyLive.observeAsState("")
    val delegatedEnergyShow = model.delegatedEnergyShowLive.observeAsState("")
    val delegatedEnergyDetail = model.delegatedEnergyDetailLive.observeAsState("")
    val netUsage = model.netUsageLive.observeAsState(AvailableData("", ""))
    val freeNetLimit = model.freeNetLimitLive.observeAsState("")
    val acquiredBandwidth = model.acquiredBandwidthLive.observeAsState("")
    val delegatedBandwidth = model.delegatedBandwidthLive.observeAsState("")
    val delegatedBandwidthShow = model.delegatedBandwidthShowLive.observeAsState("")
    val balanceShow = model.balanceShowLive.observeAsState("")
    val unfrozen = model.unfrozenLive.observeAsState("")
    val canWithdraw = model.canWithdrawLive.observeAsState("")
    val targetAddress = model.targetAddressLive.observeAsState("")
    val delegateAddress = model.delegateAddressLive.observeAsState("")
    // Starts as DelegatedResources(0, null). Status 0 means the recycle block shows the loading
    // view, so the null items are never read before real data arrives.
    val dividendInfo = model.dividendInfoLive.observeAsState(DelegatedResources(0, null))
    val stakeAmount = model.stakeAmountLive.observeAsState("")
    val recycleValue = model.recycleValueLive.observeAsState("")
    val frozenBandwidthShow = model.frozenBandwidthShowLive.observeAsState("")
    val isCancelDividend = model.isDelegateLockedLive.observeAsState(false)
    val resetSelector = model.resetSelectorLive.observeAsState(-1) // -1 not selected
    val withdrawValue = model.withdrawValueLive.observeAsState("")
    val delegateItem = model.delegateItemLive
        .observeAsState(CanDaleGateItem("", "", "", "", "", "", "", ""))
    val typeSelector = model.typeSelectorLive.observeAsState(0)
    val fee = model.feeLive.observeAsState("0")
    val energyResource = model.energyResourceLive
        .observeAsState(ProxyData("", "", "", "", "", "", "", ""))
    val bandwidthResource = model.bandwidthResourceLive
        .observeAsState(ProxyData("", "", "", "", "", "", "", ""))
    val title = model.titleResLive.observeAsState(R.string.stake)
    val content = model.subtitleResLive.observeAsState(R.string.stake_way)
    val counter = model.counterLive.observeAsState(0)

    val scrollState = rememberScrollState()
    // Keyed on the remembered scrollState, so the effect starts once and is cancelled when the
    // screen leaves composition. Each emitted offset goes to ScrollPositionCollector with the
    // model.
    LaunchedEffect(key1 = scrollState) {
        // snapshotFlow emits the current offset when collection starts and then again on each
        // change.
        snapshotFlow { scrollState.value }
            .collect(ScrollPositionCollector(model))
    }
    AppTheme {
        // Only the stake_way text takes an argument, and it is formatted here with freeNetLimit.
        // Any other content resource yields an empty subString, so the tip sheet falls back to the
        // plain resource.
        val subString =
            if (content.value == R.string.stake_way) {
                stringResource(R.string.stake_way, freeNetLimit.value)
            } else {
                ""
            }
        TipBottomSheetLayout(
            title.value,
            content.value,
            subString,
            sheetState
        ) {
            // The content takes the states in its own order; each goes where the view model's
            // submit and the rows that write it use the same live data.
            StakeV2ScreenContent(
                activity, sheetStateR, model, scope, currentType,
                delegateAddress, recycleValue, energyResourceSelect, unfrozenSelector,
                withdrawValue, typeSelector, targetAddress, stakeAmount, bandwidthResourceSelect,
                canWithdraw, fee, onBack, sheetState, energySelector, scrollState,
                energyUsage, frozenEnergy, frozenBandwidthShow, delegatedEnergy, delegatedEnergyDetail,
                netUsage, freeNetLimit, acquiredBandwidth, delegatedBandwidth,
                isDialogShown, isTrxLocked, bandwidthSelector, balanceShow, isCancelDividend,
                bandwidthResource, energyResource, addressValid, addressLoading, resetSelector,
                dividendInfo, delegateItem, netLimit, unfrozen, frozenProgress,
                delegatedEnergyShow, delegatedBandwidthShow, frozenEnergyShow, frozenBandwidth,
                withdrawSelector, counter, loading, isDirty, isFeatureEnabled
            )
        }
    }
}

// Confirmation bottom sheet: title, amount, resource type, address, chain and fee
// shown for the current stake, delegate, recycle, unfreeze or withdraw page.
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ComfirmBottomSheet(
    activity: FragmentActivity,
    currentPage: String,
    sheetState: ModalBottomSheetState,
    model: StakeV2ViewModel,
    stakeAmount: String,
    delegateAmount: String,
    stakeResourceType: Int,
    delegateResourceType: Int,
    recycleAmount: String,
    recycleResourceType: Int,
    receiverAddress: String,
    unfreezeAmount: String,
    unfreezeResourceType: Int,
    withdrawAmount: String,
    scope: CoroutineScope,
    fee: String,
    content: @Composable () -> Unit
) {
    // Only the top corners are rounded, so the sheet sits flush with the bottom edge.
    val sheetShape = RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp, bottomEnd = 0.dp, bottomStart = 0.dp)

    // The sheet content is scrollable, so a long address or long strings still reach the confirm
    // button on small screens.
    ModalBottomSheetLayout(
        sheetState = sheetState,
        sheetContent = {
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .padding(start = 20.dp, top = 25.dp, end = 14.dp, bottom = 30.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(end = 6.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Both stake page types share a title. A page string that matches no type
                    // constant gives an empty title rather than an error.
                    val title = if (currentPage == model.typeStakeA || currentPage == model.typeStakeB) {
                        stringResource(R.string.balanceConfirm)
                    } else if (currentPage == model.typeDelegate) {
                        stringResource(R.string.two_voucher)
                    } else if (currentPage == model.typeRecycle) {
                        stringResource(R.string.two_reward_btn)
                    } else if (currentPage == model.typeUnfreeze) {
                        stringResource(R.string.user_vouchers_specific)
                    } else if (currentPage == model.typeWithdraw) {
                        stringResource(R.string.dialog_delete_this_wallet_check)
                    } else {
                        ""
                    }

                    Text(
                        modifier = Modifier.align(Alignment.Center),
                        text = title,
                        fontSize = 17.sp,
                        color = ThemeColors.primaryText(MaterialTheme.colors),
                        fontWeight = FontWeight.Medium
                    )

                    // The close icon's click handler is built by LaunchHideSheet from the scope
                    // and this sheet's state.
                    Image(
                        painter = painterResource(id = R.drawable.icon_close),
                        contentDescription = null,
                        modifier = Modifier
                            .size(12.dp)
                            .align(Alignment.CenterEnd)
                            .clickable(onClick = LaunchHideSheet(scope, sheetState)),
                        contentScale = ContentScale.Fit
                    )
                }

                Spacer(modifier = Modifier.height(15.dp))

                val subtitle = if (currentPage == model.typeStakeA || currentPage == model.typeStakeB) {
                    stringResource(R.string.two_voucher_btn)
                } else if (currentPage == model.typeDelegate) {
                    stringResource(R.string.two_reward_approve)
                } else if (currentPage == model.typeRecycle) {
                    stringResource(R.string.two_reward_address)
                } else if (currentPage == model.typeUnfreeze) {
                    stringResource(R.string.two_unvouchers)
                } else if (currentPage == model.typeWithdraw) {
                    stringResource(R.string.dialog_delete_this_wallet_content)
                } else {
                    ""
                }

                Text(
                    text = subtitle,
                    fontSize = 14.sp,
                    color = ThemeColors.secondaryText(MaterialTheme.colors)
                )

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The amount is picked with the same page order as the title. For the withdraw
                    // page, withdrawAmount is shown, with "TRX" after it.
                    val amount = if (currentPage == model.typeStakeA || currentPage == model.typeStakeB) {
                        stakeAmount
                    } else if (currentPage == model.typeDelegate) {
                        delegateAmount
                    } else if (currentPage == model.typeRecycle) {
                        recycleAmount
                    } else if (currentPage == model.typeUnfreeze) {
                        unfreezeAmount
                    } else if (currentPage == model.typeWithdraw) {
                        withdrawAmount
                    } else {
                        ""
                    }

                    Text(
                        text = amount,
                        fontSize = 20.sp,
                        color = ThemeColors.primaryText(MaterialTheme.colors),
                        style = TypographyStyles.amountStyle(MaterialTheme.typography)
                    )

                    Spacer(Modifier.width(5.dp))
                    Text(
                        text = "TRX",
                        fontSize = 16.sp,
                        color = ThemeColors.primaryText(MaterialTheme.colors),
                    )
                }

                // The withdraw page skips the resource label and value entirely. Every other page,
                // including an unmatched one, draws them.
                if (currentPage != model.typeWithdraw) {
                    Spacer(modifier = Modifier.height(15.dp))

                    Text(
                        text = stringResource(R.string.conversation_start_payment),
                        fontSize = 14.sp,
                        color = ThemeColors.secondaryText(MaterialTheme.colors),
                    )
                    // Stake and delegate map only 0 and 1 and give "" for anything else. Recycle
                    // and unfreeze treat any non-zero value as the second option. For example,
                    // recycleResourceType 2 shows option2, while delegateResourceType 2 shows
                    // nothing.
                    val resourceType = if (currentPage == model.typeStakeA || currentPage == model.typeStakeB) {
                        when (stakeResourceType) {
                            0 -> {
                                stringResource(R.string.user_accounts_onchain)
                            }
                            1 -> {
                                stringResource(R.string.option2_stake)
                            }
                            else -> {
                                ""
                            }
                        }
                    } else if (currentPage == model.typeDelegate) {
                        when (delegateResourceType) {
                            0 -> {
                                stringResource(R.string.option1)
                            }
                            1 -> {
                                stringResource(R.string.option2)
                            }
                            else -> {
                                ""
                            }
                        }
                    } else if (currentPage == model.typeRecycle) {
                        if (recycleResourceType == 0) {
                            stringResource(R.string.option1)
                        } else {
                            stringResource(R.string.option2)
                        }
                    } else if (currentPage == model.typeUnfreeze) {
                        if (unfreezeResourceType == 0) {
                            stringResource(R.string.user_accounts_onchain)
                        } else {
                            stringResource(R.string.option2_stake)
                        }
                    } else {
                        ""
                    }
                    Text(
                        text = resourceType,
                        fontSize = 16.sp,
                        color = ThemeColors.primaryText(MaterialTheme.colors)
                    )
                }

                Spacer(modifier = Modifier.height(15.dp))

                // Stake, delegate and withdraw pages share one address label. Recycle and unfreeze
                // each have their own.
                val addressLabel = if (currentPage == model.typeStakeA || currentPage == model.typeStakeB || currentPage == model.typeDelegate || currentPage == model.typeWithdraw) {
                    stringResource(R.string.surname_label_default)
                } else if (currentPage == model.typeRecycle) {
                    stringResource(R.string.resources_to_be_recovered)
                } else if (currentPage == model.typeUnfreeze) {
                    stringResource(R.string.unlocked_after_a_period)
                } else {
                    ""
                }

                Text(
                    text = addressLabel,
                    fontSize = 14.sp,
                    color = ThemeColors.secondaryText(MaterialTheme.colors)
                )

                // Every page except delegate shows the wallet's own TRX receipt address from
                // StoredKeyUtil. Only delegate shows receiverAddress, and an unmatched page shows
                // "".
                val address: String = if (currentPage == model.typeStakeA || currentPage == model.typeRecycle || currentPage == model.typeStakeB || currentPage == model.typeUnfreeze || currentPage == model.typeWithdraw) {
                    StoredKeyUtil.getReceiptAddressByCoin("TRX")
                } else if (currentPage == model.typeDelegate) {
                    receiverAddress
                } else {
                    ""
                }

                Text(
                    text = address,
                    fontSize = 16.sp,
                    color = ThemeColors.primaryText(MaterialTheme.colors)
                )

                Spacer(modifier = Modifier.height(15.dp))

                Text(
                    text = stringResource(R.string.account_core_blockchain),
                    fontSize = 14.sp,
                    color = ThemeColors.secondaryText(MaterialTheme.colors),
                )

                Text(
                    text = "Tron",
                    fontSize = 16.sp,
                    color = ThemeColors.primaryText(MaterialTheme.colors)
                )

                Spacer(modifier = Modifier.height(15.dp))

                Text(
                    text = stringResource(R.string.transaction_detail_page_title),
                    fontSize = 14.sp,
                    color = ThemeColors.secondaryText(MaterialTheme.colors)
                )

                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The fee string is shown as given, followed by TRX. The next text converts
                    // the same string into the legal-currency amount.
                    Text(
                        text = "${fee} TRX",
                        fontSize = 16.sp,
                        color = ThemeColors.primaryText(MaterialTheme.colors)
                    )
                    Spacer(Modifier.width(5.dp))
                    // formatLegalAmount converts the fee, and UnitUtil.legalUnit supplies the
                    // currency unit shown after it.
                    Text(
                        text = "≈" + model.formatLegalAmount(fee) + " " + UnitUtil.legalUnit(),
                        fontSize = 16.sp,
                        color = ThemeColors.secondaryText(MaterialTheme.colors),
                    )
                }

                Spacer(modifier = Modifier.height(15.dp))

                // The button is always enabled. Its click handler comes from LaunchBiometricAuth
                // with the scope, this sheet, the activity and the model, so any check of the
                // inputs happens there.
                ViaBottomButton(
                    onClick = LaunchBiometricAuth(
                        scope,
                        sheetState,
                        activity,
                        model
                    ),
                    enabled = true
                )
            }
        },
        sheetShape = sheetShape,
        scrimColor = ThemeColors.scrim(MaterialTheme.colors),
        sheetBackgroundColor = ThemeColors.sheetBackground(MaterialTheme.colors),
        content = content
    )
}

/**
 * Reads the current value of a String state. When called inside a composable, that read subscribes
 * the caller to later changes.
 */
fun stringValueOf(state: State<String>): String = state.value

/**
 * Writes a String state through writeMutableString2, so every reader of that state recomposes.
 */
fun setStateText(state: MutableState<String>, value: String) {
    writeMutableString2(state, value)
}

// A header row with the title, a label and the amount, followed by a card
// repeating the amount in TRX.
@Composable
fun MyStakeExtract(count: String) {
    // Header row: the title on the left, and on the right a label followed by the count.
    Row(Modifier.padding(horizontal = 20.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(text = stringResource(R.string.my_stake_title), color = MaterialTheme.colors.primaryText, fontSize = 14.sp)
        Spacer(Modifier.weight(1f))
        Text(text = stringResource(R.string.my_stake_interval), color = MaterialTheme.colors.secondaryText, fontSize = 12.sp)
        Spacer(Modifier.width(5.dp))
        Text(count, color = MaterialTheme.colors.primaryText, fontSize = 14.sp, style = MaterialTheme.typography.amountStyle)
    }
    Spacer(Modifier.height(10.dp))
    // The card below repeats the same count string, with TRX after it, on the card background with
    // 15 dp of inner padding.
    Row(
        Modifier
            .padding(horizontal = 20.dp)
            .background(MaterialTheme.colors.cardBackground, RoundedCornerShape(8.dp))
            .fillMaxWidth()
            .padding(15.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(count, Modifier.weight(1f), color = MaterialTheme.colors.cardText, fontSize = 14.sp)
        Text("TRX", color = MaterialTheme.colors.cardText, style = MaterialTheme.typography.subtitle2)
    }
}

/**
 * Same read as stringValueOf: returns the state's current value, and subscribes the caller when
 * used in composition.
 */
fun textValueOf(state: State<String>): String = state.value

/**
 * Boolean counterpart of setStateText, delegating to writeBooleanFlag.
 */
fun setStateFlag(state: MutableState<Boolean>, value: Boolean) {
    writeBooleanFlag(state, value)
}

/**
 * Assigning value is a snapshot write, so composables that read this state are scheduled to
 * recompose.
 */
fun writeMutableString2(state: MutableState<String>, value: String) {
    state.value = value
}

/**
 * Boolean form of the snapshot write above, with the same recomposition effect on readers.
 */
fun writeBooleanFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Sheet that explains one term: the title and text resources come from the view model; a
 * non-empty subString is the text already formatted with its argument.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun TipBottomSheetLayout(
    title: Int,
    content: Int,
    subString: String,
    sheetState: ModalBottomSheetState,
    body: @Composable () -> Unit
) {
    // Its own remembered scope drives the close icon, so hiding this sheet does not depend on any
    // scope held by the caller.
    val scope = rememberCoroutineScope()
    ModalBottomSheetLayout(
        sheetState = sheetState,
        sheetContent = {
            Column(modifier = Modifier.padding(start = 20.dp, top = 25.dp, end = 20.dp, bottom = 30.dp)) {
                Box(modifier = Modifier.fillMaxWidth()) {
                    Text(
                        modifier = Modifier.align(Alignment.Center),
                        text = stringResource(title),
                        fontSize = 17.sp,
                        color = ThemeColors.primaryText(MaterialTheme.colors),
                        fontWeight = FontWeight.Medium
                    )
                    Image(
                        painter = painterResource(id = R.drawable.icon_close),
                        contentDescription = null,
                        modifier = Modifier
                            .size(12.dp)
                            .align(Alignment.CenterEnd)
                            .clickable(onClick = LaunchHideSheet(scope, sheetState)),
                        contentScale = ContentScale.Fit
                    )
                }
                Spacer(modifier = Modifier.height(15.dp))
                // A non-empty subString wins. Otherwise the content resource is shown as-is, with
                // no format arguments.
                Text(
                    text = if (subString.isNotEmpty()) subString else stringResource(content),
                    fontSize = 14.sp,
                    color = ThemeColors.secondaryText(MaterialTheme.colors)
                )
            }
        },
        sheetShape = RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp),
        scrimColor = ThemeColors.scrim(MaterialTheme.colors),
        sheetBackgroundColor = ThemeColors.sheetBackground(MaterialTheme.colors),
        content = body
    )
}
