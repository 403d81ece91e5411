/*
 * Renders the receive-payment screen for one token. ReceivingAddressScreen reads the token and
 * options from a Bundle, gets ReceivingAddressViewModel through its factory, and collects its
 * flows (address, QR code, BTC address lists, status text, backup flag, loading) as Compose state.
 * For BTC it shows three address-type tabs bound to a three-page HorizontalPager; for any other
 * token it renders ReceiveAddressScreen directly with the single address and QR image.
 * ReceiveAddressScreen lays out the amount, QR code, address, hints and a row of FuncItem buttons,
 * and AddressTab draws each BTC tab. Amount and unit text live in three-slot arrays owned by the
 * entry screen, one slot per page, and remembered boolean flags drive the backup, password and
 * warning dialogs through action objects.
 */
package com.walletconnect

import com.dallavan.wallet.compose.ui.composable.dialog.pwddialog.viaPasswordDialog
import android.annotation.SuppressLint
import android.os.Bundle
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dallavan.wallet.R
import com.dallavan.wallet.base.extension.clickableNoRipple
import com.dallavan.wallet.compose.modules.assets.viewmodel.ReceivingAddressViewModel
import com.dallavan.wallet.compose.modules.assets.viewmodel.ReceivingAddressViewModelFactory
import com.dallavan.wallet.model.response.wallet.ChainItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.CopyUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.cache.CustomNetCacheUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * 接收地址页 Compose UI
 */

// ==================== 函数组件 ====================

/**
 * Tab 项组件
 */
@Composable
fun AddressTab(isSelected: Boolean, title: String, onClick: () -> Unit) {
    // Selection changes shape, colour, padding and font weight together. A selected tab is a 4dp
    // rounded chip on the card colour with 12dp side padding, and an unselected one is flat text
    // on the tab background with no padding.
    val colors = MaterialTheme.colors
    // The click uses a remembered interaction source with a null indication, so taps show no
    // ripple, and the same source is kept across recompositions.
    Box(
        modifier = Modifier
            .height(32.dp)
            .clip(RoundedCornerShape(if (isSelected) 4.dp else 0.dp))
            .background(if (isSelected) colors.cardBackground else colors.tabBackground)
            .padding(horizontal = if (isSelected) 12.dp else 0.dp)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) { onClick() },
        contentAlignment = Alignment.Center
    ) {
        // maxLines = 1 keeps each tab one line high inside the fixed 32dp box, so longer titles
        // are cut off instead of wrapping.
        Text(
            text = title,
            color = if (isSelected) colors.textPrimary else colors.textTertiary,
            fontSize = 16.sp,
            fontWeight = if (isSelected) FontWeight.W600 else FontWeight.Normal,
            maxLines = 1
        )
    }
}

/**
 * 功能按钮组件
 */
@Composable
fun FuncItem(title: String, ico: Int, onClick: () -> Unit = {}) {
    // Draws an icon above a caption as one tappable column with no ripple. ico must be a drawable
    // resource id because it goes straight to painterResource, and onClick does nothing by
    // default.
    val colors = MaterialTheme.colors
    Column(
        modifier = Modifier
            .padding(start = 0.dp, top = 15.dp, end = 0.dp, bottom = 10.dp)
            .clickableNoRipple { onClick() },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(painter = painterResource(ico), contentDescription = null)
        Spacer(modifier = Modifier.height(4.dp))
        // The 20dp side padding is on the caption, not the column, so it widens the tappable
        // column and spaces the buttons apart in the SpaceEvenly row of ReceiveAddressScreen.
        Text(
            text = title,
            modifier = Modifier.padding(horizontal = 20.dp),
            color = colors.textSecondary,
            fontSize = 12.sp
        )
    }
}

// ==================== 主页面 Composable ====================

/**
 * 收款地址内容：金额、二维码、地址与功能按钮
 */
