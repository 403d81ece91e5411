/*
 * Shows a form for adding a custom blockchain network (RPC URL, name, chain ID, coin symbol and
 * block explorer) and drives it from CustomNetViewModel, whose LiveData fields are read into
 * Compose state and written directly by the text fields and callbacks. CustomNetScreen prefills
 * the form once from an optional serialized ChainItem and then hands off to CustomNetScaffold,
 * which renders the fields, their error lines and a save bar pinned over the bottom. The
 * test-connection button and the save button both call viewModel.fetchChainId. Their callbacks
 * launch on the composition's coroutine scope to clear loading and to update rpcMatched, netExist,
 * chainId or returnChainId. Validation is split between the view model's check methods, called on
 * every edit, and the save button's enable condition computed here; a save that reports an empty
 * id raises showConfirm, whose dialog may open the custom token detail screen and then finishes
 * the activity.
 */
package com.walletconnect

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.compose.modules.custom.customnet.CustomNetViewModel
import com.dallavan.wallet.model.response.wallet.ChainItem
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.Numeric
import kotlinx.coroutines.launch

/**
 * Entry composable for the screen: it seeds the view model from the bundle at most once, then
 * delegates all rendering to CustomNetScaffold.
 */
@Composable
fun CustomNetScreen(bundle: Bundle?) {
    // viewModel() scopes the view model to the current ViewModelStoreOwner, so its state,
    // including checked, outlives recompositions of this screen.
    val viewModel: CustomNetViewModel = viewModel()
    // The cast throws if the screen is hosted by a context that is not a FragmentActivity; the
    // activity is needed for getString, finish and starting the detail screen.
    val activity = LocalContext.current as FragmentActivity

    // Fill the fields from the passed chain only on the first composition
    if (!viewModel.checked) {
        // Setting the flag before reading the bundle means a null bundle or missing chainItem
        // still counts as done, so later recompositions never overwrite what the user has typed.
        viewModel.checked = true
        // The key "chainItem" must match the one the caller used with putSerializable; a null
        // bundle or absent key yields null and leaves the fields untouched.
        val chainItem = bundle?.getSerializable("chainItem") as ChainItem?
        if (chainItem != null) {
            viewModel.fillFields(chainItem)
        }
    }

    // Back navigation from the top bar only finishes the host activity, with no check for unsaved
    // input.
    CustomNetScaffold(activity, viewModel) {
        activity.finish()
    }
}

