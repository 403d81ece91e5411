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

/**
 * Form for one resource type: amount, receiver address, estimate and a toggle. It keeps no source
 * of truth of its own. Amount, address and toggle state come in as parameters, and edits are
 * written back to viewModel, which recomposes this with the new values.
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
    var bandwidth by remember { mutableStateOf("0") }
    var energy by remember { mutableStateOf("0") }
    var amountExceeded by remember { mutableStateOf(false) }
    val localContext = LocalContext.current as FragmentActivity
    // These run on every recomposition from the amount parameter, overwriting whatever
    // onValueChange set. That is what refreshes the estimates and the over-limit flag when
    // inputAmount changes outside the field, as with the fill-all click.
    bandwidth = viewModel.estimateBandwidth(amount)
    energy = viewModel.estimateEnergy(amount)
    // When type is 1 the limit is theData.available, otherwise supplierData.available. The limit
    // shown, the fill-all value and the keystroke check all use this same choice. A result above 0
    // means the amount is larger than the limit, so an amount equal to available is allowed.
    amountExceeded = BigDecimalUtil.compare(amount, if (type == 1) theData.available else supplierData.available) > 0

    val addressLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.data == null) {
            return@rememberLauncherForActivityResult
        }
        // If the Intent has no AddressV3 under "address", the receiver address is cleared to ""
        // and then validated.
        val addressV3 = result.data?.getSerializableExtra("address") as AddressV3?
        viewModel.receiverAddress.value = addressV3?.address ?: ""
        viewModel.validateAddress()
    }

    val scanLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val scanData: CharSequence? = result.data?.getStringExtra("scanData")
        // An empty or missing scan result is ignored, so backing out of the scanner keeps the
        // typed address.
        if (!scanData.isNullOrEmpty()) {
            viewModel.receiverAddress.value = result.data?.getStringExtra("scanData").toString()
            viewModel.validateAddress()
        }
    }

    // Runs after the system permission dialog. On grant it goes straight to scanning, so the user
    // does not tap twice. A denial does nothing.
    val cameraPermissionState = rememberPermissionState("android.permission.CAMERA") { granted ->
        if (granted) {
            scanLauncher.launch(viewModel.getScanIntent(localContext))
        }
    }

    Text(
        text = stringResource(2131887212),
        modifier = Modifier.padding(start = 20.dp),
        color = MaterialTheme.colors.primaryText,
        style = MaterialTheme.typography.subtitle1,
    )
    Spacer(modifier = Modifier.height(10.dp))

    Row {
        Box(modifier = Modifier.weight(1f)) {
            ResourceTypeItem(viewModel, type, 0)
        }
        Box(modifier = Modifier.weight(1f)) {
            ResourceTypeItem(viewModel, type, 1)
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
        Text(
            text = if (type == 1) theData.available else supplierData.available,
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
        TextField(
            value = amount,
            onValueChange = {
                if (NumberUtils.hasLetter(it)) {
                    return@TextField
                }
                viewModel.inputAmount.value = NumberUtils.showNotDecimal(it)
                bandwidth = viewModel.estimateBandwidth(it)
                energy = viewModel.estimateEnergy(it)
                amountExceeded = BigDecimalUtil.compare(it, (if (type == 1) theData else supplierData).available) > 0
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
                // Sets only inputAmount. The estimates and exceeded flag follow on the
                // recomposition this triggers.
                viewModel.inputAmount.value =
                    NumberUtils.showNotDecimal((if (type == 1) theData else supplierData).available)
            },
            color = MaterialTheme.colors.highlight,
            fontSize = 14.sp,
        )
    }

    // Only a warning. Nothing here blocks further input or the confirm action.
    if (amountExceeded) {
        ErrorTip(stringResource(2131887085))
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
                addressLauncher.launch(viewModel.getAddressBookIntent(localContext))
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
        TextField(
            value = address,
            onValueChange = {
                viewModel.receiverAddress.value = it
                viewModel.validateAddress()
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
                // If the permission is already granted, the scanner opens directly. Otherwise the
                // request result is handled by the callback on cameraPermissionState.
                if (cameraPermissionState.status.isGranted) {
                    scanLauncher.launch(viewModel.getScanIntent(localContext))
                } else {
                    cameraPermissionState.launchPermissionRequest()
                }
            },
            contentScale = ContentScale.None,
        )
    }

    // Shown when the address is invalid or carries a warning
    if (!viewModel.addressValid.value!! || viewModel.addressHasWarning.value!!) {
        Text(
            text = stringResource(if (!viewModel.addressValid.value!!) 2131886150 else 2131886154),
            modifier = Modifier.padding(horizontal = 20.dp),
            color = MaterialTheme.colors.warning,
            style = MaterialTheme.typography.subtitle2,
        )
    }

    Spacer(modifier = Modifier.height(20.dp))

    // The estimate shown follows the type: energy for 1, bandwidth for any other value. Both are
    // still computed on every pass.
    if (type == 1) {
        LabelValueRow(stringResource(2131886548), "\u2248 $energy")
    } else {
        LabelValueRow(stringResource(2131886549), "\u2248 $bandwidth")
    }

    Spacer(modifier = Modifier.height(18.dp))
    DividerLine(modifier = Modifier.padding(horizontal = 20.dp))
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
                // show() suspends while the sheet animates, so it needs a coroutine scope, not the
                // click handler itself.
                coroutineScope2.launch {
                    confirmSheetState.show()
                }
            },
            contentScale = ContentScale.Fit,
        )
        Spacer(modifier = Modifier.weight(1f))
        // checked reflects the isNature parameter. The switch only moves once viewModel.isNature
        // changes and this is recomposed with the new value.
        SwitchButton(
            checked = isNature,
            onCheckedChange = { viewModel.isNature.value = it },
        )
    }

    Spacer(modifier = Modifier.height(18.dp))
    DividerLine(modifier = Modifier.padding(horizontal = 20.dp))
    Spacer(modifier = Modifier.height(16.dp))
}
