/*
 * Supplies the Compose pieces of the multi-asset list: a scrolling row of chain filter chips and
 * one row per token with an icon, a name, a network and a check box. The TokenItem extensions turn
 * a token into the separate icon url, network name and fallback icon id that AssetsItem takes as
 * parameters. Neither composable keeps any state. The selected chain and each check state belong
 * to the caller, which gets the taps through the callbacks and passes the new values back in.
 */
package com.walletconnect

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.dallavan.wallet.R
import com.dallavan.wallet.model.response.wallet.ChainItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.ResourceUtil

/** The token's logo url; null or empty when it has none. */
fun TokenItem.iconUrl(): String? = logo

/** The full name of the chain the token lives on. */
fun TokenItem.networkName(): String = AppModule.getChainFullName(type)

/** The bundled icon of the token's chain, the fallback when it has no logo. */
fun TokenItem.iconResName(): Int = ResourceUtil.getResourceId(type)

/**
 * The chain filter of the multi-asset list: "All" (an empty ChainItem) then one entry per chain;
 * the entry equal to [selectedChain] is highlighted.
 */
@Composable
fun ChainSelector(selectedChain: ChainItem, chains: List<ChainItem>, onChainSelected: (ChainItem) -> Unit) {
    // The background comes before statusBarsPadding, so the colour also fills the status bar area.
    // The padding comes after horizontalScroll, so the 20dp margins scroll together with the
    // chips.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.screenBackground())
            .statusBarsPadding()
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = 20.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        (listOf(ChainItem()) + chains).forEach { chain ->
            val selected = chain.coinSymbol == selectedChain.coinSymbol
            // Chips are matched by coinSymbol alone, so "All" is highlighted whenever
            // selectedChain has an empty symbol. The clip comes before background and clickable,
            // so both the fill and the ripple are rounded. The clickable comes before padding, so
            // the padding is part of the tap area.
            Text(
                text = if (chain.coinSymbol.isEmpty()) stringResource(R.string.all) else chain.chainFullName,
                modifier = Modifier
                    .clip(RoundedCornerShape(15.dp))
                    .background(if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceVariant)
                    .clickable { onChainSelected(chain) }
                    .padding(horizontal = 12.dp, vertical = 5.dp),
                color = if (selected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 13.sp
            )
        }
    }
}

/** One token of the multi-asset list: icon (opens its asset page), name, network and a check box. */
@Composable
fun AssetsItem(
    tokenItem: TokenItem,
    coinName: String,
    imageUrl: String?,
    chainNetwork: String,
    imageResId: Int,
    isChecked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    onIconClick: (TokenItem) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Both image branches share this modifier, so a remote logo and a bundled icon look the
        // same and both call onIconClick.
        val iconModifier = Modifier
            .size(36.dp)
            .clip(CircleShape)
            .clickable { onIconClick(tokenItem) }
        // The remote logo wins. The bundled icon is used only for a non-zero id, because 0 is
        // never a valid resource id.
        if (!imageUrl.isNullOrEmpty()) {
            AsyncImage(model = imageUrl, contentDescription = null, modifier = iconModifier)
        } else if (imageResId != 0) {
            Image(painter = painterResource(imageResId), contentDescription = null, modifier = iconModifier)
        } else {
            // The blank spacer matches the 36dp icon size, so the text stays aligned with the
            // other rows. It is not clickable, though, so a row without an icon cannot open the
            // asset page.
            Spacer(modifier = Modifier.size(36.dp))
        }
        Spacer(modifier = Modifier.width(10.dp))
        // weight(1f) gives the text every width left over, which pushes the check box to the end
        // of the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = coinName, color = MaterialTheme.colorScheme.onBackground, fontSize = 16.sp)
            Text(text = chainNetwork, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
        }
        // The box shows only isChecked, so it changes only after the caller updates that value in
        // response to onCheckedChange.
        Checkbox(checked = isChecked, onCheckedChange = onCheckedChange)
    }
}
