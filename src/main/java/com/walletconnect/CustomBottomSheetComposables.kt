/*
 * Holds two composable lambdas for bottom-sheet content: one draws nothing, the other draws a
 * fixed-height column of sample text and two coloured boxes, then a spacer.
 */
package com.walletconnect

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object CustomBottomSheetComposables {
  /**
   * An empty composable that emits no UI.
   */
  val emptyLambda: @Composable () -> Unit = {

  }
  /**
   * The Spacer sits outside the Column, so it is emitted after the 600 dp column; where it lands
   * depends on the caller's layout.
   */
  val contentLambda: @Composable () -> Unit = {
    Column(
      modifier = Modifier
        .height(600.dp)
        .background(MaterialTheme.colors.sheetBackground)
        .fillMaxWidth(),
      verticalArrangement = Arrangement.Center,
      horizontalAlignment = Alignment.CenterHorizontally,
    ) {
      Text(text = "Content")
      Box(modifier = Modifier.size(20.dp).background(MaterialTheme.colors.boxBackground))
      Box(modifier = Modifier.size(20.dp).background(Color(0xFFF9FAFB)))
    }

    Spacer(
      modifier = Modifier.height(20.dp),
    )
  }
}
