/*
 * Builds a preferences screen in Jetpack Compose in two layers. A stateless PreferenceScreen only
 * draws rows from plain values and reports taps through callbacks. A stateful PreferenceScreen
 * reads those values from PreferenceViewModel LiveData and the shared MainState, then wires each
 * callback to navigation, activity launches or view model toggles. Rows come from EntranceRow,
 * which is clickable as a whole, and from two SwitchRow overloads, whose state changes only
 * through their switch callbacks. The stateful layer also owns two dialogs: one driven by the view
 * model's permissionDenied flag, and one driven by a local flag that is set when the
 * small-transaction label is tapped.
 */
package com.walletconnect

import android.annotation.SuppressLint
import android.app.Activity
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.ComposeM3Activity
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.compose.modules.mine.preference.PreferenceViewModel
import com.dallavan.wallet.util.MMKVUtil

/**
 * Draws a 54dp navigation row with the title on the left and, on the right, an optional subtitle
 * plus a fixed image drawn at its intrinsic size (ContentScale.None). clickable is applied before
 * padding, so taps register across the full row width, including the 20dp side insets.
 */
@Composable
fun EntranceRow(
    @StringRes titleRes: Int = 2131887182,
    subtitle: String = "",
    onClick: () -> Unit = {}
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp)
            .clickable { onClick() }
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(titleRes),
            color = ThemeColors.titleColor(MaterialTheme.colors),
            style = TypographyStyles.titleStyle(MaterialTheme.typography)
        )
        Row(
            modifier = Modifier.fillMaxHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // An empty subtitle drops both the text and its 10dp spacer, so the image sits flush
            // at the right edge.
            if (subtitle.isNotEmpty()) {
                Text(
                    text = subtitle,
                    color = ThemeColors.subtitleColor(MaterialTheme.colors),
                    style = MaterialTheme.typography.subtitle2
                )
                Spacer(Modifier.width(10.dp))
            }

            Image(
                painter = painterResource(2131231052),
                contentDescription = null,
                contentScale = ContentScale.None,
            )
        }
    }
}

/**
 * Every value shown arrives as a parameter and every tap leaves through a callback, so the
 * defaults let this render without any view model. Rows appear in a fixed order inside a
 * vertically scrolling Column, grouped by thick and thin dividers.
 */
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
fun PreferenceScreen(
    @StringRes languageRes: Int = R.string.language_2,
    currencyUnit: String = "CNY",
    systemMsgChecked: Boolean = true,
    chinaChecked: Boolean = false,
    marketChecked: Boolean = false,
    displayMode: Int = 1,
    smallTxChecked: Boolean = false,
    onCurrencyUnitClick: () -> Unit = {},
    onLanguageClick: () -> Unit = {},
    onMarketToggle: () -> Unit = {},
    onSystemPushToggle: () -> Unit = {},
    onOpenM3: () -> Unit = {},
    onHideSmallTxToggle: () -> Unit = {},
    onShowDialog: () -> Unit = {},
    onBack: () -> Unit = {}
) {
    Scaffold(topBar = {
        TopBar(
            title = stringResource(2131887180),
            onBackClick = onBack
        )
    }) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // 计价单位
            ViaThickDivider()
            EntranceRow(
                titleRes = 2131887182,
                subtitle = currencyUnit,
                onClick = onCurrencyUnitClick
            )

            // A languageRes of 0 gives an empty subtitle instead of calling stringResource(0),
            // which would throw. 0 is also the value the stateful screen passes before
            // languageChecked emits.
            ViaThinDivider()

            // 语言
            EntranceRow(
                titleRes = 2131886766,
                subtitle = if (languageRes == 0) "" else stringResource(languageRes),
                onClick = onLanguageClick
            )

            ViaThinDivider()

            // displayMode -1 shows system default and 2 shows dark. Any other value shows light,
            // including the default 1, 0 or 3. Tapping this row calls onOpenM3.
            EntranceRow(
                titleRes = 2131887483,
                subtitle = stringResource(
                    when (displayMode) {
                        -1 -> R.string.system_default
                        2 -> R.string.dark
                        else -> R.string.light
                    }
                ),
                onClick = onOpenM3
            )

            // This thick divider, given an explicit theme divider colour, separates the navigation
            // rows above from the switch rows below.
            ViaThickDivider(
                color = ThemeColors.dividerColor(MaterialTheme.colors)
            )

            // 系统消息推送
            SwitchRow(
                titleRes = 2131887465,
                checked = systemMsgChecked,
                onCheckedChange = onSystemPushToggle
            )

            ViaThinDivider()

            // When chinaChecked is true, both the market switch and its divider are left out, so
            // marketChecked and onMarketToggle then have no visible effect.
            if (!chinaChecked) {
                // 显示行情
                SwitchRow(
                    titleRes = 2131886702,
                    checked = marketChecked,
                    onCheckedChange = onMarketToggle
                )

                ViaThinDivider()
            }

            // 隐藏小额交易记录
            val annotatedString = buildAnnotatedString {
                append(stringResource(2131886696))
                append(" ")
                // This id must equal the key used in inlineTextContent below; that entry's content
                // then fills the placeholder after the title and space.
                appendInlineContent(id = "imageId")
            }
            // Reserves a 14sp by 14sp box centred on the text line, drawn by
            // PreferenceScreenSingletons.inlineImageContent. Because the size is in sp, the box
            // scales with the user's font size like the surrounding text.
            val inlineTextContent = mapOf("imageId" to InlineTextContent(
                Placeholder(
                    14.sp,
                    14.sp,
                    PlaceholderVerticalAlign.TextCenter
                ),
                PreferenceScreenSingletons.inlineImageContent
            ))
            // Uses the inline-content overload, so tapping the label calls onShowDialog while only
            // the switch calls onHideSmallTxToggle.
            SwitchRow(
                text = annotatedString,
                inlineContent = inlineTextContent,
                checked = smallTxChecked,
                onTextClick = onShowDialog,
                onCheckedChange = onHideSmallTxToggle
            )
        }
    }
}

