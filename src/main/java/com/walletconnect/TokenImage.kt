/*
 * Draws a round token icon: a remote logo loaded with Coil when the item has one, otherwise either
 * a bundled drawable picked by type or a colored circle showing the symbol's first letter.
 * firstCharText is the shared fallback and also fills the slot while a remote logo loads or after
 * it fails. All colors and text styles come from MaterialTheme.
 */
package com.walletconnect

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImage
import coil.compose.SubcomposeAsyncImageContent
import coil.request.ImageRequest
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.ResourceUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil

@Composable
private fun firstCharText(
    item: TokenItem,
    size: Dp
) {
    // Background color by type; the types listed under primaryColor get the same color as the else
    // branch, so "ETH" and an unlisted type look alike.
    val bgColor = when (item.type) {
        "ETH", "POL", "ARB",
        "OP", "BASE", "LUNA", "LUNC", "MERL" -> MaterialTheme.colors.primaryColor

        "AVAX", "TRX" -> MaterialTheme.colors.quinaryColor

        "BNB" -> MaterialTheme.colors.tertiaryColor
        "CET", "ETC", "ONT" -> MaterialTheme.colors.secondaryColor
        "FTM", "VET" -> MaterialTheme.colors.quaternaryColor

        else -> MaterialTheme.colors.primaryColor
    }

    // An empty symbol gives an empty label on the colored circle instead of an index error.
    val text = if (item.symbol.isNotEmpty()) item.symbol[0].toString() else ""

    // Padding of (size - 20.dp) / 2 per side leaves a 20dp content box centered in the circle: at
    // the default 20dp it is 0, at 40dp it is 10dp.
    Text(
        text = text,
        modifier = Modifier
            .size(size)
            .background(bgColor, CircleShape)
            .padding((size - 20.dp) / 2),
        color = MaterialTheme.colors.onPrimaryColor,
        style = MaterialTheme.typography.subtitle1,
        textAlign = TextAlign.Center
    )
}

@Composable
fun tokenImage(
    item: TokenItem,
    size: Dp = 20.dp,
    darkMode: Boolean = false
) {

    if (AppLogger.isEmptyText(item.logo)) {
        // With no logo, tokens and custom items get the letter circle; other items with a
        // non-empty type use a bundled drawable; an item with an empty type draws nothing.
        if (CoinUtil.isToken(item) || item.isCustom) {
            firstCharText(item, size)
        } else if (item.type.isNotEmpty()) {
            // The lookup takes darkMode as well as the type, so one type can map to separate light
            // and dark drawables.
            val id = ResourceUtil.getResourceId(item.type, darkMode)
            Image(
                painter = painterResource(id),
                contentDescription = null,
                modifier = Modifier.size(size),
                contentScale = ContentScale.Fit
            )
        }
    } else {
        // The subcompose variant lets the content lambda read the painter state and swap in the
        // fallback.
        SubcomposeAsyncImage(
            modifier = Modifier.size(size),
            model = ImageRequest.Builder(LocalContext.current)
                .data(item.logo)
                .crossfade(true)
                .build(),
            contentScale = ContentScale.Fit,
            contentDescription = null
        ) {
            val state = painter.state
            // Loading and Error both show the letter circle, so the slot is never blank before the
            // image arrives; any other state draws the loaded image.
            if (state is AsyncImagePainter.State.Error || state is AsyncImagePainter.State.Loading) {
                firstCharText(item, size)
            } else {
                SubcomposeAsyncImageContent()
            }
        }
    }
}
