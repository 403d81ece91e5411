/*
 * Four entry screens each show a list of coins and send a tapped coin somewhere different: a built
 * web page, a web page URL from AdvancedViewModel, or the "message_sign/main" route. Each screen
 * obtains AdvancedViewModel through viewModel(), takes one of its coin lists, and passes that list
 * and a click handler to AdvancedItemListScreen. AdvancedItemListScreen draws the top bar and a
 * lazy list, and ItemRow draws each entry. The back action always finishes the host Activity
 * rather than popping navigation.
 */
package com.walletconnect

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.dallavan.wallet.R
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.compose.modules.advanced.AdvancedViewModel
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.MMKVUtil

/**
 * The clickable modifier comes before the padding, so the touch target spans the full row width,
 * including the 24.dp side insets.
 */
@Composable
fun ItemRow(item: CoinOption, onItemClick: (item: CoinOption) -> Unit = {}) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(68.dp)
            .clickable {
                onItemClick(item)
            }
            .padding(horizontal = 24.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // This inner row groups the icon and the two text lines on the left, while the outer
        // SpaceBetween arrangement pushes the arrow image to the far right.
        Row(
            modifier = Modifier.fillMaxHeight(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // ContentScale.None draws the icon at its own size without scaling it to fit.
            Image(
                painter = painterResource(item.iconRes),
                contentDescription = null,
                contentScale = ContentScale.None
            )
            Spacer(
                modifier = Modifier
                    .width(16.dp)
            )
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = item.coin,
                    style = TypographyStyles.itemTitle(MaterialTheme.typography)
                )
                // The subtitle is derived from the coin code through AppModule.getChainFullName,
                // not from a field of CoinOption.
                Text(
                    text = AppModule.getChainFullName(item.coin),
                    color = ThemeColors.secondaryText(MaterialTheme.colors),
                    style = MaterialTheme.typography.subtitle2
                )
            }
        }

        Image(
            painter = painterResource(id = R.drawable.ic_arrow_right),
            contentDescription = null,
            contentScale = ContentScale.None
        )
    }
}

/**
 * The page URL is the string returned by MMKVUtil.getString, then the lowercased coin code, then
 * "/tool/address-converter". For coin "BCH" that is the prefix followed by
 * "bch/tool/address-converter", so the prefix must end with a slash.
 */
@Composable
fun AddressTranslationEntranceScreen(navController: NavHostController) {
    val viewModel: AdvancedViewModel = viewModel()
    // LocalContext must be an Activity here, or the cast throws ClassCastException; the activity
    // is needed to launch pages and to finish on back.
    val activity = (LocalContext.current as Activity)
    AdvancedItemListScreen(
        title = R.string.address_translation,
        items = viewModel.bchXecCoins,
        onItemClick = { item ->
            val value = MMKVUtil.getString("https://explorer.coinex.com/", "https://explorer.example/")
            val url = value + item.coin.lowercase() + "/tool/address-converter"
            BaseHybridActivity.startH5Page(activity, url)
        },
        onBack = {
            activity.finish()
        }
    )
}

/**
 * The tapped coin code goes into a Bundle under "coin", and a new ComposeMainActivity is started
 * on the "message_sign/main" route. The receiving screen must read that same key.
 */
@Composable
fun MessageSignEntranceScreen(navController: NavHostController) {
    val viewModel: AdvancedViewModel = viewModel()
    val activity = (LocalContext.current as Activity)
    AdvancedItemListScreen(
        title = R.string.wallet_message_sign,
        items = viewModel.allCoins,
        onItemClick = {
            val params = Bundle()
            params.putString("coin", it.coin)
            ComposeMainActivity.start(
                activity,
                "message_sign/main",
                params
            )
        },
        onBack = { activity.finish() }
    )
}

/**
 * Unlike the other web entries, the URL is not built here but comes from viewModel.getSignatureUrl
 * for the coin code.
 */
@Composable
fun SignatureVerificationEntranceScreen(navController: NavHostController) {
    val viewModel: AdvancedViewModel = viewModel()
    val activity = (LocalContext.current as Activity)
    AdvancedItemListScreen(
        title = R.string.signature_verification,
        items = viewModel.legacyCoins,
        onItemClick = {
            val url = viewModel.getSignatureUrl(it.coin)
            BaseHybridActivity.startH5Page(activity, url)
        },
        onBack = { activity.finish() }
    )
}

/**
 * The URL uses the same stored prefix as address translation, but ends in "/tool/broadcast". For
 * coin "BTC" it becomes the prefix followed by "btc/tool/broadcast".
 */
@Composable
fun TransactionBroadcastEntranceScreen(navController: NavHostController) {
    val viewModel: AdvancedViewModel = viewModel()
    val activity = (LocalContext.current as Activity)
    AdvancedItemListScreen(
        title = R.string.transaction_broadcast,
        items = viewModel.signatureCoins,
        onItemClick = {
            val value = MMKVUtil.getString("https://explorer.coinex.com/", "https://explorer.example/")
            val url = value + it.coin.lowercase() + "/tool/broadcast"
            BaseHybridActivity.startH5Page(activity, url)
        },
        onBack = {
            activity.finish()
        }
    )
}

/**
 * This is the shared layout for all four entry screens. The Scaffold content padding is not
 * applied to the column, which the lint suppression allows.
 */
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
fun AdvancedItemListScreen(
    @StringRes title: Int,
    items: List<CoinOption>,
    onItemClick: (item: CoinOption) -> Unit = {},
    onBack: () -> Unit = {}
) {
    AppTheme {
        Scaffold(
            topBar = {
                TopBar( //顶部导航栏
                    title = stringResource(title), onBackClick = onBack
                )
            },
            content = {
                Column (
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ){
                    ViaThickDivider()
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxHeight()
                            .fillMaxWidth()
                    ) {
                        // Rows are keyed only by index, and each row, including the last, is
                        // followed by a thin divider. An empty list shows only the top bar and the
                        // thick divider.
                        items(items.size) { index ->
                            val item = items[index]
                            ItemRow(item, onItemClick)
                            ViaThinDivider()
                        }
                    }
                }
            }
        )
    }
}
