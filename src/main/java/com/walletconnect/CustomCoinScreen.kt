/*
 * Builds the Compose screen for adding a custom token: picking a chain, entering or scanning a
 * token address, and editing the token's name, symbol, decimals, sort order and logo. The public
 * CustomCoinScreen takes an optional chain from the launching Bundle, then hands the activity, the
 * CustomCoinViewModel and the current chain to a private overload that draws the form. Every field
 * is read from view model LiveData through observeAsState and written back into it, so the view
 * model holds all form state and the UI only mirrors it. The whole form is the content of a modal
 * bottom sheet that lists chains; tapping a chain hides the sheet and then swaps the selected
 * chain and clears the token fields. The Next button's enabled state and spinner come from the
 * view model, and pressing it calls validAuthorize.
 */
package com.walletconnect

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.modules.custom.customcoin.CustomCoinViewModel
import com.dallavan.wallet.model.response.wallet.ChainItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.walletconnect.browser.DAppBrowserConfig
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.cache.CustomNetCacheUtil
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

@Composable
fun CustomCoinScreen(bundle: Bundle?) {
    
    /**
     * create viewModel
     */
    val viewModel: CustomCoinViewModel = viewModel()
    val activity = LocalContext.current as FragmentActivity
    // The default ChainItem is used only until selectChainItem holds a value, so a first frame
    // with no selection still shows an ETH entry built from AppModule and DAppBrowserConfig, with
    // the chain id turned into a String.
    val selectChainItem = viewModel.selectChainItem.observeAsState(ChainItem("ETH",
        AppModule.getChainFullName("ETH"), DAppBrowserConfig.rpcUrl("ETH"),
        DAppBrowserConfig.chainId("ETH").toString()))
    
    // isInit lives on the view model, so the Bundle is read once per view model rather than on
    // every recomposition; a chain picked later in the sheet is therefore not reset to the
    // Bundle's chain. With a null bundle or no "chainItem" entry, the current selection stays as
    // it is.
    if (!viewModel.isInit) {
        viewModel.isInit = true
        val chainItem = bundle?.getSerializable("chainItem") as ChainItem?
        chainItem?.let {
            viewModel.selectChainItem.value = chainItem
        }
    }
    
    // The trailing lambda is onClose, so the back action in the scaffold finishes the hosting
    // activity.
    CustomCoinScreen(activity, viewModel, selectChainItem.value) {
        activity.finish()
    }
}

