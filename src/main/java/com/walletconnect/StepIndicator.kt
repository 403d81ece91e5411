/*
 * Draws progress through a flow of steps as a row of small bars followed by a "current/total"
 * label. One bar is drawn for each step from 1 to total, coloured by its position relative to
 * current.
 */
package com.walletconnect

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The steps of a multi-screen flow: one bar per step, the ones up to [current] in the accent colour. */
@Composable
fun StepIndicator(modifier: Modifier = Modifier, current: Int, total: Int) {
    val colors = MaterialTheme.colors
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {
        // When total is 0 or less, the range is empty, so no bars are drawn and only the label
        // remains.
        for (step in 1..total) {
            Box(
                Modifier
                    .width(24.dp)
                    .height(4.dp)
                    .background(if (step <= current) colors.accent else colors.inputBackground, RoundedCornerShape(2.dp))
            )
        }
        // The label shows the raw numbers even when current is outside 1..total, for example
        // "5/4".
        Text("$current/$total", color = colors.textTertiary, fontSize = 12.sp)
    }
}
