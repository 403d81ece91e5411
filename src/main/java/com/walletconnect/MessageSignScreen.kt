/*
 * Builds the Compose screen for signing a text message with an address of one coin.
 * MessageSignScreen reads the coin from the Bundle and gets a MessageSignViewModel for it. It
 * turns the view model's LiveData into state and passes plain values and callbacks to the
 * stateless MessageSignContent. When utxoSupported is true, tapping the address card opens a modal
 * sheet of sub-addresses drawn with ItemRow, and picking one writes its address and balance back
 * into the view model. Tapping sign calls validPWD; validFlag then shows the password dialog,
 * whose result goes to getSignHash with the current coin type.
 */
package com.walletconnect

import com.dallavan.wallet.compose.ui.composable.dialog.pwddialog.viaPasswordDialog
import android.annotation.SuppressLint
import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.runtime.livedata.observeAsState
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.modules.messagesign.MessageSignViewModel
import com.dallavan.wallet.compose.modules.messagesign.MessageSignViewModelFactory
import com.dallavan.wallet.model.response.subaddress.SubAddress
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.ResourceUtil
import com.dallavan.wallet.util.TextUtil
import kotlinx.coroutines.launch

/**
 * Draws one sub-address entry in the selection sheet: the address middle-ellipsized with a limit
 * of 38, its balance, and a trailing arrow.
 */
@Composable
fun ItemRow(item: SubAddress) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets the text column take whatever width is left after the arrow image, so a
        // long address or balance squeezes the text rather than pushing the arrow off the row.
        Column(
            modifier = Modifier
                .padding(vertical = 7.dp)
                .weight(1f)
        ) {
            // The address is shortened by TextUtil.ellipsisMiddleAuto before layout, and maxLines
            // = 1 keeps the row a single line even if the shortened text is still too wide.
            Text(
                text = TextUtil.ellipsisMiddleAuto(
                    item.address,
                    38
                ),
                style = MaterialTheme.typography.subtitle1,
                color = ThemeColors.getPrimaryText(MaterialTheme.colors),
                maxLines = 1
            )
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.balance),
                    color = ThemeColors.getPrimaryText(MaterialTheme.colors)
                )
                Text(
                    text = item.balance,
                    color = ThemeColors.getSecondaryText(MaterialTheme.colors),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TypographyStyles.addressStyle(MaterialTheme.typography).copy(fontSize = 18.sp)
                )
            }
        }
        // Only a visual cue; the row has no click handler of its own, so taps are handled by
        // whatever SubAddressBottomSheet wraps around each item.
        Image(
            painter = painterResource(id = R.drawable.ic_arrow_right),
            contentDescription = null,
            contentScale = ContentScale.Fit,
            modifier = Modifier
                .padding(start = 10.dp)
        )
    }
}

