/*
 * Draws a screen header below the status bar, with a back arrow at the start, a centred title with
 * an optional pill-shaped subtitle, and optional text and icon actions at the end. Each click goes
 * to a passed lambda, and those lambdas default to the no-op action objects, so callers supply
 * only the handlers they need. An empty actionText or an iconRes of 0 hides the matching control.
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The default background is read from MaterialTheme, so this must run inside a themed Compose
 * hierarchy. The preview uses only the defaults, which gives an empty title and no actions, just
 * the back arrow.
 */
@Composable
@Preview(showBackground = true)
fun TopBar(
    title: String = "",
    actionText: String = "",
    @DrawableRes
    iconRes: Int = 0,
    onTextActionClick: () -> Unit = NoOpTextAction,
    onIconActionClick: () -> Unit = NoOpIconAction,
    showSubtitle: Boolean = false,
    subtitle: String = "",
    backgroundColor: Color = ThemeColors.topBarBackgroundColor(MaterialTheme.colors),
    onBackClick: () -> Unit = NoOpNavigationAction
) {
    Column(
        modifier = Modifier.background(backgroundColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Sized to the status bar inset, so the background colour extends under the status bar
        // while the 40 dp row sits below it.
        Spacer(
            Modifier.windowInsetsTopHeight(
                WindowInsets.statusBars
            )
        )
        // Children are stacked in this fixed-height box, and each one is positioned by its own
        // align modifier rather than by its order.
        Box(
            modifier = Modifier
                .height(40.dp)
                .fillMaxWidth(),
            contentAlignment = Alignment.TopStart,
        ) {
            // Padding comes before size, so the 40 dp target sits 3.5 dp in from the edge.
            // Clipping before clickable keeps the touch ripple circular.
            Image(
                painter = painterResource(id = R.drawable.arrow_back),
                contentDescription = null,
                contentScale = ContentScale.None,
                modifier = Modifier
                    .padding(horizontal = 3.5.dp)
                    .size(40.dp)
                    .clip(CircleShape)
                    .align(Alignment.CenterStart)
                    .clickable {
                        onBackClick.invoke()
                    }
            )

            // Aligned to the centre of the whole box, so the title group is centred on the full
            // bar width, independent of the side controls.
            Row(
                modifier = Modifier
                    .align(Alignment.Center),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    text = title,
                    maxLines = 1,
                )

                // Shown only when showSubtitle is true; a non-empty subtitle on its own does not
                // display it.
                if (showSubtitle) {
                    // Order matters here: the outer padding leaves a 5 dp gap after the title,
                    // then the rounded background is drawn, then the inner padding keeps the text
                    // 5 dp from the pill's edges.
                    Text(
                        text = subtitle,
                        color = ThemeColors.subtitleTextColor(MaterialTheme.colors),
                        modifier = Modifier
                            .padding(start = 5.dp)
                            .background(
                                color = ThemeColors.subtitleBackgroundColor(MaterialTheme.colors),
                                RoundedCornerShape(2.dp)
                            )
                            .padding(horizontal = 5.dp),
                        style = MaterialTheme.typography.subtitle2
                    )
                }
            }

            if (actionText.isNotEmpty()) {
                Text(
                    text = actionText,
                    color = ThemeColors.actionTextColor(MaterialTheme.colors),
                    fontSize = 14.sp,
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(horizontal = 17.dp)
                        .clickable(
                            enabled = actionText.isNotEmpty()
                        ) {
                            onTextActionClick.invoke()
                        },
                    maxLines = 1
                )
            }
            // The default id of 0 hides the icon; any other id is loaded through painterResource.
            if (iconRes != 0) {
                // Padding precedes size and clickable, so only the 20 dp image responds to taps,
                // not its 17 dp end margin.
                Image(
                    painter = painterResource(id = iconRes),
                    contentDescription = null,
                    contentScale = ContentScale.None,
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = 17.dp)
                        .size(20.dp)
                        .clickable {
                            onIconActionClick.invoke()
                        }

                )
            }
        }
    }
}
