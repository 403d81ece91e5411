/*
 * Builds the custom-network transfer screen. The outer entry point seeds a CustomTransferViewModel
 * once from the launch Bundle (token, optional recipient, chain), starts a gas price fetch, and
 * hands the observed values to the inner overload. The inner overload turns the view model's
 * LiveData into Compose State, puts QR scanning behind a camera permission request, and lays out a
 * Scaffold whose body is drawn by JoinScreenContent. JoinScreenContent works out which sections
 * are enabled from the gas price, the balance and view model flags. It then stacks the address,
 * amount, note, fee info and next-button sections in a scrolling column.
 */
package com.walletconnect

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewmodel.compose.viewModel

import com.dallavan.wallet.compose.modules.custom.transfer.CustomTransferViewModel
import com.dallavan.wallet.model.response.wallet.ChainItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItemCustom
import com.dallavan.wallet.util.cache.CustomNetCacheUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil

import java.math.BigDecimal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Observes the view model's LiveData as State, so this entry recomposes when the gas fetch
 * callback or an input changes those values.
 */
@Composable
fun CustomTransferScreen(args: Bundle?) {
    val viewModel: CustomTransferViewModel = viewModel()
    val mActivity = LocalContext.current as FragmentActivity
    val tokenItem = viewModel.tokenItem.observeAsState()
    val gasPrice = viewModel.gasPrice.observeAsState("")
    val gasLimit = viewModel.gasLimit.observeAsState("")
    val toAddress = viewModel.inputAddress.observeAsState("")
    val scope = rememberCoroutineScope()
    // The view model outlives recompositions, so this flag lets the seeding from args and the gas
    // fetch run only once; it is set before the work so a later recomposition skips this block.
    if (!viewModel.loaded) {
        viewModel.loaded = true
        val customItem = args?.getSerializable("TokenItemCustom") as TokenItemCustom?
        val addressTmp = args?.getString("to")
        // A missing "to" argument leaves the address as an empty string rather than null.
        viewModel.inputAddress.value = addressTmp ?: ""
        viewModel.tokenItem.value = customItem
        // The chain is looked up by the token's chainId only when a token was passed; otherwise
        // chainItem keeps its prior value, and the inner screen falls back to an empty ChainItem()
        // if none was ever set.
        customItem?.let {
            viewModel.chainItem.value =
                CustomNetCacheUtil.getCustomNetByChainId(customItem.chainId)
        }
        viewModel.fetchGasPrice { data ->
            scope.launch {
                viewModel.gasPrice.value = data
                // A token item gets a gas limit of 60000 and any other item gets 21000, decided by
                // CoinUtil.isToken on the seeded item.
                if (CoinUtil.isToken(customItem)) {
                    viewModel.gasLimit.value = "60000"
                } else {
                    viewModel.gasLimit.value = "21000"
                }
            }
        }
    }
    // Requires the launch args to carry a TokenItemCustom; without one, tokenItem stays null and
    // the !! throws.
    CustomTransferScreen(
        mActivity,
        viewModel,
        tokenItem.value!!,
        gasLimit.value,
        gasPrice.value,
        toAddress.value,
    ) {
        // Back closes the hosting activity.
        mActivity.finish()
    }
}

/**
 * Each flag is collected with a fallback value so the first frame can render before the LiveData
 * emits; for example, addressValid starts as true so no address error shows before any check runs.
 */
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
fun CustomTransferScreen(
    mActivity: FragmentActivity,
    viewModel: CustomTransferViewModel,
    item: TokenItemCustom,
    gasLimit: String,
    gasPriceE: String,
    to: String,
    onBack: () -> Unit = {}
) {
    val addressValid = viewModel.addressValid.observeAsState(true)
    val amount = viewModel.amount.observeAsState("")
    val note = viewModel.note.observeAsState("")
    val nameService = viewModel.nameResolved.observeAsState(false)
    val nameServiceAddress = viewModel.resolvedAddress.observeAsState("")
    val errorRes = viewModel.errorRes.observeAsState(2131886150)
    val sourceFlag = viewModel.sourceFlag.observeAsState("")
    val filledAddress = viewModel.addressMatched.observeAsState(false)
    val gettingNonce = viewModel.nonceLoading.observeAsState(false)
    val chainItem = viewModel.chainItem.observeAsState(ChainItem())
    val transferring = viewModel.loading.observeAsState(false)
    val haveAddressFlag = viewModel.hasValidAddress.observeAsState(false)
    val scope = rememberCoroutineScope()
    // A scan result arrives in the "scanData" extra; a cancelled scan or an empty result leaves
    // the current address unchanged, and any other result replaces inputAddress.
    val launcher =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) { result ->
            val scanData = result.data?.getStringExtra("scanData")
            if (!scanData.isNullOrEmpty()) {
                viewModel.inputAddress.value = result.data?.getStringExtra("scanData").toString()
            }
        }
    // The scanner starts only after the camera permission is granted, and only if createScanIntent
    // returns an intent; a denial does nothing.
    val cameraPermission =
        rememberPermissionRequest(Manifest.permission.CAMERA) { result ->
            if (result) {
                viewModel.createScanIntent(mActivity)?.let { launcher.launch(it) }
            }
        }
    AppTheme {
        Scaffold(
            topBar = {
                TopBar(
                    title = item.symbol + stringResource(id = 2131887546),
                    showSubtitle = CoinUtil.isToken(item),
                    subtitle = chainItem.value.chainFullName,
                    onBackClick = onBack
                )
            },
            content = {
                JoinScreenContent(
                    to,
                    item,
                    gasPriceE,
                    gasLimit,
                    sourceFlag,
                    viewModel,
                    mActivity,
                    cameraPermission,
                    launcher,
                    filledAddress,
                    nameService,
                    nameServiceAddress,
                    addressValid,
                    errorRes,
                    amount,
                    note,
                    chainItem,
                    scope,
                    transferring,
                    haveAddressFlag,
                    gettingNonce
                ).Content(it)
            }
        )
    }
}