/**
 * Connects the view model to the UI. Each LiveData is read with observeAsState, so any new value
 * recomposes the screen. The sheet state and the coroutine scope are remembered across
 * recompositions, and the two dialogs are shown or hidden purely from view-model flags.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun MessageSignScreen(
    bundle: Bundle?
) {
    // The unchecked cast throws ClassCastException if the screen is hosted by a context that is
    // not a FragmentActivity. finish() and getSignHash both rely on it being an activity.
    val context =
        LocalContext.current as FragmentActivity
    // Missing bundle, missing key, or a key mapped to null all give an empty coin. For example, a
    // null bundle short-circuits to null and the elvis turns it into "".
    val coin = bundle?.getString("coin","") ?: ""
    // viewModel() keeps one instance per ViewModelStoreOwner, so the factory and its coin only
    // take effect the first time. Later recompositions get the same instance back even if the
    // bundle changed.
    val viewModel = viewModel<MessageSignViewModel>(
        factory = MessageSignViewModelFactory(
            coin
        )
    )
    // The initial values here are what the UI shows before the LiveData first emits. balance
    // starts as "", which overrides the "--" default of MessageSignContent.
    val address by viewModel.receiveAddress.observeAsState("")
    val balance by viewModel.balance.observeAsState("")
    val message by viewModel.message.observeAsState("")
    viewModel.publicKeyHex.observeAsState("")
    val sheetList by viewModel.subAddresses.observeAsState(listOf())

    // The sign button is enabled as soon as the message has at least one character. Whitespace
    // counts, so "  " enables it.
    val showNew = message.isNotEmpty()
    // validFlag drives the password dialog. Both dialog callbacks below reset it to false, which
    // hides the dialog on the next recomposition.
    val showPwdDialog by viewModel.validFlag.observeAsState(false)
    // While hasAddressFlag is true the finger-change dialog stays composed. Its callbacks go to
    // the view model, which is expected to clear the flag.
    val showFingerChangeDialog by viewModel.hasAddressFlag.observeAsState(false)
    val messageErrorFlag by viewModel.messageErrorFlag.observeAsState(false)
    // utxoSupported decides whether the address card is tappable and shows an arrow. Only then can
    // the sub-address sheet be opened.
    val coinUTXO by viewModel.utxoSupported.observeAsState(false)
    val coinType by viewModel.coinType.observeAsState("")
    val scope = rememberCoroutineScope()
    // Never reassigned, so the sheet is always built with skipHalfExpanded = true and opens
    // straight to fully expanded.
    val bottomDialogShow by remember {
        mutableStateOf(true)
    }
    // Starts Hidden, so the sheet only appears after onSelectAddress calls show().
    val state = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = bottomDialogShow
    )
    AppTheme {
        // Positional arguments: title, items, sheet state, item-click handler, dismiss handler,
        // item renderer, then the screen body as trailing content behind the sheet.
        SubAddressBottomSheet(
            R.string.select_address,
            sheetList,
            state,
            { item: SubAddress ->
                viewModel.setAddress(item.address)
                // Address and balance are set from the same picked item, so the card never shows a
                // balance from a different sub-address.
                viewModel.setBalance(item.balance)
                // show() and hide() are suspend functions that animate the sheet, so each call
                // runs in a coroutine tied to this composition.
                scope.launch { state.hide() }
            },
            {
                // Dismissing without picking only hides the sheet; address and balance keep their
                // previous values.
                scope.launch { state.hide() }
            },
            { item: SubAddress ->
                ItemRow(item = item)
            }
        ) {
            // The message text is passed as the password parameter and edited through
            // onValuePwdChange. Each keystroke goes to setMessage and comes back through the
            // message LiveData, so the field only changes when the view model emits.
            MessageSignContent(
                password = message,
                address = address,
                balance = balance,
                addressSelectable = coinUTXO,
                pwdWrong = messageErrorFlag,
                coinType = coinType,
                onValuePwdChange = {
                    viewModel.setMessage(it)
                },
                signEnabled = showNew,
                onSelectAddress = {
                    scope.launch { state.show() }
                },
                onSign = {
                    viewModel.validPWD()
                },
                onFinish = {
                    context.finish()
                }
            )
        }
        // Only composed while the flag is true; removing it from composition is what closes the
        // dialog.
        if (showFingerChangeDialog) {
            ViaDialog(
                titleRes = R.string.finger_changed_title,
                message = stringResource(R.string.finger_changed_tips),
                confirmRes = R.string.confirm,
                onConfirm = {
                    viewModel.onFingerChangeConfirm()
                },
                onCancel = {
                    viewModel.onFingerChangeCancel()
                }
            )
        }
        // Unlike the dialog above, this one is always composed and gets visibility through show.
        // Both cancel and confirm write false straight into validFlag.
        viaPasswordDialogForKey(
            show = showPwdDialog,
            onResult = { pwd: String ->
                viewModel.getSignHash(context, pwd, coinType)
            },
            onCancel = {
                viewModel.validFlag.value = false
            },
            onConfirm = {
                viewModel.validFlag.value = false
            }
        )
    }
}

/**
 * Stateless layout of the signing form. All data and actions come in as parameters, and the
 * defaults allow calling it with no arguments. The Scaffold's content padding is ignored, as the
 * lint suppression notes.
 */
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
fun MessageSignContent(
    password: String = "",
    address: String = "",
    balance: String = "--",
    addressSelectable: Boolean = false,
    pwdWrong: Boolean = false,
    coinType: String = "",
    onValuePwdChange: (String) -> Unit = {},
    signEnabled: Boolean = false,
    onSelectAddress: () -> Unit = {},
    onSign: () -> Unit = {},
    onFinish: () -> Unit = {}
) {
    // The top bar's back action reuses onFinish, the same callback that closes the hosting
    // activity.
    Scaffold(
        topBar = {
            TopBar(title = stringResource(id = R.string.sign_message), onBackClick = onFinish)
        },
        content = {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
            ) {
                ViaDivider()
                Spacer(modifier = Modifier.height(15.dp))
                Text(
                    text = stringResource(R.string.message_desc),
                    style = MaterialTheme.typography.subtitle1,
                    modifier = Modifier.padding(horizontal = 20.dp),
                    color = ThemeColors.getPrimaryText(MaterialTheme.colors)
                )
                Spacer(modifier = Modifier.height(15.dp))
                ViaThinDivider()
                Spacer(modifier = Modifier.height(20.dp))
                Text(
                    text = stringResource(R.string.coin),
                    style = MaterialTheme.typography.subtitle1,
                    modifier = Modifier
                        .padding(horizontal = 20.dp),
                    color = ThemeColors.getSecondaryText(MaterialTheme.colors)
                )
                Spacer(modifier = Modifier.height(15.dp))
                Row(
                    modifier = Modifier
                        .padding(horizontal = 20.dp)
                        .fillMaxWidth()
                        .background(
                            color = ThemeColors.getCardBackground(MaterialTheme.colors),
                            shape = RoundedCornerShape(8.dp)
                        )
                        .padding(horizontal = 15.dp, vertical = 9.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The icon and name both come from coinType. With the initial "" state, this
                    // shows whatever ResourceUtil and AppModule return for an empty type.
                    Image(
                        painter = painterResource(ResourceUtil.getResourceId(coinType)),
                        contentScale = ContentScale.None,
                        contentDescription = null
                    )
                    Text(
                        text = AppModule.getChainFullName(coinType),
                        modifier = Modifier.padding(horizontal = 10.dp),
                        style = MaterialTheme.typography.subtitle1,
                        color = ThemeColors.getSecondaryText(MaterialTheme.colors)
                    )
                }
                Spacer(modifier = Modifier.height(20.dp))
                Text(
                    text = stringResource(R.string.address),
                    style = MaterialTheme.typography.subtitle1,
                    modifier = Modifier.padding(horizontal = 20.dp),
                    color = ThemeColors.getSecondaryText(MaterialTheme.colors)
                )
                Spacer(modifier = Modifier.height(15.dp))
                // Modifier order matters here. The outer 20dp padding comes before clickable, so
                // the margin is not tappable. The background and inner 15dp padding come after, so
                // the whole card surface is the touch target. With enabled = addressSelectable
                // false, taps do nothing.
                Row(
                    modifier = Modifier
                        .padding(horizontal = 20.dp)
                        .clickable(
                            enabled = addressSelectable,
                            onClick = {
                                onSelectAddress.invoke()
                            }
                        )
                        .fillMaxWidth()
                        .background(
                            color = ThemeColors.getCardBackground(MaterialTheme.colors),
                            shape = RoundedCornerShape(8.dp)
                        )
                        .padding(horizontal = 15.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // padding(vertical = 15.dp) is applied here and not on the Row, so the card's
                    // height comes from this column. weight(1f) leaves room for the optional
                    // arrow.
                    Column(
                        modifier = Modifier
                            .padding(vertical = 15.dp)
                            .weight(1f)
                    ) {
                        // Uses a limit of 33, tighter than the 38 in ItemRow, and also sets
                        // TextOverflow.Ellipsis as a fallback if the shortened text still
                        // overflows.
                        Text(
                            text = TextUtil.ellipsisMiddleAuto(
                                address,
                                33
                            ),
                            style = MaterialTheme.typography.subtitle1,
                            color = ThemeColors.getPrimaryText(MaterialTheme.colors),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = stringResource(R.string.balance),
                                color = ThemeColors.getPrimaryText(MaterialTheme.colors)
                            )
                            Text(
                                text = balance,
                                color = ThemeColors.getPrimaryText(MaterialTheme.colors),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = TypographyStyles.addressStyle(MaterialTheme.typography).copy(fontSize = 18.sp)
                            )
                        }
                    }
                    // The arrow appears under the same condition that enables the click, so the
                    // card only looks tappable when it is.
                    if (addressSelectable) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_arrow_right),
                            contentDescription = null,
                            contentScale = ContentScale.Fit,
                            modifier = Modifier
                                .padding(start = 10.dp)
                        )
                    }
                }
                Spacer(modifier = Modifier.height(20.dp))
                Text(
                    text = stringResource(R.string.message_str),
                    style = MaterialTheme.typography.subtitle1,
                    modifier = Modifier
                        .padding(horizontal = 20.dp),
                    color = ThemeColors.getSecondaryText(MaterialTheme.colors)
                )
                Spacer(modifier = Modifier.height(15.dp))
                // The fixed height of 150dp keeps the field the same size whatever its length.
                // Longer messages scroll inside the field, while the outer Column handles
                // scrolling of the page.
                TextField(
                    value = password,
                    modifier = Modifier
                        .padding(horizontal = 20.dp)
                        .fillMaxWidth()
                        .height(150.dp)
                        .background(
                            ThemeColors.getCardBackground(MaterialTheme.colors),
                            shape = RoundedCornerShape(8.dp)
                        ),
                    textStyle = MaterialTheme.typography.body1,
                    onValueChange = onValuePwdChange,
                    placeholder = {
                        Text(text = stringResource(R.string.message_hint))
                    },
                    shape = RoundedCornerShape(8.dp),
                    colors = TextFieldDefaults.textFieldColors(
                        textColor = ThemeColors.getSecondaryText(colors = MaterialTheme.colors),
                        backgroundColor = ThemeColors.getCardBackground(MaterialTheme.colors),
                        cursorColor = ThemeColors.getCursor(MaterialTheme.colors),
                        focusedIndicatorColor = ThemeColors.getIndicator(MaterialTheme.colors),
                        unfocusedIndicatorColor = ThemeColors.getIndicator(MaterialTheme.colors)
                    )
                )
                // pwdWrong comes from messageErrorFlag. The text appears directly under the
                // message field and adds 5dp of spacing only when shown.
                if (pwdWrong) {
                    Spacer(modifier = Modifier.height(5.dp))
                    Text(
                        text = stringResource(R.string.password_incorrect),
                        modifier = Modifier.padding(horizontal = 20.dp),
                        color = ThemeColors.getError(MaterialTheme.colors),
                        style = MaterialTheme.typography.subtitle2
                    )
                }
                Spacer(modifier = Modifier.height(40.dp))
                // signEnabled comes from the message being non-empty. onSign only starts
                // validation; the password dialog appears once validFlag turns true.
                ViaBottomButton(R.string.sign, signEnabled, onSign)
            }
        }
    )
}
