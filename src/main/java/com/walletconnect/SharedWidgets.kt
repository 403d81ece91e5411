package com.walletconnect

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Shapes
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dallavan.wallet.R

/** The corner shapes of the Compose screens' inputs and cards. */
object AppShapes {
    val shapes = Shapes(
        small = RoundedCornerShape(8.dp),
        medium = RoundedCornerShape(12.dp),
        large = RoundedCornerShape(16.dp)
    )
}

/** The value a pager tab holds at the moment it is read. */
fun readMessageState(state: State<String>): String = state.value

/** A progress spinner of [size] in the middle of its area. */
@Composable
fun LoadingView(size: Dp = 36.dp) {
    LoadingIndicator(size)
}

/** The spinner under the last row of a list that loads more. */
@Composable
fun LoadingFooter() {
    Box(Modifier.fillMaxWidth().padding(vertical = 12.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(Modifier.size(24.dp), color = MaterialTheme.colors.accent, strokeWidth = 2.dp)
    }
}

/** The no-data view of a list. */
@Composable
fun EmptyState() {
    EmptyView()
}

/** The no-data view of a page: the section divider over the empty list text. */
@Composable
fun ViaDividerWrapper() {
    Column(Modifier.fillMaxWidth()) {
        ViaThickDivider()
        EmptyState()
    }
}

/** A round mark of [size] for what is not read yet. */
@Composable
fun UnreadDot(modifier: Modifier = Modifier, size: Dp = 8.dp, color: Color = MaterialTheme.colors.unreadBadge) {
    Box(modifier.size(size).background(color, CircleShape))
}

/** A failure [message] with a retry button under it that calls [onRetry]. */
@Composable
fun RetryButton(message: String, onRetry: () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(text = message, color = MaterialTheme.colors.textSecondary, style = MaterialTheme.typography.body2, textAlign = TextAlign.Center)
        Spacer(Modifier.height(8.dp))
        TextButton(onClick = onRetry) {
            Text(text = stringResource(R.string.retry), color = MaterialTheme.colors.accent)
        }
    }
}

/** A screen that failed to load: the [message] and a retry button calling [onClick]. */
@Composable
fun ErrorView(message: String, onClick: () -> Unit) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        RetryButton(message = message, onRetry = onClick)
    }
}

/** A part of a screen that failed to load: [text] on a row of [height]; a tap calls [onClick]. */
@Composable
fun LoadFailedView(text: String, onClick: () -> Unit, height: Dp = 40.dp) {
    Box(Modifier.fillMaxWidth().height(height).clickable(onClick = onClick), contentAlignment = Alignment.Center) {
        Text(text = text, color = MaterialTheme.colors.accent, style = MaterialTheme.typography.body2)
    }
}
