/*
 * Renders a single-line themed text field whose look and behaviour depend on two inputs: the style
 * picks the keyboard type, the masking and the trailing icon, and the state picks the focused
 * inner border colour, the cursor colour, whether editing is enabled and which message appears
 * under the field. The caller owns the text, passing it in as value and receiving every edit
 * through onValueChange, while focus and the mask toggle are kept as local remembered state. A
 * decoration box draws both focus borders, the hint and the trailing icon around the inner field.
 * An optional delayed effect moves focus into the field after it first appears.
 */
package com.walletconnect

import com.dallavan.wallet.R
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.dallavan.wallet.compose.ui.composable.input.InputState
import com.dallavan.wallet.compose.ui.composable.input.InputStyle
import kotlinx.coroutines.delay

/**
 * label feeds the Error and Warning message and, by default, annotatedLabel, which only the Lock
 * state shows; a caller who passes only annotatedLabel gets an empty message for Error and
 * Warning.
 */
@Composable
fun ViaInput(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    hintText: String,
    inputStyle: InputStyle,
    inputState: InputState,
    label: String = "",
    annotatedLabel: AnnotatedString = buildAnnotatedString {
        append(label)
    },
    showTrailingIcon: Boolean = true,
    requestFocus: Boolean = false,
    onTrailingClick: () -> Unit = {}
) {

    // Set only by onFocusChanged on the field; while it is true both the outer and the inner
    // border are drawn.
    var isFocused by remember { mutableStateOf(false) }
    val focusRequester = remember { FocusRequester() }
    // true while the password is masked
    var isPasswordVisible by remember { mutableStateOf(true) }

    // bgColor and innerBackgroundColor come from the same theme call; the first fills the whole
    // field behind the decoration, the second fills the clipped inner row.
    val bgColor = ThemeColors.inputBackgroundColor(MaterialTheme.colors)
    // In Error state the focused inner border takes the error colour, so a focused field shows an
    // outer border in the normal border colour with an error-coloured one inside it; in every
    // other state both borders match.
    val labelTextColor = if (inputState == InputState.Error) ThemeColors.errorColor(
        MaterialTheme.colors
    ) else ThemeColors.borderColor(MaterialTheme.colors)
    val textFieldBorderColor = ThemeColors.borderColor(MaterialTheme.colors)
    val innerBackgroundColor = ThemeColors.inputBackgroundColor(MaterialTheme.colors)
    // Only Lock disables the field, which blocks typing and focus; Error, Warning and None stay
    // editable.
    val isEnabled = if (inputState == InputState.Lock) false else true

    // Password style asks for a password keyboard only while masked; once the eye icon switches to
    // plain text, the default keyboard is used, the same as Edit.
    val keyboardOptions = when (inputStyle) {
        InputStyle.Text -> KeyboardOptions(keyboardType = KeyboardType.Text)
        InputStyle.Edit -> KeyboardOptions.Default
        InputStyle.Password -> {
            if (isPasswordVisible) KeyboardOptions(keyboardType = KeyboardType.Password) else KeyboardOptions.Default
        }
    }

    // Masking applies only to Password style and only while isPasswordVisible is true; it changes
    // what is drawn, not value, so onValueChange still receives the plain text.
    val visualTransformation = when (inputStyle) {
        InputStyle.Password -> {
            if (isPasswordVisible) PasswordVisualTransformation() else VisualTransformation.None
        }

        else -> VisualTransformation.None
    }
    val textStyle = MaterialTheme.typography.body2.copy(
        color = ThemeColors.inputTextColor(MaterialTheme.colors)
    )
    // The cursor takes the error colour in Error state and the default cursor colour otherwise.
    val textFieldValueColor = if (inputState == InputState.Error) ThemeColors.errorColor(MaterialTheme.colors)
    else ThemeColors.defaultCursorColor(MaterialTheme.colors)
    val cursorColor = SolidColor(textFieldValueColor)

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxWidth()
                .background(bgColor, shape = AppShapes.shapes.small)
                .then(if (requestFocus) Modifier.focusRequester(focusRequester) else Modifier)
                .onFocusChanged { state ->
                    isFocused = state.isFocused
                },
            textStyle = textStyle,
            singleLine = true,
            enabled = isEnabled,
            cursorBrush = cursorColor,
            keyboardOptions = keyboardOptions,
            visualTransformation = visualTransformation,
            decorationBox = { innerTextField ->
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .then(
                            if (isFocused) {
                                // The 1dp padding after this border is applied whether focused or
                                // not, so the inner row keeps the same size and position when
                                // focus toggles and does not cover the outer border.
                                Modifier
                                    .border(1.dp, textFieldBorderColor, shape = AppShapes.shapes.small)
                            } else {
                                Modifier
                            }
                        )
                        .padding(1.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // The row is clipped to the small shape before its background is drawn, so the
                    // inner fill and inner border share rounded corners; the 16 by 14 dp padding
                    // surrounds the text and the icon.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .then(
                                if (isFocused) {
                                    Modifier.border(1.dp, labelTextColor, shape = AppShapes.shapes.small)
                                } else {
                                    Modifier
                                }
                            )
                            .clip(AppShapes.shapes.small)
                            .background(innerBackgroundColor, AppShapes.shapes.small)
                            .padding(horizontal = 16.dp, vertical = 14.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Box stacks its children, so the hint is drawn over the inner field in
                        // the same place and disappears once value has at least one character.
                        Box {
                            innerTextField()
                            if (value.isEmpty()) {
                                Text(
                                    hintText,
                                    color = ThemeColors.hintTextColor(MaterialTheme.colors),
                                    maxLines = 1,
                                    style = MaterialTheme.typography.body2
                                )
                            }
                        }
                        // The 4dp spacer is added whenever the icon slot is on, even for Text or
                        // Edit with an empty value, where no image follows it.
                        if (showTrailingIcon) {
                            Spacer(modifier = Modifier.width(4.dp))
                            when (inputStyle) {
                                InputStyle.Text, InputStyle.Edit -> {
                                    // The clear icon shows only when there is text, and it only
                                    // calls onTrailingClick, so emptying the value is left to the
                                    // caller; the null indication removes the press ripple.
                                    if (value.isNotEmpty()) {
                                        // This is remembered inside the if, so the source is
                                        // dropped when the text empties and a new one is created
                                        // when text returns.
                                        val interactionSource = remember { MutableInteractionSource() }
                                        Image(
                                            painter = painterResource(R.drawable.ic_input_clear),
                                            contentDescription = null,
                                            modifier = Modifier
                                                .size(18.dp)
                                                .clickable(
                                                    interactionSource = interactionSource,
                                                    indication = null,
                                                    onClick = onTrailingClick
                                                ),
                                            contentScale = ContentScale.None
                                        )
                                    }
                                }

                                // Password style never calls onTrailingClick; this icon flips the
                                // local mask state, showing the open-eye drawable while masked and
                                // the closed-eye drawable while the text is plain.
                                InputStyle.Password -> {
                                    val interactionSource = remember { MutableInteractionSource() }
                                    Image(
                                        painter = painterResource(
                                            if (isPasswordVisible) R.drawable.ic_wallet_connect_eye_open else R.drawable.ic_wallet_connect_eye_close
                                        ),
                                        contentDescription = null,
                                        modifier = Modifier
                                            .size(18.dp)
                                            .clickable(
                                                interactionSource = interactionSource,
                                                indication = null,
                                                onClick = { isPasswordVisible = !isPasswordVisible }
                                            ),
                                        contentScale = ContentScale.None
                                    )
                                }
                            }
                        }

                    }
                }
            }
        )
        // Error and Warning print label and Lock prints annotatedLabel, each after a 4dp gap; None
        // adds nothing below the field.
        when (inputState) {
            InputState.Error -> {
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = label,
                    style = TypographyStyles.labelStyle(MaterialTheme.typography),
                    color = ThemeColors.errorColor(MaterialTheme.colors)
                )
            }

            InputState.Warning -> {
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = label,
                    style = TypographyStyles.labelStyle(MaterialTheme.typography),
                    color = ThemeColors.warningColor(MaterialTheme.colors)
                )
            }

            InputState.Lock -> {
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = annotatedLabel,
                    style = TypographyStyles.labelStyle(MaterialTheme.typography),
                    color = ThemeColors.lockedTextColor(MaterialTheme.colors)
                )
            }

            InputState.None -> {}
        }
        // LaunchedEffect keyed on Unit runs once while this branch stays in composition and
        // focuses the field after 500 ms. If requestFocus turns false before the delay ends, the
        // effect leaves composition and is cancelled; turning it true again later starts a new
        // run.
        if (requestFocus) {
            LaunchedEffect(Unit) {
                delay(500)
                focusRequester.requestFocus()
            }
        }
    }
}
