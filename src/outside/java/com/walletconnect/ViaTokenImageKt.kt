/*
 * Draws a token's icon in Compose. When a logo URL is set, it loads that remote image with Coil.
 * Otherwise it shows a bundled drawable for main coins, or a colored circle with the first letter
 * of the symbol. tokenImage picks the source, and firstCharImage supplies the letter circle, which
 * also stands in while a remote logo loads or after it fails.
 */
package com.walletconnect

import coil.request.ImageRequest
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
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
fun tokenImage(item: TokenItem, size: Dp = 20.dp, altIcon: Boolean = false) {
    // Without a logo URL: bundled coin icon for main coins, first letter of the symbol otherwise
    if (NavRoutes.isEmpty(item.logo)) {
        // Tokens and custom entries always get the letter circle; only other coins look up a
        // drawable by their type.
        if (CoinUtil.isToken(item) || item.isCustom) {
            firstCharImage(item, size)
        } else {
            // An empty type draws nothing, so the icon slot stays blank.
            if (item.type.isNotEmpty()) {
                Image(
                    painter = painterResource(id = ResourceUtil.getResourceId(item.type, altIcon)),
                    contentDescription = null,
                    modifier = Modifier.size(size),
                    contentScale = ContentScale.Fit
                )
            }
        }
    } else {
        // crossfade(true) fades the loaded logo in rather than swapping it in abruptly.
        SubcomposeAsyncImage(
            model = ImageRequest.Builder(LocalContext.current).data(item.logo).crossfade(true).build(),
            contentDescription = null,
            modifier = Modifier.size(size),
            contentScale = ContentScale.Fit,
            content = {
                // While loading or after a failure the first letter of the symbol is shown instead
                if (painter.state is AsyncImagePainter.State.Loading
                    || painter.state is AsyncImagePainter.State.Error
                ) {
                    firstCharImage(item, size)
                } else {
                    SubcomposeAsyncImageContent()
                }
            },
        )
    }
}

@Composable
private fun firstCharImage(item: TokenItem, size: Dp) {
    // The circle color depends on the coin type, and any type not listed here falls back to the
    // default token color.
    val textColor = when (item.type) {
        "CET", "ONT", "ETC" -> goldTokenColor(MaterialTheme.colorScheme)
        "BNB" -> bnbTokenColor(MaterialTheme.colorScheme)
        "FTM", "VET" -> ftmTokenColor(MaterialTheme.colorScheme)
        "TRX", "AVAX" -> tronTokenColor(MaterialTheme.colorScheme)
        else -> defaultTokenColor(MaterialTheme.colorScheme)
    }
    // An empty symbol gives an empty string, so the circle is drawn with no letter.
    val text = if (item.symbol.isNotEmpty()) item.symbol.first().toString() else ""
    // Padding of (size - 20.dp) / 2 keeps the letter area about 20.dp wide in the center: at the
    // default 20.dp the padding is zero, and at 32.dp it is 6.dp on each side.
    Text(
        modifier = Modifier.size(size)
            .background(textColor, CircleShape)
            .padding((size - 20.dp) / 2),
        text = text,
        color = labelColor(MaterialTheme.colorScheme),
        style = MaterialTextStyle.tokenSymbolStyle(MaterialTheme.typography),
        textAlign = TextAlign.Center
    )
}