/**
 * Must be hosted where LocalContext is an Activity: the context is cast directly, and the cast
 * throws otherwise. That Activity is later used to start other activities and to finish on back.
 * The view model is scoped to the current ViewModelStoreOwner, so composables under the same owner
 * share one PreferenceViewModel instance.
 */
@Composable
fun PreferenceScreen(
    appState: MutableState<MainState>,
    navController: NavHostController
) {
    val act = LocalContext.current as Activity
    val vm = LocalViewModelStoreOwner.current
        ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
    val preferenceViewModel: PreferenceViewModel = viewModel(vm)

    // An observeAsState argument is only the value used until the LiveData first emits. Here
    // language starts at 0 (empty subtitle), China mode is off and market is shown.
    val languageChecked = preferenceViewModel.languageChecked.observeAsState(0)
    val chinaMode = preferenceViewModel.chinaMode.observeAsState(false)
    val marketShow = preferenceViewModel.marketShow.observeAsState(true)
    // The two switch states start from the values stored under these MMKVUtil keys, with defaults
    // of true and false, so the first frame shows the stored setting rather than a fixed value.
    val systemPushEnabled =
        preferenceViewModel.systemPushEnabled.observeAsState(MMKVUtil.getBool("key_system_msg_enable", true))
    val hideSmallTransactions =
        preferenceViewModel.hideSmallTransactions.observeAsState(MMKVUtil.getBool("key_hide_small_transactions", false))
    val permissionDenied = preferenceViewModel.permissionDenied.observeAsState(false)
    // Flag for the explanatory dialog. It lives only in this composition's remember, not in the
    // view model.
    val showDialog = remember { mutableStateOf(false) }
    ContentSurface {
        // Reading appState.value here makes the screen recompose when MainState's currency unit or
        // mode changes. Currency unit navigates within navController's graph, while language and
        // display mode start other activities. Back finishes the hosting Activity instead of
        // popping the back stack.
        PreferenceScreen(
            languageRes = languageChecked.value,
            currencyUnit = appState.value.currencyUnit,
            systemMsgChecked = systemPushEnabled.value,
            chinaChecked = chinaMode.value,
            marketChecked = marketShow.value,
            displayMode = appState.value.mode,
            smallTxChecked = hideSmallTransactions.value,
            onCurrencyUnitClick = {
                navController.navigate("preference/currency_unit")
            },
            onLanguageClick = {
                ComposeMainActivity.start(act, "preference/choose_language")
            },
            onMarketToggle = { preferenceViewModel.toggleMarketShow(act) },
            onSystemPushToggle = { preferenceViewModel.toggleSystemPush() },
            onOpenM3 = { ComposeM3Activity.start(act, M3Routes.displayModeRoute()) },
            onHideSmallTxToggle = { preferenceViewModel.toggleHideSmallTransactions() },
            onShowDialog = { showDialog.value = true },
            onBack = { act.finish() }
        )
        // The dialog shows while permissionDenied is true. Both buttons clear the flag first,
        // since otherwise the dialog would stay on screen. Confirm then opens settings through
        // SettingsNavigator.gotoSetting.
        if (permissionDenied.value) {
            ViaDialog(
                titleRes = 2131887201,
                message = stringResource(2131887098),
                cancelRes = 2131887097,
                onCancel = { preferenceViewModel.permissionDenied.value = false },
                onConfirm = {
                    preferenceViewModel.permissionDenied.value = false
                    SettingsNavigator.gotoSetting(act)
                })
        }
        // The only way this dialog closes is its confirm button, which sets showDialog back to
        // false.
        if (showDialog.value) {
            ViaMessageDialog(
                title = stringResource(2131886696),
                content = stringResource(2131886698),
                buttonText = stringResource(2131886700),
                onConfirm = { showDialog.value = false }
            )
        }
    }
}

/**
 * Fixed-text switch row in which the row itself is not clickable; only ViaSwitch receives taps.
 * onCheckedChange carries no value, so the new state must come back through checked from the
 * caller, as the view model toggles do.
 */
@Composable
fun SwitchRow(
    @StringRes titleRes: Int = 2131887465,
    checked: Boolean = false,
    onCheckedChange: () -> Unit = {}
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp)
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(titleRes),
            color = ThemeColors.titleColor(MaterialTheme.colors),
            style = TypographyStyles.titleStyle(MaterialTheme.typography)
        )
        ViaSwitch(checked, onCheckedChange)
    }
}

/**
 * Switch row whose label is an AnnotatedString with inline content, and whose label handles taps
 * separately from the switch.
 */
@Composable
fun SwitchRow(
    text: AnnotatedString,
    inlineContent: Map<String, InlineTextContent>,
    checked: Boolean = false,
    onTextClick: () -> Unit = {},
    onCheckedChange: () -> Unit = {}
) {
    // weight(1f) gives the label all the width the switch leaves, so long text wraps instead of
    // pushing the switch out. padding comes before clickable, so the 10dp gap before the switch
    // ignores taps. A remembered interaction source with a null indication keeps the label tap
    // without a ripple.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp)
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 点击文字（无点击效果）
        Text(
            text = text,
            modifier = Modifier
                .weight(1f)
                .padding(end = 10.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onTextClick
                ),
            color = ThemeColors.titleColor(MaterialTheme.colors),
            inlineContent = inlineContent,
            style = TypographyStyles.titleStyle(MaterialTheme.typography)
        )
        ViaSwitch(checked, onCheckedChange)
    }
}
