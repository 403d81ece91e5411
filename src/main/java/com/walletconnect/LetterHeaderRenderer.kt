/*
 * Draws one character as a 20dp-tall, full-width text row on the theme's surface color, using
 * body2 typography and a text color from ThemeColors; the invoke operator lets an instance be
 * called like a composable function.
 */
package com.walletconnect

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Renders one alphabet letter as a section header in a lazy list.
 */
class LetterHeaderRenderer(private val letter: Char) {
    @Composable
    fun renderLetterHeader(scope: LazyItemScope) {
        // Background comes before padding, so the surface color also fills the 18dp insets on each
        // side.
        Text(
            text = letter.toString(),
            modifier = Modifier
                .height(20.dp)
                .fillMaxWidth()
                .background(MaterialTheme.colors.surface)
                .padding(horizontal = 18.dp),
            color = ThemeColors.textColor(MaterialTheme.colors),
            style = MaterialTheme.typography.body2
        )
    }

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Forwards the scope unchanged to renderLetterHeader.
        renderLetterHeader(scope)
    }
}
