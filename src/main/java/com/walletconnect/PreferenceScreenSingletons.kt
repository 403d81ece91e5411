/*
 * Holds one composable lambda that draws the question-mark drawable filling the space it is given;
 * it has no content description, and the lambda ignores its String argument.
 */
package com.walletconnect

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.dallavan.wallet.R

/** The question-mark icon placed inline after the small-transactions switch text. */
object PreferenceScreenSingletons {
    /**
     * The (String) -> Unit shape matches the children of Compose's InlineTextContent, so the
     * icon's size comes from the placeholder it is drawn in.
     */
    val inlineImageContent: @Composable (String) -> Unit = {
        Image(
            painter = painterResource(R.drawable.ic_question),
            contentDescription = null,
            modifier = Modifier.fillMaxSize()
        )
    }
}