@Composable
fun ReceiveAddressScreen(
    activity: FragmentActivity,
    title: String = stringResource(id = 2131887325),
    text2: String = stringResource(id = 2131887242),
    isKDA: Boolean = false, // 是否是 KDA 币
    kdaChain: Int = 0, // KDA 链 ID
    address: String, // 收款地址
    qrImage: ImageBitmap?, // 二维码图片
    text1: String = "", // 金额
    unit: String = "", // 金额单位
    isTip: Boolean = false, // 是否显示切换列表按钮
    money: String = "", // 提示文本
    money1: Boolean = true, // 是否显示输入金额按钮
    onSwitchListClick: () -> Unit = {}, // 切换列表回调
    onShowAmountInputBottom: () -> Unit, // 显示输入金额底部弹窗回调
    onShareClick: () -> Unit // 分享回调
) {
    // Holds no state of its own. Every value shown comes from the parameters and every action goes
    // out through the callbacks, except the copy button, which calls copyAddress with activity and
    // address itself.
    val colors = MaterialTheme.colors
    val typography = MaterialTheme.typography

    // The whole content scrolls vertically, so the two cards can grow with the optional rows below
    // without being clipped on short screens.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(10.dp))

        // 标题、金额与二维码区域
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(colors.cardBackground, RoundedCornerShape(8.dp))
                .padding(horizontal = 20.dp, vertical = 25.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = title,
                color = colors.textSecondary,
                fontSize = 16.sp
            )

            // The amount row appears only when text1 and unit are both non-empty. With text1 "0.5"
            // and unit "BTC" both are shown side by side, while a non-empty text1 with an empty
            // unit shows neither.
            if (text1.isNotEmpty() && unit.isNotEmpty()) {
                Spacer(modifier = Modifier.height(5.dp))
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                    Text(
                        text = text1,
                        color = colors.textPrimary,
                        fontSize = 26.sp,
                        style = typography.amountStyle
                    )
                    Spacer(modifier = Modifier.width(5.dp))
                    // The 6dp top padding lowers the smaller 17sp unit text toward the baseline of
                    // the 26sp amount beside it.
                    Text(
                        text = unit,
                        modifier = Modifier.padding(top = 6.dp),
                        color = colors.textPrimary,
                        fontSize = 17.sp
                    )
                }
            }

            Spacer(modifier = Modifier.height(10.dp))

            // 二维码区域
            if (qrImage != null) {
                // Drawn only when qrImage is non-null; when it is null the card ends after the
                // spacer. The 150dp image centred in a 160dp box leaves a 5dp frame of
                // qrBackground on every side.
                Box(
                    modifier = Modifier
                        .size(160.dp)
                        .background(colors.qrBackground, RoundedCornerShape(12.dp)),
                    contentAlignment = Alignment.TopStart
                ) {
                    Image(
                        bitmap = qrImage,
                        contentDescription = null,
                        modifier = Modifier
                            .size(150.dp)
                            .align(Alignment.Center)
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(10.dp))

        // 地址与功能按钮区域
        Column(
            modifier = Modifier
                .background(colors.cardBackground, RoundedCornerShape(8.dp))
                .padding(top = 20.dp)
        ) {
            // text2 takes weight 1f, so it fills the row and wraps. When isTip is true, the switch
            // button keeps its natural width at the right end.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 提示文本
                Text(
                    text = text2,
                    modifier = Modifier.weight(1f),
                    color = colors.textSecondary,
                    fontSize = 14.sp
                )

                // 切换列表按钮
                if (isTip) {
                    // This row exists only when isTip is true, and tapping its icon or label calls
                    // onSwitchListClick.
                    Row(
                        modifier = Modifier.clickableNoRipple { onSwitchListClick() },
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Image(
                            painter = painterResource(id = 2131231237),
                            contentDescription = null
                        )
                        Spacer(modifier = Modifier.width(5.dp))
                        Text(
                            text = stringResource(id = 2131887255),
                            color = colors.textLink,
                            fontSize = 12.sp
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(5.dp))

            // 收款地址
            Text(
                text = address,
                modifier = Modifier.padding(horizontal = 20.dp),
                color = colors.textPrimary,
                fontSize = 14.sp,
                fontWeight = FontWeight.W500
            )

            // 提示文本
            if (money.isNotEmpty()) {
                // money is shown as a tinted chip only when it is non-empty. The padding before
                // the background insets the shape 20dp from the card edge, and the padding after
                // it places the text 15dp by 5dp inside the shape.
                Spacer(modifier = Modifier.height(5.dp))
                Text(
                    text = money,
                    modifier = Modifier
                        .padding(horizontal = 20.dp)
                        .background(colors.tipBackground, MaterialTheme.shapes.large)
                        .padding(horizontal = 15.dp, vertical = 5.dp),
                    color = colors.textTertiary,
                    fontSize = 12.sp
                )
            }

            // KDA 相关提示
            if (isKDA) {
                // When isKDA is true, a label and the numeric kdaChain are added under the
                // address. kdaChain is printed as is, so the default 0 appears as "0".
                Spacer(modifier = Modifier.height(20.dp))
                Text(
                    text = stringResource(id = 2131886346),
                    modifier = Modifier.padding(horizontal = 20.dp),
                    color = colors.textSecondary,
                    fontSize = 14.sp
                )
                Spacer(modifier = Modifier.height(5.dp))
                Text(
                    text = kdaChain.toString(),
                    modifier = Modifier.padding(horizontal = 20.dp),
                    color = colors.textPrimary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W500
                )
            }

            Spacer(modifier = Modifier.height(20.dp))

            // 分隔线
            ViaThinDivider(colors.dividerColor, 0.5.dp, Modifier.fillMaxWidth())

            // 功能按钮行
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 复制
                FuncItem(
                    title = stringResource(id = 2131886448),
                    ico = 2131231197,
                    onClick = { copyAddress(activity, address) }
                )

                // 输入金额
                if (money1) {
                    // Each vertical divider sits before the button it separates. When money1 is
                    // false, the amount button and its divider both disappear, and exactly one
                    // divider is left between copy and share.
                    ViaThinDivider(colors.dividerColor, 0.5.dp, Modifier.width(0.5.dp).height(31.dp))
                    FuncItem(
                        title = stringResource(id = 2131887378),
                        ico = 2131231198,
                        onClick = onShowAmountInputBottom
                    )
                }

                // 分享
                ViaThinDivider(colors.dividerColor, 0.5.dp, Modifier.width(0.5.dp).height(31.dp))
                // Share is always present. onShareClick takes no arguments, so anything it shares
                // must be captured by the caller.
                FuncItem(
                    title = stringResource(id = 2131887253),
                    ico = 2131231199,
                    onClick = onShareClick
                )
            }
        }
    }
}

/**
 * Copies the address through CopyUtil first and then shows a toast with a string resolved from the
 * given context. Only Context behaviour is needed here, so any Context works.
 */
private fun copyAddress(activity: android.content.Context, address: String) {
    val title = activity.getString(2131886449)
    CopyUtil.copy(address)
    ToastUtil.show(title)
}

// ==================== 主 Compose 屏幕 ====================

/**
 * 接收地址页入口
 */
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
fun ReceivingAddressScreen(bundle: Bundle?) {
    // The cast requires the screen to be hosted by a FragmentActivity. The activity then goes to
    // the ViewModel factory, the action objects and the string lookups below.
    val activity = LocalContext.current as FragmentActivity

    // 从 bundle 中读取参数
    val tokenItem = bundle?.getSerializable("tokenItem") as TokenItem
    // bundle is non-null from here on, because the cast above cannot succeed on a null result.
    // Missing keys fall back to chain id 0, not-NFT, and address type "legacy".
    val kdaChain = bundle.getInt("chainId", 0)
    val isNFT = bundle.getBoolean("key_is_nft", false)
    val bTCAddressType = bundle.getString("key_btc_address_type", "legacy")

    // 使用工厂创建 ViewModel
    val viewModel: ReceivingAddressViewModel = viewModel(
        factory = ReceivingAddressViewModelFactory(activity, tokenItem)
    )

    // 收集 Flow 状态
    val isLoading by viewModel.loading.collectAsStateWithLifecycle()
    // The flows other than loading are kept as State objects instead of delegated values, so they
    // can be handed on and read later through .value. btcAddresses, btcQrCodes and tokenDetail are
    // never read here; they are only passed to ReceivingAddressPagerContent and the actions.
    val address = viewModel.address.collectAsStateWithLifecycle()
    val btcAddresses = viewModel.btcAddresses.collectAsStateWithLifecycle()
    val qrImage = viewModel.qrCode.collectAsStateWithLifecycle()
    val btcQrCodes = viewModel.qrCodes.collectAsStateWithLifecycle()
    val showSwitchAddress = viewModel.showStatus.collectAsStateWithLifecycle()
    val protocolInfo = viewModel.statusText.collectAsStateWithLifecycle()
    val tokenDetail = viewModel.tokenDetail.collectAsStateWithLifecycle()

    // BTC 地址类型 Tab 标题
    val btcTabTitle = remember {
        // Three titles indexed 0, 1 and 2, matching the pager pages. They are resolved once
        // through the activity and remembered, and the warning text and the tabs both index into
        // them with selectedTab.
        mutableStateOf(
            arrayOf(
                activity.getString(2131886781),
                activity.getString(2131887033),
                activity.getString(2131887035)
            )
        )
    }

    val scope = rememberCoroutineScope()
    // The initial page comes from the bundle's address type: "legacy" or any unknown value gives
    // page 0, "native" gives page 1, and "nested" gives page 2. pageCount is fixed at 3, and the
    // state is created even for non-BTC tokens, where the pager is never composed.
    val pagerState = rememberPagerState(
        initialPage = when (bTCAddressType) {
            "legacy" -> 0
            "native" -> 1
            "nested" -> 2
            else -> 0
        },
        pageCount = { 3 }
    )
    // derivedStateOf reads currentPage, so readers recompose only when the page index changes, not
    // on every scroll offset. The tab highlight, the BTC warning text, the gradient and the top
    // bar icon all depend on this index.
    val selectedTab by remember { derivedStateOf { pagerState.currentPage } }

    // 金额与单位的可变状态
    val amounts = remember { mutableStateOf(arrayOf("", "", "")) }
    // amounts and units are parallel three-slot arrays, one slot per BTC page. The non-BTC path
    // reads slot 0 and passes index 0 to AmountInputAction and ShareReceiveAction. Compose sees a
    // change only when a new array is assigned to the State; writing into an element in place does
    // not trigger recomposition.
    val units = remember { mutableStateOf(arrayOf("", "", "")) }

    // 对话框状态
    val passwordDialogVisible = remember { mutableStateOf(false) }
    // The password dialog and the unsafe warning start hidden. Only the action objects below
    // receive these flags.
    val unsafeTipVisible = remember { mutableStateOf(false) }

    // 备份状态
    val isBackedUp = viewModel.backedUp.collectAsStateWithLifecycle()
    // Starts true each time the screen enters composition, so the backup reminder comes back on
    // every visit while backedUp is false. It stays until a handler that holds backupTipVisible
    // sets it to false.
    val backupTipVisible = remember { mutableStateOf(true) }

    // The top bar gets a non-zero iconRes only for UTXO coins in a mnemonic or single-mnemonic
    // wallet, outside NFT mode, with selectedTab at 0. For a non-BTC token, selectedTab stays at
    // the page chosen from key_btc_address_type.
    Scaffold(
        topBar = {
            TopBar(
                title = run {
                    // NFTs get a fixed title string. Other tokens get a format string filled with
                    // the symbol upper-cased with Locale.ROOT, so "eth" becomes "ETH" whatever the
                    // device language.
                    val titleStr = if (isNFT) {
                        stringResource(id = 2131887064)
                    } else {
                        stringResource(2131886382, tokenItem.symbol.uppercase(Locale.ROOT))
                    }
                    titleStr
                },
                iconRes = if (CoinConfigStore.isUtxoCoin(tokenItem) && (StoredKeyUtil.isMnemonic() || StoredKeyUtil.isMnemonicSingle()) && !isNFT && selectedTab == 0) 2131231166 else 0,
                onIconActionClick = ShowReceiveMoreDialogAction(tokenItem, activity),
                onBackClick = FinishActivityAction(activity)
            )
        }
    ) { innerPadding ->
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // The backup reminder is composed while backedUp is false and backupTipVisible is
            // true. Its confirm action receives the password, unsafe-warning and reminder flags
            // together.
            if (!isBackedUp.value && backupTipVisible.value) {
                ViaDialog(
                    titleRes = R.string.backup_not_completed,
                    message = stringResource(R.string.backup_mnemonic_guide_message),
                    confirmRes = R.string.backup_now,
                    onDismiss = HideFlagAction(backupTipVisible),
                    onCancel = HideFlagAction(backupTipVisible),
                    onConfirm = BiometricBackupAction(activity, passwordDialogVisible, unsafeTipVisible, backupTipVisible)
                )
            }

            // 密码输入对话框
            viaPasswordDialog(
                show = passwordDialogVisible.value,
                onResult = BackupPasswordSubmitHandler(activity, passwordDialogVisible),
                onCancel = HideFlagAction(passwordDialogVisible)
            )

            // 不安全提示对话框
            if (unsafeTipVisible.value) {
                // The unsafe warning has no cancel button. Confirming hands both its own flag and
                // the password flag to ResetFlagsAction.
                ViaDialog(
                    titleRes = 2131886265,
                    message = stringResource(id = 2131886629),
                    confirmRes = 2131886422,
                    showCancel = false,
                    onDismiss = HideOtherFlagAction(unsafeTipVisible),
                    onConfirm = ResetFlagsAction(unsafeTipVisible, passwordDialogVisible)
                )
            }

            // ==================== 主体内容 ====================
            Column(
                modifier = Modifier
                    .padding(innerPadding)
                    .fillMaxSize()
                    .background(MaterialTheme.colors.surface),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // 警告提示
                val warningTips = if (isNFT) {
                    // The warning text is chosen in order: NFT, then custom network, then BTC,
                    // then any other chain. For BTC, the selected tab title is added in
                    // parentheses after the chain full name, so on tab 1 it is
                    // btcTabTitle.value[1].
                    stringResource(2131887247, AppModule.getChainFullName(tokenItem.type))
                } else if (tokenItem.isCustom) {
                    // A custom token requires its network to be cached in CustomNetCacheUtil under
                    // tokenItem.chainId, because the lookup result is forced non-null with !!.
                    val customNet: ChainItem = CustomNetCacheUtil.getCustomNetByChainId(tokenItem.chainId)!!
                    stringResource(2131887244, customNet.chainFullName)
                } else if (tokenItem.type == "BTC") {
                    stringResource(
                        2131887244,
                        " " + AppModule.getChainFullName(tokenItem.type) + "(" + btcTabTitle.value[selectedTab] + ") "
                    )
                } else {
                    stringResource(2131887244, AppModule.getChainFullName(tokenItem.type))
                }

                ViaWarningTip(warningTips)
                Spacer(modifier = Modifier.height(20.dp))

                // ==================== BTC 选择地址类型 ====================
                if (tokenItem.type == "BTC") {
                    // The tab strip sits in a fixed 32dp box, so the gradient overlay can be
                    // aligned to the right edge above the scrolling row.
                    Box(
                        modifier = Modifier
                            .height(32.dp)
                            .fillMaxWidth()
                    ) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 20.dp)
                                .background(MaterialTheme.colors.surface)
                                .horizontalScroll(rememberScrollState()),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Tapping a tab only animates the pager, and selectedTab then follows
                            // currentPage. Tabs and pages therefore cannot disagree, and swiping
                            // the pager moves the highlight the same way.
                            AddressTab(selectedTab == 0, btcTabTitle.value[0]) { scope.launch { pagerState.animateScrollToPage(0) } }
                            Spacer(modifier = Modifier.width(20.dp))
                            AddressTab(selectedTab == 1, btcTabTitle.value[1]) { scope.launch { pagerState.animateScrollToPage(1) } }
                            Spacer(modifier = Modifier.width(20.dp))
                            AddressTab(selectedTab == 2, btcTabTitle.value[2]) { scope.launch { pagerState.animateScrollToPage(2) } }
                        }

                        // 右侧渐变遮罩，提示可横向滚动
                        if (selectedTab != 2) {
                            // The 52dp gradient fades the row into the surface colour at the right
                            // to show that more tabs follow. It is hidden once the last tab, index
                            // 2, is selected.
                            Box(
                                modifier = Modifier
                                    .align(Alignment.CenterEnd)
                                    .fillMaxHeight()
                                    .width(52.dp)
                                    .background(
                                        Brush.horizontalGradient(
                                            listOf(Color.Transparent, MaterialTheme.colors.surface),
                                            startX = 0f,
                                            endX = 100f
                                        )
                                    )
                            )
                        }
                    }

                    // weight(1f) gives the pager all the height left in the column below the
                    // warning and the tab strip. ReceivingAddressPagerContent is called with the
                    // shared state, and its result is invoked with the pager scope and the page
                    // index to draw that page.
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                    ) { page ->
                        ReceivingAddressPagerContent(
                            activity,
                            address,
                            qrImage,
                            amounts,
                            units,
                            protocolInfo,
                            btcAddresses,
                            btcQrCodes,
                            tokenItem,
                            viewModel,
                            tokenDetail,
                            kdaChain,
                            isNFT
                        )(this, page)
                    }
                } else {
                    // 非 BTC 币种
                    val title = stringResource(id = if (isNFT) 2131887326 else 2131887325)
                    // Outside BTC, the NFT flag picks the title and hint strings, and text1 and
                    // unit come from slot 0. The amount button is offered only for tokens that are
                    // neither NFT nor custom, and the switch-list button follows showStatus.
                    val text2 = stringResource(id = if (isNFT) 2131887246 else 2131887242)

                    ReceiveAddressScreen(
                        activity = activity,
                        title = title,
                        text2 = text2,
                        isKDA = CoinUtil.isKDA(tokenItem),
                        kdaChain = kdaChain,
                        address = address.value,
                        qrImage = qrImage.value,
                        text1 = amounts.value[0],
                        unit = units.value[0],
                        isTip = showSwitchAddress.value,
                        money = protocolInfo.value,
                        money1 = !isNFT && !tokenItem.isCustom,
                        onSwitchListClick = ReceiveListClickAction(activity, tokenItem, protocolInfo, viewModel),
                        onShowAmountInputBottom = AmountInputAction(
                            tokenDetail, activity, amounts, 0, units, address, tokenItem, kdaChain, viewModel
                        ),
                        onShareClick = ShareReceiveAction(address, tokenDetail, activity, amounts, 0, kdaChain, isNFT)
                    )
                }
            }

            // Loading 状态
            if (isLoading) {
                // Composed after the content and the dialogs in the same Box, so the spinner is
                // drawn on top of them while loading is true.
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(24.dp),
                        color = MaterialTheme.colors.progressColor,
                        strokeWidth = 2.dp
                    )
                }
            }
        }
    }
}
