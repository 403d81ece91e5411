/*
 * A thin Material TextField wrapper that edits a TextFieldValue, so the caller controls both the
 * text and the selection.
 */
package com.walletconnect

import androidx.compose.material.TextField
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue

/** A text field that edits a [TextFieldValue] (text with its selection). */
@Composable
fun TextFieldValueInput(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    modifier: Modifier = Modifier,
    singleLine: Boolean = false,
    shape: Shape = TextFieldDefaults.TextFieldShape,
    textStyle: TextStyle = TextStyle.Default,
    colors: TextFieldColors = TextFieldDefaults.textFieldColors(),
) {
    // Every argument is forwarded unchanged. The caller must store the value it gets from
    // onValueChange and pass it back, or the field keeps showing the old text.
    TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        singleLine = singleLine,
        shape = shape,
        textStyle = textStyle,
        colors = colors,
    )
}
