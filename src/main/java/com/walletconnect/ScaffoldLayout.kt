/*
 * Picks the page body from a DetailLoadState on each recomposition. The top bar shows above it in
 * every state. The caller owns the state and the reload and back callbacks, and this function only
 * maps the state to a view.
 */
package com.walletconnect

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.dallavan.wallet.R

/**
 * A page with a top bar over content that is loaded first: progress while [state] is Loading, the
 * error with a retry button when it failed, else the content.
 */
@Composable
fun ScaffoldLayout(
    title: String,
    state: DetailLoadState,
    onReload: () -> Unit = {},
    onBack: () -> Unit = {},
    content: @Composable () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.background)
    ) {
        TopBar(title = title, onBackClick = onBack)
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // Any state other than Error and Loading reaches else, so content is composed only in
            // that case.
            when (state) {
                is DetailLoadState.Error -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // A null error message shows as empty text.
                    Text(text = state.error.message.orEmpty(), color = MaterialTheme.colors.primaryText)
                    // With the default onReload, the retry button does nothing.
                    TextButton(onClick = onReload) { Text(text = stringResource(R.string.retry)) }
                }
                DetailLoadState.Loading -> LoadingIndicator()
                else -> content()
            }
        }
    }
}
