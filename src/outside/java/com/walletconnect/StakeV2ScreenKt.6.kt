package com.walletconnect

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Reads the current value of the state, so a composable that calls this during composition
 * recomposes when the value changes.
 */
fun stringValueOf(state: State<String>): String = state.value

/**
 * Sends the write through writeMutableString2 instead of assigning state.value directly.
 */
fun setStateText(state: MutableState<String>, value: String) {
    writeMutableString2(state, value)
}

// A header row with the title, a label and the amount, followed by a card
// repeating the amount in TRX.
@Composable
fun MyStakeExtract(count: String) {
    // The weight-1 spacer pushes the interval label and the amount to the end of the row, leaving
    // the title alone at the start.
    Row(Modifier.padding(horizontal = 20.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(text = stringResource(R.string.my_stake_title), color = MaterialTheme.colors.primaryText, fontSize = 14.sp)
        Spacer(Modifier.weight(1f))
        Text(text = stringResource(R.string.my_stake_interval), color = MaterialTheme.colors.secondaryText, fontSize = 12.sp)
        Spacer(Modifier.width(5.dp))
        Text(count, color = MaterialTheme.colors.primaryText, fontSize = 14.sp, style = MaterialTheme.typography.amountStyle)
    }
    Spacer(Modifier.height(10.dp))
    // Padding before the background keeps a 20dp gap outside the card; the padding after it insets
    // the content 15dp inside the rounded 8dp shape.
    Row(
        Modifier
            .padding(horizontal = 20.dp)
            .background(MaterialTheme.colors.cardBackground, RoundedCornerShape(8.dp))
            .fillMaxWidth()
            .padding(15.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The weight makes the amount fill the remaining width, so the TRX label always sits at
        // the right edge.
        Text(count, Modifier.weight(1f), color = MaterialTheme.colors.cardText, fontSize = 14.sp)
        Text("TRX", color = MaterialTheme.colors.cardText, style = MaterialTheme.typography.subtitle2)
    }
}

fun textValueOf(state: State<String>): String = state.value

fun setStateFlag(state: MutableState<Boolean>, value: Boolean) {
    writeBooleanFlag(state, value)
}
