/*
 * Renders a bottom sheet where the user picks one swap quote, or channel, from several exchangers.
 * ChannelSelectionDialog places a lazy list inside CustomBottomSheet and hands each SwapQuoteData
 * to ChannelSelectionItem, which marks the item selected when its exchanger id matches
 * curExchangerId. Each card shows a badge from ChannelStatusSection, the exchanger logo and name,
 * the amount received, and the fee with an estimated time. A tap only reports the exchanger id
 * through the callback; nothing here stores the choice, so the highlight moves only when the
 * caller passes a new curExchangerId.
 */
package com.walletconnect

import coil.compose.AsyncImage
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dallavan.wallet.R
import com.dallavan.wallet.compose.modules.swap.bean.SwapQuoteData
import com.dallavan.wallet.util.NumberUtils
import com.dallavan.wallet.util.UnitUtil

@Composable
fun ChannelSelectionDialog(
    sheetState: ModalBottomSheetState,
    curExchangerId: String,
    fromCoinSymbol: String,
    toCoinSymbol: String,
    channelList: List<SwapQuoteData>,
    onChannelItemClick: (String) -> Unit
) {
    CustomBottomSheet(
        title = stringResource(R.string.wallet_swap_select_channel),
        modifier = Modifier.padding(horizontal = 20.dp),
        state = sheetState
    ) {
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.spacedBy(20.dp)
        ) {
            // The index is unused. Selection is a plain string comparison, so two quotes with the
            // same exchanger id would both render as selected. No item key is given, so the list
            // tracks items by position.
            itemsIndexed(channelList) { _, item ->
                val selected = item.exchanger.id == curExchangerId
                ChannelSelectionItem(
                    item,
                    selected,
                    fromCoinSymbol = fromCoinSymbol,
                    toCoinSymbol = toCoinSymbol,
                    onClick = onChannelItemClick
                )
            }
        }
        // The gap sits after the list inside the sheet content, giving bottom space below the last
        // card.
        Spacer(modifier = Modifier.height(30.dp))
    }
}

@Composable
fun ChannelSelectionItem(
    swapQuoteData: SwapQuoteData,
    selected: Boolean,
    fromCoinSymbol: String,
    toCoinSymbol: String,
    onClick: (String) -> Unit = {}
) {
    // Modifier order matters: border and background share the 10dp shape, so they line up.
    // Clickable comes before padding, so the bottom padding is part of the tappable area.
    Column(
        modifier = Modifier
            .border(
                width = 0.5.dp,
                color = MaterialTheme.colors.borderColor,
                shape = RoundedCornerShape(10.dp)
            )
            .background(
                color = if (selected) MaterialTheme.colors.surface else MaterialTheme.colors.cardBackground,
                shape = RoundedCornerShape(10.dp)
            )
            .clickable {
                // Only the exchanger id is sent back, not the quote, so the caller has to find the
                // matching quote by id.
                onClick.invoke(swapQuoteData.exchanger.id)
            }
            .padding(bottom = 15.dp)
    ) {
        // The badge and the switch icon overlap in one Box. The inner full-width Box aligns the
        // icon to the end, while the badge stays at the top-start corner.
        Box(modifier = Modifier.fillMaxWidth()) {
            ChannelStatusSection(
                swapQuoteData.quote.decreaseRate,
                swapQuoteData.quote.isBest
            )
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
                // The selected and unselected states differ only in which drawable is shown; there
                // is no content description.
                Image(
                    painter = painterResource(if (selected) R.drawable.ic_switch_main else R.drawable.ic_switch_unselect),
                    contentDescription = null,
                    modifier = Modifier.padding(top = 15.dp, end = 15.dp)
                )
            }
        }
        Spacer(modifier = Modifier.height(4.dp))
        Row(
            modifier = Modifier.padding(horizontal = 15.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The logo loads asynchronously. default_coin is shown both while loading and when
            // loading fails, such as with a broken logo URL.
            AsyncImage(
                model = swapQuoteData.exchanger.logo,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                placeholder = painterResource(R.drawable.default_coin),
                error = painterResource(R.drawable.default_coin),
                contentScale = ContentScale.Fit
            )
            Spacer(modifier = Modifier.width(5.dp))
            Text(
                text = swapQuoteData.exchanger.name,
                color = MaterialTheme.colors.textPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.W600
            )
        }

        Spacer(modifier = Modifier.height(15.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.wallet_get_amount),
                color = MaterialTheme.colors.textTertiary,
                fontSize = 14.sp
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                // toAmount is shown as given, unlike the fee below, which is formatted with
                // show2Valid.
                Text(
                    text = swapQuoteData.quote.toAmount,
                    color = MaterialTheme.colors.textPrimary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W500
                )
                Spacer(modifier = Modifier.width(5.dp))
                Text(
                    text = toCoinSymbol,
                    color = MaterialTheme.colors.textSecondary,
                    fontSize = 14.sp
                )
            }
        }

        Spacer(modifier = Modifier.height(10.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.wallet_channel_fee),
                color = MaterialTheme.colors.textTertiary,
                fontSize = 14.sp
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The fee text joins the parts as "<fee> <toCoinSymbol>≈<unit symbol><fee value>",
                // with no spaces around ≈. Both numbers pass through NumberUtils.show2Valid. In
                // inspection mode, a literal "$" is used instead of calling UnitUtil.
                Text(
                    text = "${NumberUtils.show2Valid(swapQuoteData.quote.chainFee)} $toCoinSymbol" +
                            "≈${if (LocalInspectionMode.current) "$" else UnitUtil.getCurrentUnitSymbol()}" +
                            "${NumberUtils.show2Valid(swapQuoteData.quote.chainFeeValue)}",
                    color = MaterialTheme.colors.textSecondary,
                    fontSize = 14.sp
                )
                Spacer(modifier = Modifier.width(5.dp))
                // estimatedTime is passed as the format argument of the wallet_approximate_time
                // string resource.
                Text(
                    text = stringResource(R.string.wallet_approximate_time, swapQuoteData.quote.estimatedTime),
                    color = MaterialTheme.colors.textSecondary,
                    fontSize = 12.sp
                )
            }

        }
    }
}

/**
 * When isBest is true, the badge shows the recommend label in the recommend colors and ignores
 * decreaseRate. Otherwise it shows decreaseRate converted by NumberUtils.convertToPercentage, in
 * the rate colors.
 */
@Composable
private fun ChannelStatusSection(decreaseRate: String, isBest: Boolean) {
    val bgColor = if (isBest) MaterialTheme.colors.recommendBackground else MaterialTheme.colors.rateBackground
    // Only the top-start corner (10dp, the card's radius) and the bottom-end corner (15dp) are
    // rounded, so the badge fits into the card's top-left corner like a tab.
    Box(
        modifier = Modifier
            .background(
                color = bgColor,
                shape = RoundedCornerShape(topStart = 10.dp, topEnd = 0.dp, bottomEnd = 15.dp, bottomStart = 0.dp)
            )
            .padding(horizontal = 15.dp, vertical = 4.dp),
    ) {
        val text = if (isBest) stringResource(R.string.wallet_recommend)
        else NumberUtils.convertToPercentage(decreaseRate)
        val textColor =
            if (isBest) MaterialTheme.colors.recommendText else MaterialTheme.colors.rateText
        Text(
            text = text,
            color = textColor,
            fontSize = 12.sp,
            fontWeight = FontWeight.W600
        )
    }
}
