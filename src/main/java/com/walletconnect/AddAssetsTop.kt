/*
 * Header bar for the add-asset screen, drawn as a column: a spacer as tall as the status bar so
 * the row clears the system bar in full-screen layouts, then a 44dp row with a back icon, the
 * title and a chain selector. The bar keeps no state of its own. The chosen chain and the list are
 * passed straight to ChainSelectionBtn, and picks come back through onChainSelected, so the caller
 * must recompose with a new curSelectedChain for the selector to change.
 */
package com.walletconnect

import com.dallavan.wallet.R
import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dallavan.wallet.model.response.wallet.ChainItem

@Composable
fun AddAssetsTop(
    curSelectedChain: ChainItem, chainList: List<ChainItem>,
    onChainSelected: (ChainItem) -> Unit = {}
) {
    // The context is read during composition because the click lambda below runs later, outside
    // composition, where LocalContext cannot be read.
    val context = LocalContext.current

    Column(
        modifier = Modifier.background(ThemeColors.backgroundColor(MaterialTheme.colorScheme)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 状态栏，适配全屏
        Spacer(
            modifier = Modifier
                .windowInsetsTopHeight(WindowInsets.statusBars)
        )
        // 标题
        Row(
            Modifier
                .padding(horizontal = 20.dp)
                .fillMaxWidth()
                .height(44.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Tapping back finishes the host screen, which requires LocalContext to be an Activity
            // itself, since the cast is unchecked.
            Image(painter = painterResource(id = R.mipmap.icon_back),
                modifier = Modifier
                    .fillMaxHeight()
                    .clickable {
                        (context as Activity).finish()
                    },
                contentDescription = null)
            Text(stringResource(R.string.add_asset),
                modifier = Modifier.padding(start = 10.dp),
                color = ThemeColors.primaryTextColor(MaterialTheme.colorScheme),
                fontSize = 17.sp)
            // The weighted spacer takes all leftover width, pushing the chain selector to the
            // row's right edge.
            Spacer(modifier = Modifier.weight(1f))

            ChainSelectionBtn(
                curSelectedChain, chainList, onChainSelected
            )
        }

    }
}