@SuppressLint("UnusedMaterialScaffoldPaddingParameter", "StringFormatInvalid")
@Composable
private fun CustomCoinScreen(
    activity: FragmentActivity,
    viewModel: CustomCoinViewModel,
    chainItem: ChainItem,
    onClose: () -> Unit = {},
) {
    // Each observeAsState initial value is shown only until the LiveData emits; later values may
    // still be null, which is why the fields below fall back with ?: "" or orEmpty().
    val address = viewModel.tokenAddress.observeAsState("")
    val tokenName = viewModel.tokenName.observeAsState("")
    val tokenSymbol = viewModel.tokenSymbol.observeAsState("")
    val tokenDecimals = viewModel.tokenDecimals.observeAsState("")
    val tokenSort = viewModel.tokenSort.observeAsState("")
    val tokenLogo = viewModel.tokenLogo.observeAsState("")
    val addToken = viewModel.showAddToken.observeAsState(false)
    val nextStatus = viewModel.nextEnabled.observeAsState(false)
    val tokenItem = viewModel.tokenItem.observeAsState(TokenItem())
    val nextLoading = viewModel.nextLoading.observeAsState(false)
    val chainList = viewModel.chainList.observeAsState()
    
    // One scope serves all the sheet show and hide calls below, because those are suspend
    // functions and cannot run directly inside click handlers.
    val rememberCoroutineScope = rememberCoroutineScope()
    val enabled = remember {
        mutableStateOf(true)
    }
    // skipHalfExpanded takes the current value of enabled, which starts as true, so the sheet
    // opens straight to fully expanded and does not stop half way.
    val bottomSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = enabled.value)
    
    // The scan result is read from the "scanData" extra. A missing or empty value leaves the
    // address alone. A non-empty value is written straight into tokenAddress, not through
    // onAddressChanged, so whatever onAddressChanged does when the user types is not run for
    // scanned input.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = { result ->
            val scanData = result.data?.getStringExtra("scanData")
            if (!scanData.isNullOrEmpty()) {
                viewModel.tokenAddress.value = result.data?.getStringExtra("scanData").toString()
            }
        }
    )
    
    // The callback gets whether CAMERA was granted, and the scanner intent from
    // viewModel.scanIntent is launched only on a grant; a denial does nothing.
    val cameraPermission = rememberPermissionRequest(Manifest.permission.CAMERA) {
        if (it) {
            launcher.launch(viewModel.scanIntent(activity))
        }
    }
    
    AppTheme {
        // chainList must already hold a value when this composes, because the !! throws on null.
        // The chain passed as chainItem is the one the sheet marks as selected.
        BottomSheetDialog(R.string.str_chain, chainList.value!!, chainItem, viewModel, bottomSheetState,
            onDismiss = {
                rememberCoroutineScope.launch {
                    bottomSheetState.hide()
                }
            }) {
            ViewScaffold(onBack = {
                onClose()
            }, content = { contentPadding ->
                Column(modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .padding(contentPadding)
                    .padding(horizontal = 16.dp)) {
                    Spacer(modifier = Modifier.height(20.dp))
                    Text(
                        text = stringResource(id = R.string.str_custom_currency_star),
                        color = MaterialTheme.colors.textPrimary,
                        style = MaterialTheme.typography.body1,
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                    // The whole chain row is the tap target, and it opens the sheet; the selection
                    // itself changes only inside BottomSheetContent.
                    Row(modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp)
                        .wrapContentHeight()
                        .clip(RoundedCornerShape(8.dp))
                        .background(color = MaterialTheme.colors.cardBackground)
                        .clickable {
                            rememberCoroutineScope.launch {
                                bottomSheetState.show()
                            }
                        }
                        .padding(horizontal = 16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween) {
                        Text(text = stringResource(id = R.string.str_chain),
                            style = MaterialTheme.typography.subtitle1,
                            color = MaterialTheme.colors.textPrimary)
                        Row(verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start) {
                            // Shows the main coin token that CustomNetCacheUtil returns for the
                            // selected chain, at 24 dp, beside the chain's full name.
                            tokenImage(CustomNetCacheUtil.getMainCoinToken(chainItem), 24.dp, false)
                            Spacer(modifier = Modifier.width(10.dp))
                            Text(text = chainItem.chainFullName,
                                style = MaterialTheme.typography.subtitle1,
                                color = MaterialTheme.colors.textTertiary)
                            Spacer(modifier = Modifier.width(10.dp))
                            Image(painter = painterResource(id = R.drawable.ic_arror_right), contentDescription = "")
                        }
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                    Text(
                        text = stringResource(id = R.string.str_token_address_star),
                        color = MaterialTheme.colors.textPrimary,
                        style = MaterialTheme.typography.body1,
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                    // Unlike the other fields, address edits go through viewModel.onAddressChanged
                    // instead of setting the LiveData directly, so that method is the single place
                    // where typed addresses reach the view model.
                    TextField(
                        value = address.value ?: "", singleLine = true,
                        onValueChange = { viewModel.onAddressChanged(it) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(56.dp)
                            .background(color = MaterialTheme.colors.cardBackground),
                        placeholder = {
                            Text(text = stringResource(id = R.string.str_be_enter),
                                color = MaterialTheme.colors.placeholderText)
                        },
                        textStyle = MaterialTheme.typography.subtitle1,
                        trailingIcon = {
                            Image(painter = painterResource(id = R.drawable.ic_add_right_icon), contentDescription = "",
                                modifier = Modifier
                                    .wrapContentHeight()
                                    .clickable {
                                    }
                            )
                        },
                        colors = TextFieldDefaults.textFieldColors(backgroundColor = Color.Transparent,
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent))
                    // The add-token hint appears only while showAddToken is true, and its text
                    // fills the resource's format placeholder with the symbol of the view model's
                    // tokenItem.
                    if (addToken.value) {
                        Spacer(modifier = Modifier.height(23.dp))
                        Row(modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .clip(RoundedCornerShape(8.dp))
                            .background(color = MaterialTheme.colors.tipBackground)
                            .padding(horizontal = 5.dp, vertical = 15.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.SpaceBetween) {
                            Row(horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically) {
                                Image(painter = painterResource(id = R.drawable.tip_icon), contentDescription = "")
                                Text(text = stringResource(id = R.string.str_bottom_to_add).format(tokenItem.value.symbol),
                                    modifier = Modifier.width(200.dp), fontSize = 10.sp)
                            }
                            
                            Text(text = stringResource(id = R.string.str_add_now),
                                color = MaterialTheme.colors.linkText,
                                modifier = Modifier
                                    .align(Alignment.CenterVertically)
                                    .clickable {
                                        // The callback fills only the fields that are still empty,
                                        // taking each from tokenItem; anything the user typed is
                                        // kept. For example, an empty name field with
                                        // tokenItem.name "ABC" becomes "ABC", while a typed name
                                        // "MyToken" stays "MyToken". Decimals are turned into a
                                        // String, and a null logo falls back to "".
                                        viewModel.addToken {
                                            viewModel.tokenAddress.value =
                                                address.value.orEmpty().ifEmpty { tokenItem.value.address }
                                            viewModel.tokenName.value =
                                                tokenName.value.orEmpty().ifEmpty { tokenItem.value.name }
                                            viewModel.tokenSymbol.value =
                                                tokenSymbol.value.orEmpty().ifEmpty { tokenItem.value.symbol }
                                            viewModel.tokenDecimals
                                                .value = tokenDecimals.value.orEmpty()
                                                .ifEmpty { tokenItem.value.decimal.toString() }
                                            viewModel.tokenSort
                                                .value = tokenSort.value.orEmpty().ifEmpty { tokenItem.value.position }
                                            viewModel.tokenLogo
                                                .value = tokenLogo.value.orEmpty().ifEmpty { tokenItem.value.logo.orEmpty() }
                                        }
                                    })
                        }
                    }
                    Spacer(modifier = Modifier.height(20.dp))
                    Text(
                        text = stringResource(id = R.string.str_token_name_star),
                        color = MaterialTheme.colors.textPrimary,
                        style = MaterialTheme.typography.body1,
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                    // Name, symbol, sort and logo write user input straight into their LiveData,
                    // with no checks in this composable.
                    DhTextFiled(value = tokenName.value ?: "",
                        onValueChange = {
                            viewModel.tokenName.value = it
                        },
                        placeholder = stringResource(id = R.string.str_be_enter))
                    Spacer(modifier = Modifier.height(20.dp))
                    Text(
                        text = stringResource(id = R.string.str_token_symbol_star),
                        color = MaterialTheme.colors.textPrimary,
                        style = MaterialTheme.typography.body1,
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                    DhTextFiled(value = tokenSymbol.value ?: "",
                        onValueChange = {
                            viewModel.tokenSymbol.value = it
                        },
                        placeholder = stringResource(id = R.string.str_be_enter))
                    Spacer(modifier = Modifier.height(20.dp))
                    Text(
                        text = stringResource(id = R.string.str_decimal),
                        color = MaterialTheme.colors.textPrimary,
                        style = MaterialTheme.typography.body1,
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                    // Decimals is read-only, so its value can only be set by code, such as the
                    // add-token callback above or the view model.
                    DhTextFiled(value = tokenDecimals.value ?: "",
                        onValueChange = {
                            viewModel.tokenDecimals.value = it
                        },
                        placeholder = stringResource(id = R.string.str_be_enter),
                        readOnly = true)
                    Spacer(modifier = Modifier.height(20.dp))
                    Text(
                        text = stringResource(id = R.string.str_token_sort),
                        color = MaterialTheme.colors.textPrimary,
                        style = MaterialTheme.typography.body1,
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                    // The Number keyboard type only asks the soft keyboard for digits; the value
                    // is stored as typed, with no filtering here.
                    DhTextFiled(value = tokenSort.value ?: "",
                        onValueChange = {
                            viewModel.tokenSort.value = it
                        },
                        placeholder = stringResource(id = R.string.str_be_enter),
                        keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Number))
                    Spacer(modifier = Modifier.height(20.dp))
                    Text(
                        text = stringResource(id = R.string.str_token_logo),
                        color = MaterialTheme.colors.textPrimary,
                        style = MaterialTheme.typography.body1,
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                    DhTextFiled(value = tokenLogo.value ?: "",
                        onValueChange = {
                            viewModel.tokenLogo.value = it
                        },
                        placeholder = stringResource(id = R.string.str_be_enter),
                        trailingIcon = if (tokenLogo.value.isNullOrEmpty()) null else {
                            {
                                Image(painterResource(id = R.drawable.ic_not_found),
                                    contentDescription = null,
                                    modifier = Modifier.clickable {
                                        viewModel.tokenLogo.value = ""
                                    })
                            }
                        })
                    Spacer(modifier = Modifier.height(20.dp))
                    // The button is both enabled and coloured from nextEnabled, and while
                    // nextLoading is true a 24 dp spinner replaces the label. The click sets
                    // isInit before calling validAuthorize, so the Bundle chain can never be
                    // applied again after the first submit.
                    TextButton(
                        onClick = {
                            viewModel.isInit = true
                            viewModel.validAuthorize()
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(56.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .background(
                                if (nextStatus.value) MaterialTheme.colors.buttonEnabled else
                                    MaterialTheme.colors.buttonDisabled
                            ),
                        shape = RoundedCornerShape(12.dp),
                        enabled = nextStatus.value,
                        contentPadding = PaddingValues(0.dp)
                    ) {
                        if (nextLoading.value) {
                            LoadingIndicator(24.dp)
                        } else {
                            Text(
                                text = stringResource(id = R.string.str_next),
                                style = MaterialTheme.typography.subtitle1,
                                color = MaterialTheme.colors.textPrimary,
                            )
                        }
                    }
                }
            })
        }
    }
}

/**
 * Wraps any screen content in a ModalBottomSheetLayout whose sheet is the chain list. When the
 * caller passes no state, the sheet gets its own state that starts hidden, and the default title
 * is a raw resource id.
 */
@Composable
fun BottomSheetDialog(
    @StringRes title: Int = 2131886342,
    itemList: List<ChainItem>,
    selectChainItem: ChainItem,
    viewModel: CustomCoinViewModel,
    bottomSheetState: ModalBottomSheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden),
    onDismiss: () -> Unit = {},
    content: @Composable () -> Unit
) {
    ModalBottomSheetLayout(sheetContent = {
        BottomSheetContent(title, bottomSheetState, selectChainItem, viewModel, itemList, onDismiss)
    }, modifier = Modifier, sheetState = bottomSheetState, sheetShape = RoundedCornerShape(0.dp),
        sheetBackgroundColor = MaterialTheme.colors.sheetBackground,
        scrimColor = MaterialTheme.colors.sheetScrim,
        content = content)
}

/**
 * Draws the sheet: a title bar, a chain list capped at 350 dp high that scrolls beyond that, and a
 * full-width button that calls onDismiss.
 */
@Composable
private fun BottomSheetContent(
    @StringRes title: Int,
    bottomSheetState: ModalBottomSheetState,
    selectChainItem: ChainItem,
    viewModel: CustomCoinViewModel,
    chainList: List<ChainItem>,
    onDismiss: () -> Unit,
) {
    // This scope is separate from the one in CustomCoinScreen and runs the hide-then-switch
    // sequence for a tapped chain.
    val rememberCoroutineScope = rememberCoroutineScope()
    Column(modifier = Modifier.padding(horizontal = 10.dp), verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally) {
        Box(modifier = Modifier
            .fillMaxWidth()
            .height(40.dp)
            .clip(RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp, bottomEnd = 0.dp, bottomStart = 0.dp))
            .background(color = MaterialTheme.colors.cardBackground), contentAlignment = Alignment.Center) {
            Text(text = stringResource(id = title),
                color = MaterialTheme.colors.textPrimary,
                style = MaterialTheme.typography.subtitle1)
        }
        
        ViaDivider()
        LazyColumn(verticalArrangement = Arrangement.Top,
            modifier = Modifier
                .heightIn(max = 350.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(topStart = 0.dp,
                    topEnd = 0.dp,
                    bottomEnd = 8.dp,
                    bottomStart = 8.dp))
                .background(color = MaterialTheme.colors.cardBackground)) {
            items(chainList) { chainItem ->
                ChainItemRow(chainItem, selectChainItem == chainItem, viewModel) {
                    rememberCoroutineScope.launch {
                        // The sheet is hidden before any state changes, so the switch takes effect
                        // after it closes, or after a drag or another tap interrupts the hide.
                        try {
                            bottomSheetState.hide()
                        } catch (e: CancellationException) {
                            // ensureActive rethrows only when the launching scope itself has been
                            // cancelled, for example after this composable leaves composition; in
                            // that case no state changes. An interruption of the hide alone falls
                            // through to the switch.
                            ensureActive()
                        }
                        // Tapping the chain that is already selected only hides the sheet and
                        // keeps the entered token data. A different chain marks the view model as
                        // not finished, sets it as the new selection, clears the token fields, and
                        // after an 800 ms pause marks it as finished again.
                        if (selectChainItem != chainItem) {
                            viewModel.setFinish(false)
                            viewModel.selectChainItem.value = chainItem
                            viewModel.clearTokenInfo()
                            delay(800)
                            viewModel.setFinish(true)
                        }
                    }
                }
            }
        }
        
        Spacer(modifier = Modifier.height(10.dp))
        // This button hands the tap to onDismiss, which CustomCoinScreen uses to hide the sheet.
        TextButton(
            onClick = onDismiss,
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(color = MaterialTheme.colors.cardBackground),
            contentPadding = PaddingValues(0.dp)
        ) {
        }
        Spacer(modifier = Modifier.height(10.dp))
    }
}

/**
 * Draws one tappable chain row: the chain's main coin image at 32 dp, its full name shortened in
 * the middle by TextUtil.ellipsisMiddle, a custom-chain tag when item.isCustom is true, and a
 * check mark when isSelected is true. Row taps go only to click, which BottomSheetContent
 * supplies.
 */
@Composable
private fun ChainItemRow(item: ChainItem, isSelected: Boolean, viewModel: CustomCoinViewModel, click: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(62.dp)
            .clickable { click() }
            .padding(horizontal = 24.dp), horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            modifier = Modifier.fillMaxHeight(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            tokenImage(CustomNetCacheUtil.getMainCoinToken(item), 32.dp, true)
            Spacer(modifier = Modifier.width(16.dp))
            Text(text = TextUtil.ellipsisMiddle(item.chainFullName),
                color = MaterialTheme.colors.textSecondary, fontSize = 14.sp)
            // The tag is drawn only for chains flagged isCustom, so built-in and user-added chains
            // can be told apart in the list.
            if (item.isCustom) {
                Spacer(modifier = Modifier.width(5.dp))
                Row(modifier = Modifier
                    .background(
                        MaterialTheme.colors.tagBackground,
                        RoundedCornerShape(4.dp)
                    )
                    .padding(horizontal = 5.dp, vertical = 2.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start) {
                    Text(
                        text = stringResource(id = R.string.str_custom_chain),
                        fontSize = 10.sp,
                        color = MaterialTheme.colors.textPrimary,
                        style = MaterialTheme.typography.subtitle2
                    )
                }
            }
        }
        // The check image is left out for rows that are not selected instead of being made
        // transparent, so those rows carry no trailing element.
        if (isSelected) {
            Image(painterResource(id = R.drawable.ic_checked), null, contentScale = ContentScale.None)
        }
    }
}
