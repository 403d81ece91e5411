/*
 * Draws a Material 3 top bar as a column: first a spacer as tall as the status bar, then a 44dp
 * Box in which a back arrow, a title, an optional subtitle and an optional icon each place
 * themselves by alignment. Each tappable element has its own callback, and the defaults are empty
 * lambdas. The subtitle is drawn only when its string is non-empty, and the icon only when its
 * drawable id is non-zero.
 */
package com.walletconnect

import com.dallavan.wallet.R
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ViaTopBarM3(
    title: String = "",
    subtitle: String = "",
    @DrawableRes icon: Int = 0,
    showBack: Boolean = true,
    backgroundColor: Color = MaterialTheme.colorScheme.containerColor, // Container default
    subtitleClick: () -> Unit = {},
    iconClick: () -> Unit = {},
    navigationClick: () -> Unit = {},
) {
    Column(
        modifier = Modifier.background(backgroundColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Sizing this spacer to the status-bar inset keeps the bar's content below the system
        // icons, while the column background still fills the area behind them.
        Spacer(
            Modifier.windowInsetsTopHeight(
                WindowInsets.statusBars
            )
        )
        // Children of a Box are stacked, not laid out in a row, so each one positions itself with
        // align. The 16dp horizontal padding insets the arrow from the start edge and the subtitle
        // and icon from the end edge.
        Box(
            modifier = Modifier
                .height(44.dp)
                .padding(horizontal = 16.dp)
                .fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            //left back
            if (showBack) {
                // A null contentDescription means accessibility services don't announce the arrow.
                // ContentScale.None draws the drawable at its own size inside the 4dp padding.
                Image(
                    painter = painterResource(id = R.drawable.baseline_arrow_back_ios_24),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(4.dp)
                        .align(Alignment.CenterStart)
                        .clickable(onClick = navigationClick),
                    contentScale = ContentScale.None,
                )
            }
            //middle text
            Row(
                modifier = Modifier.align(Alignment.Center),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The title is centered across the whole Box width, not in the space left after
                // the arrow, and maxLines 1 keeps it on a single line.
                Text(
                    text = title,
                    color = MaterialTheme.colorScheme.contentColor, // Content color
                    fontSize = 17.sp,
                    maxLines = 1
                )
            }
            // An empty subtitle skips the Text entirely, so no clickable area is left at the end
            // edge.
            if (subtitle.isNotEmpty()) {
                Text(
                    text = subtitle,
                    color = MaterialTheme.colorScheme.subtitleColor, // Subtitle color
                    fontSize = 14.sp,
                    maxLines = 1,
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(4.dp)
                        .clickable(
                            enabled = subtitle.isNotEmpty(),
                            onClick = subtitleClick
                        )
                )
            }

            // right icon
            if (icon != 0) {
                // A resource id of 0, the default, means no icon. Any other id is loaded with
                // painterResource and drawn in a 20dp clickable box at the end edge.
                Image(
                    painter = painterResource(id = icon),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(4.dp)
                        .size(20.dp)
                        .clickable(onClick = iconClick),
                    contentScale = ContentScale.None,
                )
            }
        }
    }
}