/**
 * Receives the screen's inputs as State objects rather than plain values, so that reading .value
 * inside Content subscribes Content itself to their changes.
 */
class JoinScreenContent(
    private val to: String,
    private val item: TokenItemCustom,
    private val gasPriceE: String,
    private val gasLimit: String,
    private val sourceFlag: State<String>,
    private val viewModel: CustomTransferViewModel,
    private val mActivity: FragmentActivity,
    private val cameraPermission: PermissionRequest,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val filledAddress: State<Boolean>,
    private val nameService: State<Boolean>,
    private val nameServiceAddress: State<String>,
    private val addressValid: State<Boolean>,
    private val errorRes: State<Int>,
    private val amount: State<String>,
    private val note: State<String>,
    private val chainItem: State<ChainItem>,
    private val scope: CoroutineScope,
    private val transferring: State<Boolean>,
    private val haveAddressFlag: State<Boolean>,
    private val gettingNonce: State<Boolean>,
) {

    @Composable
    fun Content(it: PaddingValues) {

        // 判断状态
        val balanceError = !viewModel.hasSufficientFunds()
        val balanceZero = viewModel.balanceIsZero()
        // Amount entry is enabled when the gas price parses to a positive number; an empty or
        // unparsable price counts as zero and falls back to viewModel.amountEnable. For example,
        // "0.5" enables it, while "" or "abc" use the view model flag.
        var amountEnable = (gasPriceE.toBigDecimalOrNull() ?: BigDecimal.ZERO) > BigDecimal.ZERO
        if (!amountEnable) amountEnable = viewModel.amountEnable
        // Next is enabled only when the amount section is visible, the funds cover the transfer
        // (balanceError is the negation of hasSufficientFunds), and the balance is not zero.
        val nextEnable = viewModel.amountVisible.value && !balanceError && !balanceZero
        // The address field is also hidden while amount entry is disabled.
        val addressVisible = viewModel.addressVisible.value && amountEnable
        val balance = viewModel.balance

        // "it" is the Scaffold's content padding, so applying it keeps the column from drawing
        // under the top bar.
        val modifier = Modifier.padding(it)
        Column(
            modifier
                .background(MaterialTheme.colors.surface)
                .fillMaxHeight()
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())) {
            // Address Input
            AddressInput(
                to,
                addressVisible,
                viewModel,
                mActivity,
                item,
                cameraPermission,
                launcher,
                filledAddress,
                nameService,
                nameServiceAddress,
                addressValid,
                errorRes
            )

            Spacing(24)
            // Amount input
            AmountInputComposable(
                item,
                amount,
                sourceFlag.value,
                chainItem,
                balance,
                viewModel,
                mActivity
            )

            Spacing(24)
            // Note Input
            NoteInput(balance, item, note, amountEnable)

            Spacing(24)
            // Sending Info
            SendingInfoTextComposable(item, balance, gasPriceE, gasLimit)

            Spacing(32)

            // NextButton gets the seeded gas limit and the fetched gas price, the same strings
            // shown in the sending info above it.
            NextButton(
                scope,
                viewModel,
                transferring,
                nextEnable,
                amount,
                note,
                haveAddressFlag,
                gettingNonce,
                gasLimit,
                gasPriceE,
                mActivity,
                item,
            )

            // Address Hint Text
            AddressHintText(mActivity, item)

            Spacing(20)
        }
    }

}
