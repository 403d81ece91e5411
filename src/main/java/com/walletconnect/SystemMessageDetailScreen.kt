/*
 * Shows one system message on a Compose screen. Query parameters from the uri choose the message
 * and the title, and a view model built from msgId and from loads it. Three LiveData streams from
 * that view model drive the screen: a load state, a push url and an HTML page. An error shows a
 * message with a retry button, loading shows an indicator, and any other state shows a WebView.
 * The WebView loads the push url when one is set and renders the page otherwise.
 */
package com.walletconnect

import android.app.Activity
import android.net.Uri
import android.webkit.WebView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.modules.message.system.SystemMessageDetailViewModel
import com.dallavan.wallet.compose.modules.message.system.SystemMessageDetailViewModelFactory

/**
 * Detail of one system message, opened by the uri built in SystemMessageViewModel.openMessage or by
 * a push: `msgId` and `from` pick the message, an optional `title` replaces the default title.
 */
@Composable
fun SystemMessageDetailScreen(uri: Uri?) {
    val activity = LocalContext.current as Activity
    // A null uri or a missing parameter becomes an empty string, so the factory always gets
    // non-null ids.
    val msgId = uri?.getQueryParameter("msgId").orEmpty()
    val from = uri?.getQueryParameter("from").orEmpty()
    // An empty title parameter counts as absent and falls back to the default string resource.
    val title = uri?.getQueryParameter("title")?.takeIf { it.isNotEmpty() }
        ?: stringResource(R.string.system_message_detail)
    // viewModel() reuses the instance already held by the store owner, so the factory, and with it
    // msgId and from, takes effect only on first creation.
    val viewModel: SystemMessageDetailViewModel =
        viewModel(factory = SystemMessageDetailViewModelFactory(msgId, from))
    // The screen shows Loading until the LiveData emits its first value.
    val state by viewModel.state.observeAsState(DetailLoadState.Loading)
    val pushUrl by viewModel.pushUrl.observeAsState("")
    val page by viewModel.pageUrl.observeAsState("")

    AppTheme {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colors.background)
        ) {
            TopBar(title = title, onBackClick = { activity.finish() })
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                // Binding the state to current lets the Error branch smart-cast and read its
                // error.
                when (val current = state) {
                    is DetailLoadState.Error -> DetailError(activity, current.error) { viewModel.refresh() }
                    DetailLoadState.Loading -> LoadingIndicator()
                    else -> AndroidView(
                        modifier = Modifier.fillMaxSize(),
                        factory = { WebView(it) },
                        update = { web ->
                            // A push-opened link message shows its url, any other message its page.
                            if (pushUrl.isNotEmpty()) {
                                web.loadUrl(pushUrl)
                            } else {
                                // With a null base URL, the page HTML is rendered as inline data.
                                web.loadDataWithBaseURL(null, page, "text/html", "utf-8", null)
                            }
                        },
                    )
                }
            }
        }
    }
}

@Composable
private fun DetailError(activity: Activity, error: Throwable, onRetry: () -> Unit) {
    // ResErrorException errors take their text from a string resource. Other errors use their
    // message, or an empty string when it is null.
    val message = when (val shown = ErrorMapper.map(error)) {
        is ResErrorException -> activity.getString(shown.resId)
        else -> shown.message.orEmpty()
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = message, color = MaterialTheme.colors.primaryText)
        TextButton(onClick = onRetry) {
            Text(text = stringResource(R.string.retry))
        }
    }
}
