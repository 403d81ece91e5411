/*
 * Shows the detail page for a custom coin or token passed in through a Bundle: its balance, send
 * and receive buttons, and a block-explorer link section. CustomCoinDetailScreen seeds
 * CustomCoinDetailViewModel once from the Bundle and starts a balance refresh. It then passes the
 * observed LiveData values into CustomCoinDetailScaffold, which draws the page. The view model's
 * loading flag is shared state: the edit and set links turn it on, which composes ViaInputDialog,
 * and the dialog's dismiss or confirm turns it off. A confirmed address goes into browserUrl and,
 * when a chain is loaded, onto that chain, which is then saved through CustomNetCacheUtil.
 */
package com.walletconnect

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dallavan.wallet.R
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.compose.modules.custom.customcoindetail.CustomCoinDetailViewModel
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItemCustom
import com.dallavan.wallet.module.wallet.receipt.ReceiveActivity
import com.dallavan.wallet.util.NumberUtils
import com.dallavan.wallet.util.cache.CustomNetCacheUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import kotlinx.coroutines.launch

/**
 * Expects the bundle to hold a TokenItemCustom under the key "TokenItemCustom". The scaffold call
 * unwraps tokenItem with !!, so a missing bundle or entry ends there. The view model's LiveData is
 * read as Compose state, so the screen recomposes whenever the view model posts a new value.
 */
@Composable
fun CustomCoinDetailScreen(bundle: Bundle?) {
    val model: CustomCoinDetailViewModel = viewModel()
    val activity = LocalContext.current as FragmentActivity
    // No initial value is given, so this holds whatever tokenItem the view model currently has,
    // null before seeding.
    val tokenItem = model.tokenItem.observeAsState()
    // Starts as an empty string until the view model posts a balance.
    val balance = model.balance.observeAsState("")
    // "-1" marks an address that is not known yet. While browser equals "-1", the scaffold draws
    // no explorer section below the image at all. An empty string means there is no address and
    // shows the set prompt.
    val browser = model.browserUrl.observeAsState("-1")
    // Despite its name, this flag is passed down as showSet and decides whether the address input
    // dialog is composed.
    val loading = model.loading.observeAsState(false)
    // The scope is tied to this composition, so updates launched in it are cancelled once the
    // screen leaves composition.
    val scope = rememberCoroutineScope()

    // refreshing lives in the view model, which outlives recompositions, so this seeding runs once
    // per view model instead of on every recomposition. The flag is set before any LiveData write,
    // so a recomposition caused by those writes skips the block.
    if (!model.refreshing) {
        model.refreshing = true
        // The nullable cast yields null when the bundle is null or has no entry under the key.
        val token = bundle?.getSerializable("TokenItemCustom") as TokenItemCustom?
        model.tokenItem.value = token
        // The chain and the balance are seeded only when a token arrived. Without one, tokenItem
        // stays null.
        if (token != null) {
            model.loadChainForToken(token)
            // Shows the balance carried in the bundle straight away, before refreshBalances
            // reports a newer one.
            model.balance.value = token.balance
        }
        // The new balance is written inside scope.launch, so the LiveData setValue runs on the
        // composition's coroutine scope, which on Android is the main thread, even if the callback
        // is invoked elsewhere.
        model.refreshBalances { newBalance -> scope.launch { model.balance.value = newBalance } }
    }

    // The trailing lambda is onBack, so the top bar's back action finishes the hosting activity.
    CustomCoinDetailScaffold(
        activity = activity,
        model = model,
        browser = browser.value,
        balance = balance.value,
        tokenItem = tokenItem.value!!,
        showSet = loading.value
    ) {
        activity.finish()
    }
}

