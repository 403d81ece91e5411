package com.walletconnect

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Renders one alphabet letter as a section header in a lazy list; the arity passed to LambdaBase
 * is 3, matching the scope, composer and changed-flags arguments.
 */
class LetterHeaderRenderer(private val letter: Char) : LambdaBase(3), TriFunction<LazyItemScope, Composer, Int, Unit> {
    @Composable
    fun renderLetterHeader(scope: LazyItemScope, composer: Composer, changed: Int) {
        // The header is fixed at 20dp tall and spans the full width, with the surface colour
        // behind it so rows scrolling underneath stay hidden.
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

    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        renderLetterHeader(scope, composer, changed)
    }
}
