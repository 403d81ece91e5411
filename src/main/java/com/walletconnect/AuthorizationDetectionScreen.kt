/*
 * Builds the approval-check form in Compose. The view model owns the chain options, the selected
 * chain, the local accounts, the address text and its validity as LiveData; the screen observes
 * them as state and sends edits back through small callback objects. The address can be typed,
 * taken from a QR scan result or picked from a local account row, and all three go through the
 * same address-change callback. Confirming validates again in the view model, then opens the
 * result route with a bundle that describes the chain, the address and which local wallet holds
 * it.
 */
package com.walletconnect

import android.Manifest
import android.app.Activity
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.compose.modules.authorizationdetection.AuthorizationDetectionViewModel
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberPermissionState

/**
 * Token-approval check: pick a chain, then type, scan or pick the address whose approvals are
 * listed on the detection result screen. A `coin` extra preselects the chain.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun AuthorizationDetectionScreen(bundle: Bundle? = null) {
    // The cast assumes a FragmentActivity host; any other context throws ClassCastException.
    val activity = LocalContext.current as FragmentActivity
    val viewModel: AuthorizationDetectionViewModel = viewModel()
    val scope = rememberCoroutineScope()
    // The defaults given to observeAsState (empty lists, "", true) apply until each LiveData has a
    // value, so the field isn't shown as an error before any validation.
    val chains by viewModel.chainOptions.observeAsState(emptyList())
    val chain by viewModel.selectedChain.observeAsState()
    val accounts by viewModel.accountList.observeAsState(emptyList())
    val address by viewModel.address.observeAsState("")
    val addressValid by viewModel.addressValid.observeAsState(true)
    // Whether the chain dropdown is open; it lives in remember, so it survives recomposition but
    // not activity recreation.
    var chainMenu by remember { mutableStateOf(false) }

    // The chain of the coin the screen was opened from is selected once.
    val startCoin = bundle?.getString("coin")
    // Keyed on startCoin, so this runs on first composition and again only if the extra changes.
    // The coin match ignores case; with no extra nothing matches and nothing is selected. The
    // takeIf skips a chain that is already selected. chainList is read only when the effect runs.
    LaunchedEffect(startCoin) {
        viewModel.chainList.firstOrNull { it.coin.equals(startCoin, ignoreCase = true) }
            ?.takeIf { it != viewModel.selectedChain.value }
            ?.let { viewModel.selectChain(it) }
    }
    // Remembered per view model, so the dropdown items and the text field keep the same callback
    // instances across recompositions.
    val selectChain = remember(viewModel) { SelectAuthorizationLambda(scope, viewModel) }
    val onAddressChange = remember(viewModel) { UpdateSearchTextLambda(viewModel) }
    // A result is used only when the activity returns RESULT_OK with a non-empty scanData extra; a
    // cancelled or empty scan leaves the address unchanged.
    val scanLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val scanned = result.data?.getStringExtra("scanData")
        if (result.resultCode == Activity.RESULT_OK && !scanned.isNullOrEmpty()) onAddressChange(scanned)
    }
    val cameraPermission = rememberPermissionState(Manifest.permission.CAMERA)
    // Unlike the two callbacks above, this is built again on every recomposition; it is the click
    // handler of the scan button.
    val scan = PermissionLaunchLambda(cameraPermission, scanLauncher, viewModel, activity)

    AppTheme {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colors.background)
        ) {
            TopBar(title = stringResource(R.string.authorization_detection), onBackClick = { activity.finish() })
            Column(modifier = Modifier.padding(horizontal = 20.dp, vertical = 10.dp)) {
                // The whole row opens the chain menu, and the DropdownMenu sits inside the row so
                // it is anchored to it.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { chainMenu = true }
                        .padding(vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Before any chain is selected the row is empty, but it can still be tapped to
                    // open the menu.
                    chain?.let {
                        Image(painterResource(it.iconRes), contentDescription = null, modifier = Modifier.size(24.dp))
                        Spacer(Modifier.width(8.dp))
                        Text(text = it.name, color = MaterialTheme.colors.primaryText, fontSize = 15.sp)
                    }
                    DropdownMenu(expanded = chainMenu, onDismissRequest = { chainMenu = false }) {
                        // The menu is closed before selectChain runs, so it doesn't stay open
                        // while the selection is handled.
                        chains.forEach { item ->
                            DropdownMenuItem(onClick = {
                                chainMenu = false
                                selectChain(item)
                            }) { Text(item.name) }
                        }
                    }
                }
                // isError follows the view model's validity flag, not the text. Each edit goes
                // straight to onAddressChange.
                OutlinedTextField(
                    value = address,
                    onValueChange = onAddressChange,
                    label = { Text(stringResource(R.string.address)) },
                    isError = !addressValid,
                    singleLine = true,
                    trailingIcon = { TextButton(onClick = scan) { Text(stringResource(R.string.scan_address_tip)) } },
                    modifier = Modifier.fillMaxWidth()
                )
                if (!addressValid) {
                    Text(text = stringResource(R.string.address_invalid), color = MaterialTheme.colors.error, fontSize = 12.sp)
                }
                Spacer(Modifier.height(15.dp))
                // Enabled only when the text is non-empty and not marked invalid;
                // openDetectionResult validates again before navigating.
                ConfirmButton(
                    modifier = Modifier.fillMaxWidth(),
                    enabled = address.isNotEmpty() && addressValid,
                    text = stringResource(R.string.authorization_detection),
                    onClick = { openDetectionResult(activity, viewModel) }
                )
            }
            // The local wallets that hold an address on the chosen chain; picking one fills it in.
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                // Accounts with an empty address are filtered out, so a wallet without an address
                // on this chain gets no row.
                items(accounts.filter { it.address.isNotEmpty() }) { account ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onAddressChange(account.address) }
                            .padding(horizontal = 20.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(painterResource(account.icon), contentDescription = null, modifier = Modifier.size(32.dp))
                        Spacer(Modifier.width(10.dp))
                        Column {
                            Text(text = account.name, color = MaterialTheme.colors.primaryText, fontSize = 15.sp)
                            Text(text = account.address, color = MaterialTheme.colors.secondaryText, fontSize = 12.sp, maxLines = 1)
                        }
                    }
                }
            }
        }
    }
}

/**
 * The result screen learns whether the address is one of the user's wallets, and which one, so it
 * can offer revoking (after switching to that wallet when it is not the current one).
 */
private fun openDetectionResult(activity: FragmentActivity, viewModel: AuthorizationDetectionViewModel) {
    // The check below uses `!= true`, so a null flag counts as invalid as well as false;
    // navigation needs an explicit true.
    viewModel.validateAddress()
    if (viewModel.addressValid.value != true) return
    // Nothing opens when no chain is selected.
    val chain = viewModel.selectedChain.value ?: return
    val address = viewModel.address.value.orEmpty()
    // The match is exact, so an address that differs only in letter case finds no account, which
    // leaves isOtherLocalWallet false and storedKeyPosition -1.
    val account = viewModel.accountList.value.orEmpty().firstOrNull { it.address == address }
    val bundle = Bundle().apply {
        putString("coin", chain.coin)
        putString("chain", chain.name)
        putString("address", address)
        // isLocal comes from the view model's containsAddress, not from the account lookup above.
        putBoolean("isLocal", viewModel.containsAddress())
        putBoolean("isOtherLocalWallet", account?.notCurrent ?: false)
        // -1 means that no local account matched the address.
        putInt("storedKeyPosition", account?.index ?: -1)
    }
    ComposeMainActivity.start(activity, "detection/detection_result", bundle)
}
