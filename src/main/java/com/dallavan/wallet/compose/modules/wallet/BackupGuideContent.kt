/*
 * Shows a backup guide: a title, a numbered list built from the given strings, and two equal-width
 * buttons side by side that call the caller's confirm or cancel callback. It keeps no state of its
 * own. Every color comes from a theme-color function applied to MaterialTheme.colors, so the
 * screen follows the active palette.
 */
package com.dallavan.wallet.compose.modules.wallet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dallavan.wallet.R
import com.walletconnect.ThemeColors.bodyColor as bodyTextColor
import com.walletconnect.ThemeColors.buttonBackground as primaryButtonBackground
import com.walletconnect.ThemeColors.buttonContent as primaryButtonContent
import com.walletconnect.ThemeColors.buttonDisabledBackground as primaryButtonDisabledBackground
import com.walletconnect.ThemeColors.buttonDisabledContent as primaryButtonDisabledContent
import com.walletconnect.ThemeColors.secondaryButtonContent
import com.walletconnect.ThemeColors.cancelButtonDisabledBackground as secondaryButtonDisabledBackground
import com.walletconnect.ThemeColors.cancelButtonDisabledContent as secondaryButtonDisabledContent
import com.walletconnect.ThemeColors.titleColor as titleTextColor

@Composable
fun BackupGuideContent(
    items: List<String>,
    onConfirm: () -> Unit,
    onCancel: () -> Unit
) {
    // The column centers its children horizontally, so each list row aligns itself to Start to
    // keep the items left-aligned under the centered title.
    Column(
        modifier = Modifier
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.backup_mnemonic_guide_message),
            color = titleTextColor(MaterialTheme.colors),
            fontSize = 20.sp,
            lineHeight = 28.sp,
            fontWeight = FontWeight.W500
        )

        Spacer(modifier = Modifier.height(16.dp))

        // Numbers are one-based and the 10dp gap goes only between items, so three items give "1.
        // ", "2. ", "3. " and two gaps. An empty list draws no rows, which leaves the two 16dp
        // spacers directly adjacent.
        items.forEachIndexed { i, item ->
            if (i > 0) {
                Spacer(modifier = Modifier.height(10.dp))
            }
            Row(
                modifier = Modifier.align(Alignment.Start),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Pinning the number to the row's top with 1dp of padding keeps it level with the
                // first line of a wrapped item, instead of being centered against the whole
                // multi-line text.
                Text(
                    text = "${i + 1}. ",
                    modifier = Modifier
                        .padding(top = 1.dp)
                        .align(Alignment.Top),
                    color = bodyTextColor(MaterialTheme.colors),
                    fontSize = 14.sp,
                    lineHeight = 19.sp
                )
                // The 5dp gap adds to the trailing space already inside the "1. " string.
                Spacer(modifier = Modifier.width(5.dp))
                Text(
                    text = item,
                    color = bodyTextColor(MaterialTheme.colors),
                    fontSize = 14.sp,
                    lineHeight = 19.sp
                )
            }
        }

        Spacer(modifier = Modifier.height(16.dp))

        // The fixed 48dp row sets the button height through fillMaxHeight. Both buttons carry
        // weight 1f, so they split the width left after the 12dp spacer equally.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // No enabled flag is passed, so the button uses the default enabled state.
            TextButton(
                onClick = onConfirm,
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f),
                shape = RoundedCornerShape(25.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = primaryButtonBackground(MaterialTheme.colors),
                    contentColor = primaryButtonContent(MaterialTheme.colors),
                    disabledBackgroundColor = primaryButtonDisabledBackground(MaterialTheme.colors),
                    disabledContentColor = primaryButtonDisabledContent(MaterialTheme.colors)
                ),
            ) {
                Text(text = stringResource(R.string.confirm))
            }

            Spacer(modifier = Modifier.width(12.dp))
            // This button matches the confirm button in height, weight and shape so the two read
            // as a pair, and it sends taps to onCancel.
            TextButton(
                onClick = onCancel,
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f),
                shape = RoundedCornerShape(25.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = primaryButtonContent(MaterialTheme.colors),
                    contentColor = secondaryButtonContent(MaterialTheme.colors),
                    disabledBackgroundColor = secondaryButtonDisabledBackground(MaterialTheme.colors),
                    disabledContentColor = secondaryButtonDisabledContent(MaterialTheme.colors)
                ),
            ) {
                Text(text = stringResource(R.string.cancel))
            }
        }
    }

}
