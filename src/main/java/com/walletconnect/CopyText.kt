/*
 * Renders the given text followed by one extra character in a second color, and calls onCopy with
 * the full text when that trailing character is tapped. The click handler maps the tap offset back
 * to a string annotation in the built text.
 */
package com.walletconnect

import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp

@Composable
fun copyText(text: String = "", color: Color = MaterialTheme.colors.primaryColor, modifier: Modifier = Modifier, onCopy: (String) -> Unit = {}) {
    // Two styled spans: the caller's text plus a separating space in `color` with a slight
    // baseline shift, then a single character in the secondary color.
    val annotatedText = buildAnnotatedString {
        withStyle(
            style =
                SpanStyle(
                    color = color,
                    fontSize = 14.sp,
                    baselineShift = BaselineShift(0.1f)
                )
        ) {
            append(text)
            append(" ")
        }
        withStyle(
            style =
                SpanStyle(
                    color = MaterialTheme.colors.secondaryColor,
                    fontSize = 14.sp
                )
        ) {
            // The annotation starts after the text and space, so only the trailing character
            // carries it, and its item is the whole original text.
            pushStringAnnotation(tag = "copy", annotation = text)
            append("\ue900")
        }
    }

    ClickableText(
        modifier = modifier,
        text = annotatedText,
        style = MaterialTheme.typography.captionStyle.copy(fontSize = 14.sp),
        onClick = { offset ->
            annotatedText.getStringAnnotations(tag = "copy", start = offset, end = offset).firstOrNull()?.let {
                // Taps on the text itself find no "copy" annotation at that offset, so onCopy is
                // not called.
                onCopy(it.item)
            }
        })
}
