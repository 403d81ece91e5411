package com.walletconnect

import com.dallavan.wallet.R
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

/**
 * Modal sheet with a title row, close icon and caller content. The state defaults to Hidden, so
 * the sheet appears only once a caller calls show() on it.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CustomBottomSheet(
    title: String,
    modifier: Modifier = Modifier,
    state: ModalBottomSheetState = rememberModalBottomSheetState(initialValue = ModalBottomSheetValue.Hidden),
    onDismiss: () -> Unit = {},
    scrimColor: Color = ThemeColors.scrim(MaterialTheme.colors),
    maxHeight: Dp = 600.dp,
    customContent: @Composable () -> Unit
) {
    val scope = rememberCoroutineScope()

    ModalBottomSheetLayout(
        sheetContent = {
            // Back press hides the sheet while it is shown
            BackHandler(enabled = state.isVisible) {
                // Back press only hides the sheet and never calls onDismiss, unlike the close
                // icon, so callers that need a dismissal signal must also watch state.
                scope.launch { state.hide() }
            }

            Column(
                Modifier
                    .verticalScroll(rememberScrollState())
                    .fillMaxWidth()
                    .background(ThemeColors.background(MaterialTheme.colors))
                    .imePadding()
                    .heightIn(min = 100.dp, max = maxHeight),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Box(modifier = Modifier
                    .padding(top = 20.dp)
                    .padding(horizontal = 20.dp), contentAlignment = Alignment.CenterEnd) {
                    // The 80.dp side padding keeps a centred title from running under the close
                    // icon, which is aligned to the end of the same Box.
                    Box(modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 80.dp), contentAlignment = Alignment.Center) {
                        Text(text = title, color = ThemeColors.text(MaterialTheme.colors), fontSize = 18.sp, fontWeight = FontWeight.W500)
                    }
                    Image(
                        painterResource(R.drawable.ic_close_sheet),
                        contentDescription = null,
                        modifier = Modifier.clickable {
                            // hide() suspends until the sheet animation ends, so it runs in the
                            // composition-bound scope; onDismiss is called right away and does not
                            // wait for the sheet to close.
                            scope.launch { state.hide() }
                            onDismiss()
                        }
                    )
                }
                Spacer(modifier = Modifier.height(15.dp))
                // The caller's modifier applies only to this inner column, not to the sheet or its
                // header.
                Column(
                    modifier = modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    customContent()
                }
            }
        },
        sheetState = state,
        sheetShape = RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp),
        sheetBackgroundColor = ThemeColors.background(MaterialTheme.colors),
        scrimColor = scrimColor,
        content = { },
    )
}