/**
 * The Scaffold content lambda ignores its padding, hence the lint suppression; the Box inside
 * stacks the scrolling form, the bottom save bar and the loading overlay on top of one another.
 */
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
fun CustomNetScaffold(
    activity: FragmentActivity,
    viewModel: CustomNetViewModel,
    onBackClick: () -> Unit = {}
) {

    // observeAsState turns each LiveData into Compose state; these initial values apply until the
    // LiveData holds a value, so fields start empty and validation flags start as passing.
    val rpc by viewModel.rpcUrl.observeAsState("")
    val netName by viewModel.chainName.observeAsState("")
    val chainId by viewModel.chainId.observeAsState("")
    val coinSymbol by viewModel.coinSymbol.observeAsState("")
    val browser by viewModel.browser.observeAsState("")

    // rpcMatched false is the single trigger for the RPC error line and also disables the test
    // button; rpcHttp and netExist only choose which message that line shows.
    val rpcAvalid by viewModel.rpcMatched.observeAsState(true)
    val netExit by viewModel.netExist.observeAsState(false)
    val rpcHttp by viewModel.rpcHttp.observeAsState(true)
    val netNameAvalid by viewModel.nameAvailable.observeAsState(true)
    val browserAvalid by viewModel.browserValid.observeAsState(true)

    // returnChainId holds the chain ID reported by the RPC after a test or save; empty means none
    // has been reported yet, and then no mismatch check applies.
    val showConfirm by viewModel.showConfirm.observeAsState(false)
    val returnChainId by viewModel.returnChainId.observeAsState("")
    val loading by viewModel.loading.observeAsState(false)

    // The fetchChainId callbacks do their state writes inside coroutines launched from this scope,
    // which is cancelled when CustomNetScaffold leaves the composition.
    val scope = rememberCoroutineScope()

    AppTheme {
        // With showCancel false, the only action passed to the dialog is confirm, and that action
        // finishes the activity in every case.
        if (showConfirm) {
            ViaDialog(
                titleRes = R.string.wc_add_network,
                message = activity.getString(R.string.add_custom_net_success, chainId),
                confirmRes = R.string.view,
                showCancel = false,
                onConfirm = {
                    if (viewModel.customToken != null) {
                        // The detail screen is opened only when the view model holds a
                        // customToken; finish() runs either way, so the form closes after the user
                        // taps view.
                        ComposeMainActivity.start(
                            activity, "custom/detail", Bundle().apply {
                                // The detail route receives the token under the key
                                // TokenItemCustom.
                                putSerializable("TokenItemCustom", viewModel.customToken)
                            }
                        )
                    }
                    activity.finish()
                }
            )
        }
        Scaffold(
            topBar = {
                TopBar(
                    title = stringResource(R.string.custom_net_title),
                    onBackClick = onBackClick
                )
            }
        ) {
            Box {
                // fillMaxHeight plus verticalScroll lets the form scroll underneath the bottom
                // bar, which the Box draws over it.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight()
                        .verticalScroll(rememberScrollState())
                ) {
                    Text(
                        text = stringResource(R.string.wc_custom_network_add),
                        style = MaterialTheme.typography.subtitle1,
                        color = MaterialTheme.colors.titleText,
                        modifier = Modifier
                            .background(MaterialTheme.colors.titleBackground)
                            .padding(20.dp, 10.dp)
                    )

                    // Header row pairing the RPC label with the test-connection button at the
                    // opposite edge.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(20.dp, 20.dp, 20.dp, 10.dp),
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        Text(
                            text = stringResource(R.string.network_rpc_url),
                            style = MaterialTheme.typography.subtitle1,
                            color = MaterialTheme.colors.primaryText
                        )
                        // Border and label turn to the accent colour only when a URL is entered
                        // and rpcMatched is true, but enabled depends on rpcMatched alone, so the
                        // button stays clickable with an empty URL.
                        OutlinedButton(
                            modifier = Modifier
                                .height(22.dp)
                                .wrapContentWidth()
                                .defaultMinSize(minWidth = 30.dp)
                                .padding(horizontal = 1.dp),
                            border = BorderStroke(
                                0.5.dp,
                                if (rpc.isNotEmpty() && rpcAvalid) MaterialTheme.colors.accent else MaterialTheme.colors.hintText
                            ),
                            shape = RoundedCornerShape(12.dp),
                            contentPadding = PaddingValues(15.dp, 0.dp),
                            colors = ButtonDefaults.outlinedButtonColors(backgroundColor = ButtonBackground),
                            enabled = rpcAvalid,
                            onClick = {
                                viewModel.fetchChainId(true) { success, id ->
                                    scope.launch {
                                        // The callback clears loading itself on every outcome, so
                                        // the overlay at the end of the Box goes away whether the
                                        // lookup worked or not.
                                        viewModel.loading.value = false
                                        if (success) {
                                            // A chain ID the user already typed is kept; the
                                            // reported ID only fills an empty field, and any
                                            // difference surfaces as the mismatch warning further
                                            // down.
                                            if (viewModel.chainId.value.isEmptyOrNull()) {
                                                viewModel.chainId.value = id
                                            }
                                            // Recording the reported ID arms both the mismatch
                                            // warning and the save button's match check.
                                            viewModel.returnChainId.value = id
                                        } else {
                                            // 未获取到链 ID
                                            if (id == "-1") {
                                                // An id of "-1" is treated as the network already
                                                // existing, so the error line shows the exists
                                                // message instead of a toast.
                                                viewModel.netExist.value = true
                                            } else {
                                                ToastUtil.show(activity.getString(R.string.network_info_incorrect))
                                            }
                                            // Both failure cases clear rpcMatched, which shows the
                                            // RPC error line, disables the test button and blocks
                                            // saving until the URL is edited again.
                                            viewModel.rpcMatched.value = false
                                        }
                                    }
                                }
                            }
                        ) {
                            Text(
                                text = stringResource(R.string.rpc_test_connection),
                                color = if (rpc.isNotEmpty() && rpcAvalid) MaterialTheme.colors.accent else MaterialTheme.colors.hintText,
                                fontSize = 12.sp
                            )
                        }
                    }
                    // Every edit resets rpcMatched and netExist before checkRpc runs, so an
                    // earlier connection or duplicate error never sticks to a changed URL.
                    TextField(
                        value = rpc,
                        textStyle = MaterialTheme.typography.body1,
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(horizontal = 20.dp),
                        shape = RoundedCornerShape(8.dp),
                        colors = TextFieldDefaults.textFieldColors(
                            textColor = MaterialTheme.colors.primaryText,
                            backgroundColor = MaterialTheme.colors.inputBackground,
                            cursorColor = MaterialTheme.colors.accent,
                            focusedIndicatorColor = MaterialTheme.colors.inputIndicator,
                            unfocusedIndicatorColor = MaterialTheme.colors.inputIndicator
                        ),
                        onValueChange = {
                            viewModel.rpcUrl.value = it
                            viewModel.rpcMatched.value = true
                            viewModel.netExist.value = false
                            viewModel.checkRpc()
                        },
                        placeholder = {
                            Text(text = stringResource(R.string.rpc_url_hint))
                        }
                    )
                    // Message precedence: a malformed URL beats a duplicate network, and a plain
                    // connection failure is the fallback; for example rpcHttp true with netExist
                    // true shows network_exists.
                    if (!rpcAvalid) {
                        Spacer(modifier = Modifier.height(5.dp))
                        Text(
                            text = if (!rpcHttp) {
                                stringResource(R.string.invalid_url)
                            } else if (netExit) {
                                stringResource(R.string.network_exists)
                            } else {
                                stringResource(R.string.rpc_connect_failed)
                            },
                            style = MaterialTheme.typography.subtitle2,
                            color = MaterialTheme.colors.errorText,
                            modifier = Modifier.padding(horizontal = 20.dp)
                        )
                    }
                    Text(
                        text = stringResource(R.string.wc_custom_network_name),
                        style = MaterialTheme.typography.subtitle1,
                        color = MaterialTheme.colors.primaryText,
                        modifier = Modifier
                            .padding(20.dp, 20.dp, 20.dp, 10.dp)
                    )
                    // Each name edit reruns checkNameAvailable, whose result drives the error line
                    // below and the save condition.
                    TextField(
                        value = netName,
                        textStyle = MaterialTheme.typography.body1,
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(horizontal = 20.dp),
                        shape = RoundedCornerShape(8.dp),
                        colors = TextFieldDefaults.textFieldColors(
                            textColor = MaterialTheme.colors.primaryText,
                            backgroundColor = MaterialTheme.colors.inputBackground,
                            cursorColor = MaterialTheme.colors.accent,
                            focusedIndicatorColor = MaterialTheme.colors.inputIndicator,
                            unfocusedIndicatorColor = MaterialTheme.colors.inputIndicator
                        ),
                        onValueChange = {
                            viewModel.chainName.value = it
                            viewModel.checkNameAvailable()
                        },
                        placeholder = {
                            Text(text = stringResource(R.string.net_name_hint))
                        }
                    )
                    if (!netNameAvalid) {
                        Spacer(modifier = Modifier.height(5.dp))
                        Text(
                            text = stringResource(R.string.net_name_error),
                            style = MaterialTheme.typography.subtitle2,
                            color = MaterialTheme.colors.errorText,
                            modifier = Modifier.padding(horizontal = 20.dp)
                        )
                    }
                    Text(
                        text = stringResource(R.string.wc_custom_network_chain_id),
                        style = MaterialTheme.typography.subtitle1,
                        color = MaterialTheme.colors.primaryText,
                        modifier = Modifier
                            .padding(20.dp, 20.dp, 20.dp, 10.dp)
                    )
                    // Chain ID edits run no validation of their own; the value is only compared
                    // with returnChainId, in the warning below and in the save condition.
                    TextField(
                        value = chainId,
                        textStyle = MaterialTheme.typography.body1,
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(horizontal = 20.dp),
                        shape = RoundedCornerShape(8.dp),
                        colors = TextFieldDefaults.textFieldColors(
                            textColor = MaterialTheme.colors.primaryText,
                            backgroundColor = MaterialTheme.colors.inputBackground,
                            cursorColor = MaterialTheme.colors.accent,
                            focusedIndicatorColor = MaterialTheme.colors.inputIndicator,
                            unfocusedIndicatorColor = MaterialTheme.colors.inputIndicator
                        ),
                        onValueChange = {
                            viewModel.chainId.value = it
                        },
                        placeholder = {
                            Text(text = stringResource(R.string.chain_id_hint))
                        }
                    )
                    // The chain ID reported by the RPC may be decimal or hex
                    if (returnChainId.isNotEmpty() && returnChainId != chainId &&
                        Numeric.decimalToHex(returnChainId) != chainId
                    ) {
                        // For example a reported "1" with a typed "1" matches directly and shows
                        // nothing; a reported "1" with an empty field shows the warning naming
                        // "1".
                        Spacer(modifier = Modifier.height(5.dp))
                        Text(
                            text = stringResource(R.string.chain_id_mismatch, returnChainId),
                            style = MaterialTheme.typography.subtitle2,
                            color = MaterialTheme.colors.errorText,
                            modifier = Modifier.padding(horizontal = 20.dp)
                        )
                    }
                    Text(
                        text = stringResource(R.string.wc_custom_network_symbol),
                        style = MaterialTheme.typography.subtitle1,
                        color = MaterialTheme.colors.primaryText,
                        modifier = Modifier
                            .padding(20.dp, 20.dp, 20.dp, 10.dp)
                    )
                    // The coin symbol has no validation and is not part of the save condition, so
                    // it may be left empty.
                    TextField(
                        value = coinSymbol,
                        textStyle = MaterialTheme.typography.body1,
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(horizontal = 20.dp),
                        shape = RoundedCornerShape(8.dp),
                        colors = TextFieldDefaults.textFieldColors(
                            textColor = MaterialTheme.colors.primaryText,
                            backgroundColor = MaterialTheme.colors.inputBackground,
                            cursorColor = MaterialTheme.colors.accent,
                            focusedIndicatorColor = MaterialTheme.colors.inputIndicator,
                            unfocusedIndicatorColor = MaterialTheme.colors.inputIndicator
                        ),
                        onValueChange = {
                            viewModel.coinSymbol.value = it
                        },
                        placeholder = {
                            Text(text = stringResource(R.string.coin_symbol_hint))
                        }
                    )
                    Text(
                        text = stringResource(R.string.wc_custom_network_browser),
                        style = MaterialTheme.typography.subtitle1,
                        color = MaterialTheme.colors.primaryText,
                        modifier = Modifier
                            .padding(20.dp, 20.dp, 20.dp, 10.dp)
                    )
                    // validateBrowser runs on each edit; the save condition checks only
                    // browserValid, not emptiness, so the explorer field can stay blank while the
                    // flag is true.
                    TextField(
                        value = browser,
                        textStyle = MaterialTheme.typography.body1,
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(horizontal = 20.dp),
                        shape = RoundedCornerShape(8.dp),
                        colors = TextFieldDefaults.textFieldColors(
                            textColor = MaterialTheme.colors.primaryText,
                            backgroundColor = MaterialTheme.colors.inputBackground,
                            cursorColor = MaterialTheme.colors.accent,
                            focusedIndicatorColor = MaterialTheme.colors.inputIndicator,
                            unfocusedIndicatorColor = MaterialTheme.colors.inputIndicator
                        ),
                        onValueChange = {
                            viewModel.browser.value = it
                            viewModel.validateBrowser()
                        },
                        placeholder = {
                            Text(text = stringResource(R.string.browser_hint))
                        }
                    )
                    // Only the invalid_url message is used here; there is no separate message for
                    // an empty explorer URL.
                    if (!browserAvalid) {
                        Spacer(modifier = Modifier.height(5.dp))
                        Text(
                            text = stringResource(R.string.invalid_url),
                            style = MaterialTheme.typography.subtitle2,
                            color = MaterialTheme.colors.errorText,
                            modifier = Modifier.padding(horizontal = 20.dp)
                        )
                    }
                    // The tall spacer lets the last field scroll clear of the bottom bar, which
                    // would otherwise cover the end of the form.
                    Spacer(modifier = Modifier.height(130.dp))
                }
                // Aligned to BottomCenter inside the Box, this bar stays fixed while the form
                // scrolls behind it.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colors.bottomBackground)
                        .align(Alignment.BottomCenter)
                ) {
                    // Example for the button below: RPC and name filled and valid, chainId "1" and
                    // returnChainId "" enable it; after a test reports "5", the same form stays
                    // disabled until chainId equals "5" or Numeric.decimalToHex("5").
                    Spacer(modifier = Modifier.height(10.dp))
                    // Saving needs every field valid and, if the RPC reported a chain ID, a matching one
                    ViaBottomButton(
                        R.string.save,
                        rpc.isNotEmpty() && rpcAvalid &&
                            netName.isNotEmpty() && netNameAvalid &&
                            chainId.isNotEmpty() &&
                            (returnChainId.isEmptyOrNull() ||
                                (returnChainId.isNotEmpty() &&
                                    (returnChainId == chainId || Numeric.decimalToHex(returnChainId) == chainId))) &&
                            browserAvalid,
                        {
                            // Saving queries the view model again with false instead of true; the
                            // callback decides between recording a reported ID, opening the
                            // confirm dialog and showing an error.
                            viewModel.fetchChainId(false) { success, id ->
                                scope.launch {
                                    viewModel.loading.value = false
                                    if (success) {
                                        // A non-empty id is only recorded, so no dialog appears on
                                        // this path and the mismatch check reruns against it on
                                        // the next recomposition.
                                        if (id.isNotEmpty()) {
                                            viewModel.returnChainId.value = id
                                        } else {
                                            // An empty id on success is the only path that raises
                                            // the confirm dialog.
                                            viewModel.showConfirm.value = true
                                        }
                                    } else if (id != "-1") {
                                        // Connection failures other than the duplicate case only
                                        // toast and log; unlike the test button's failure path,
                                        // rpcMatched is left unchanged here.
                                        ToastUtil.show(activity.getString(R.string.network_info_incorrect))
                                        AppLogger.log(this, activity.getString(R.string.rpc_connect_failed))
                                    } else {
                                        // A duplicate network marks the RPC invalid, which shows
                                        // the exists message under the URL and disables the save
                                        // button.
                                        viewModel.netExist.value = true
                                        viewModel.rpcMatched.value = false
                                    }
                                }
                            }
                        },
                        true
                    )
                    // Bottom spacing below the save button inside the fixed bar.
                    Spacer(modifier = Modifier.height(50.dp))
                }
                // Placed last in the Box, the loading view draws over both the form and the bottom
                // bar while loading is true.
                if (loading) {
                    LoadingView()
                }
            }
        }
    }

}