/**
 * The content lambda ignores the Scaffold's padding parameter, which the lint suppression covers.
 * showSet decides whether the input dialog is composed. browser follows the "-1", empty, or
 * address convention set up by the caller.
 */
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
fun CustomCoinDetailScaffold(
    activity: FragmentActivity,
    model: CustomCoinDetailViewModel,
    browser: String,
    balance: String,
    tokenItem: TokenItemCustom,
    showSet: Boolean,
    onBack: () -> Unit = {},
) {
    AppTheme {
        // Non-tokens get an empty subtitle and an iconRes of 0. The click handler checks isToken
        // again, so a click from a non-token does nothing.
        Scaffold(
            topBar = {
                TopBar(
                    title = tokenItem.name,
                    showSubtitle = CoinUtil.isToken(tokenItem),
                    subtitle = if (CoinUtil.isToken(tokenItem)) activity.getString(R.string.coin_type_detail) else "",
                    iconRes = if (CoinUtil.isToken(tokenItem)) R.drawable.ic_more else 0,
                    onIconActionClick = {
                        if (CoinUtil.isToken(tokenItem)) {
                            // The action icon of the TopBar opens the info screen; tokens only
                            // show it.
                            ComposeMainActivity.start(
                                activity,
                                "custom/infor",
                                Bundle().apply { putSerializable("TokenItemCustom", tokenItem) }
                            )
                        }
                    },
                    onBackClick = onBack
                )
            },
            content = {
                val colors = MaterialTheme.colors
                val typography = MaterialTheme.typography

                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // A fixed 174dp card. The image and the column inside share the Box, and the
                    // later child, the column, is drawn on top of the image.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(174.dp)
                            .padding(horizontal = 20.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // FillBounds stretches the artwork to the card's exact size, ignoring its
                        // aspect ratio.
                        Image(
                            painter = painterResource(id = R.drawable.custom_token_detail_background),
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.FillBounds
                        )
                        // The column stacks the header row, the balance, the buttons and a bottom
                        // spacer over the background image.
                        Column(
                            modifier = Modifier.fillMaxSize(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // The header row holds the token icon, the type, the chain tag for
                            // tokens only, and an arrow at the end. The row has top padding but no
                            // bottom padding, so the balance follows it directly.
                            Row(
                                modifier = Modifier.fillMaxWidth().padding(20.dp, 20.dp, 20.dp, 0.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                tokenImage(item = tokenItem, size = 24.dp)
                                Spacer(modifier = Modifier.width(5.dp))
                                Text(
                                    text = tokenItem.type,
                                    color = colors.textPrimary(),
                                    fontSize = 20.sp,
                                    style = typography.subtitle2
                                )
                                // 如果是代币-》在代币后面显示代币合约地址对应的区块链的名字而不是代币单位名称
                                Spacer(modifier = Modifier.width(5.dp))
                                if (CoinUtil.isToken(tokenItem)) {
                                    Text(
                                        text = tokenItem.chainFullName,
                                        color = colors.textPrimary(),
                                        modifier = Modifier
                                            .background(
                                                color = colors.tagBackground(),
                                                shape = RoundedCornerShape(2.dp)
                                            )
                                            .padding(horizontal = 5.dp),
                                        style = typography.subtitle2
                                    )
                                }
                                // A weighted spacer takes all remaining width, which pushes the
                                // arrow to the right edge whether or not the chain tag is shown.
                                Spacer(modifier = Modifier.weight(1f))
                                Image(
                                    painter = painterResource(id = R.drawable.dash_to_right),
                                    contentDescription = null,
                                    contentScale = ContentScale.None
                                )
                            }
                            // 金额
                            Text(
                                text = NumberUtils.numberSpecification(balance),
                                color = colors.textPrimary(),
                                fontSize = 34.sp,
                                modifier = Modifier
                                    .padding(20.dp, 0.dp, 20.dp, 0.dp)
                                    .weight(1f),
                                style = typography.balanceStyle()
                            )

                            // The balance Text above carries weight(1f), so it takes whatever
                            // height of the 174dp card the header row, this row and the 20dp
                            // spacer leave. Both buttons also use weight(1f), so they split the
                            // row's width equally around the 10dp gap.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(20.dp, 10.dp, 20.dp, 0.dp),

                                ) {
                                // 发送
                                OutlinedButton(
                                    onClick = {
                                        ComposeMainActivity.start(
                                            activity,
                                            "custom/transfer",
                                            Bundle().apply { putSerializable("TokenItemCustom", tokenItem) })
                                    },
                                    modifier = Modifier
                                        .height(36.dp)
                                        .weight(1f),
                                    border = BorderStroke(1.dp, colors.outlineColor()),
                                    shape = RoundedCornerShape(12.dp),
                                    contentPadding = PaddingValues(13.dp, 4.dp),
                                    colors = ButtonDefaults.outlinedButtonColors(backgroundColor = outlinedButtonBackground())
                                )
                                {
                                    // Send opens the "custom/transfer" route, passing the same
                                    // token under the same "TokenItemCustom" key that this screen
                                    // reads.
                                    Text(text = stringResource(id = R.string.send))
                                }
                                Spacer(modifier = Modifier.width(10.dp))
                                // 接收
                                OutlinedButton(
                                    onClick = { ReceiveActivity.start(activity, tokenItem) },
                                    modifier = Modifier
                                        .height(36.dp)
                                        .weight(1f),
                                    border = BorderStroke(1.dp, colors.outlineColor()),
                                    shape = RoundedCornerShape(12.dp),
                                    contentPadding = PaddingValues(13.dp, 4.dp),
                                    colors = ButtonDefaults.outlinedButtonColors(backgroundColor = outlinedButtonBackground())
                                )
                                {
                                    // Receive hands the token object directly to ReceiveActivity
                                    // rather than through a route.
                                    Text(text = stringResource(id = R.string.receive))
                                }
                            }
                            // Keeps the buttons off the card's bottom edge.
                            Spacer(modifier = Modifier.height(20.dp))
                        }
                    }

                    Spacer(modifier = Modifier.height(40.dp))
                    // The explorer section is centered under the card, separated from it by the
                    // 40dp spacer.
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.custom_detail_display),
                            contentDescription = null,
                            contentScale = ContentScale.None
                        )
                        // For example, a browser of "-1" shows only the image. An empty string
                        // shows the no-address note and a set button. Any other string shows the
                        // open button and the edit link.
                        if (browser != "-1") {
                            // 如果有浏览器地址就现实 浏览器查看
                            if (browser.isNotEmpty()) {
                                // Opens the stored address in the hybrid web page.
                                ViaBottomButton(stringRes = R.string.browser, onClick = {
                                    BaseHybridActivity.startH5Page(
                                        activity,
                                        browser
                                    )
                                })
                                // The edit link below and the set button in the else branch do the
                                // same thing: each only sets loading to true. The parent observes
                                // that as showSet, so the dialog appears on the next
                                // recomposition.
                                Spacer(modifier = Modifier.height(20.dp))
                                // 修改浏览器地址
                                Text(
                                    text = stringResource(id = R.string.edit_browser_address),
                                    fontSize = 12.sp,
                                    color = colors.linkText(),
                                    modifier = Modifier.clickable { model.loading.value = true }
                                )
                            } else {
                                // 如果没有浏览器就显示提示和“设置浏览器地址”
                                Text(
                                    text = stringResource(id = R.string.no_browser_address),
                                    fontSize = 12.sp,
                                    color = colors.outlineColor()
                                )
                                // Puts space between the no-address note and the set button.
                                Spacer(modifier = Modifier.height(20.dp))
                                ViaBottomButton(
                                    stringRes = R.string.setting_browser_address,
                                    onClick = { model.loading.value = true }
                                )
                            }
                        }
                    }
                }

                // 设置浏览器地址: ViaInputDialog
                if (showSet) {
                    // Dismiss just clears loading. Confirm first writes the text into browserUrl,
                    // so the section re-renders with it, then hides the dialog. The text is stored
                    // as given, so an empty confirmation puts the section back to the no-address
                    // prompt.
                    ViaInputDialog(
                        titleRes = R.string.setting_browser_address,
                        onDismiss = { model.loading.value = false },
                        onConfirm = { dataString ->
                            model.browserUrl.value = dataString
                            model.loading.value = false
                            if (model.currentChain != null) {
                                // The loaded chain is changed in place and then saved. With no
                                // currentChain, the new address lives only in browserUrl, for as
                                // long as this view model does.
                                model.currentChain!!.browser = dataString
                                CustomNetCacheUtil.saveCustomNet(model.currentChain!!)
                            }
                        }
                    )
                }
            }
        )
    }
}
