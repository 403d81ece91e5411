/*
 * Shared building blocks for the Compose screens: named text styles taken from a Material
 * Typography and exposed again as Typography extensions, plus small composables for a page
 * surface, spacing, loading and empty states, a bottom bar and a confirm button. Colors come from
 * theme extension properties on MaterialTheme.colors such as accent and scrim. None of the
 * composables remembers state, so each draws only from its parameters and the current theme.
 */
package com.walletconnect

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.Typography
import androidx.compose.material3.Typography as Typography3
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dallavan.wallet.R

/** The text styles of the app's Compose screens, derived from the Material typography. */
object TypographyStyles {
    /**
     * Each style is read from the typography passed in, so it follows the theme; copy changes only
     * the named field, e.g. titleStyle is subtitle1 with the weight set to Medium.
     */
    fun titleStyle(t: Typography): TextStyle = t.subtitle1.copy(fontWeight = FontWeight.Medium)
    fun itemTitle(t: Typography): TextStyle = t.subtitle1
    fun labelStyle(t: Typography): TextStyle = t.body2
    fun textStyle(t: Typography): TextStyle = t.body1
    fun hint(t: Typography): TextStyle = t.caption
    fun dialogTitle(t: Typography): TextStyle = t.h6
    /**
     * Gives the same h6 style as dialogTitle.
     */
    fun dialogTitleStyle(t: Typography): TextStyle = dialogTitle(t)
    fun captionStyle(t: Typography): TextStyle = t.caption
    /**
     * The monospace family gives every address character the same width.
     */
    fun addressStyle(t: Typography): TextStyle = t.body2.copy(fontFamily = FontFamily.Monospace)
    fun amountStyle(t: Typography): TextStyle = t.h5.copy(fontWeight = FontWeight.Medium)
    fun numberStyle(t: Typography): TextStyle = t.subtitle1.copy(fontWeight = FontWeight.Medium)
    fun valueStyle(t: Typography): TextStyle = t.subtitle2
    /**
     * These overloads take the Material 3 typography, imported as Typography3, and map titleMedium
     * and bodyMedium in the same way.
     */
    fun titleStyle(t: Typography3): TextStyle = t.titleMedium.copy(fontWeight = FontWeight.Medium)
    fun bodyStyle(t: Typography3): TextStyle = t.bodyMedium
}

/**
 * These extension properties are computed on each read; nothing is cached.
 */
val Typography.title: TextStyle get() = TypographyStyles.titleStyle(this)
val Typography.largeTitle: TextStyle get() = h5.copy(fontWeight = FontWeight.Bold)
/**
 * The property and the function of the same name give the same style, h5 made bold.
 */
fun Typography.largeTitle(): TextStyle = largeTitle

@Composable
fun typography(): Typography = MaterialTheme.typography

fun fromTypography(typography: Typography): TextStyle = TypographyStyles.numberStyle(typography)
val Typography.dialogTitle: TextStyle get() = TypographyStyles.dialogTitle(this)
val Typography.amount: TextStyle get() = TypographyStyles.amountStyle(this)
val Typography.amountStyle: TextStyle get() = TypographyStyles.amountStyle(this)
/**
 * The fixed 28.sp replaces h4's size, so this style does not follow the theme's h4 size.
 */
val Typography.balanceStyle: TextStyle get() = h4.copy(fontWeight = FontWeight.Medium, fontSize = 28.sp)
fun Typography.balanceStyle(): TextStyle = balanceStyle
val Typography.captionStyle: TextStyle get() = caption

/** A page: the theme's surface behind the given content. */
@Composable
fun ContentSurface(content: @Composable () -> Unit) {
    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colors.background, content = content)
}

/** A vertical gap of the given height in dp. */
@Composable
fun Spacing(height: Int) {
    Spacer(Modifier.height(height.dp))
}

@Composable
fun LoadingIndicator(size: Dp = 36.dp) {
    // Fills its parent and centers the spinner, 36.dp unless a size is given.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(Modifier.size(size), color = MaterialTheme.colors.accent, strokeWidth = 2.dp)
    }
}

/** Progress over the whole screen, the screen behind dimmed; Empty is the no-data text. */
object LoadingOverlay {
    @Composable
    operator fun invoke() = Overlay()

    @Composable
    fun Overlay() {
        Box(Modifier.fillMaxSize().background(MaterialTheme.colors.scrim), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(Modifier.size(36.dp), color = MaterialTheme.colors.accent, strokeWidth = 2.dp)
        }
    }

    @Composable
    fun Loading() = Overlay()

    @Composable
    fun MarkingAllRead() = Overlay()

    @Composable
    fun RefreshOverlay() = Overlay()

    @Composable
    fun Indicator() = LoadingIndicator()

    @Composable
    fun Empty() = EmptyView()
}

/** The no-data view: a line of text, [top] below the top of its area. */
@Composable
fun EmptyView(top: Dp = 80.dp, message: String = stringResource(R.string.has_no_record)) {
    // The default message comes from stringResource, so it follows the app language.
    Column(Modifier.fillMaxWidth().padding(top = top), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(text = message, color = MaterialTheme.colors.textSecondary, style = MaterialTheme.typography.body2)
    }
}

/** The bar under a screen's content, above the navigation bar, holding its main buttons. */
@Composable
fun ViaBottomBar(content: @Composable () -> Unit) {
    // Background comes before navigationBarsPadding, so the color reaches under the navigation bar
    // while the content sits above it.
    Box(
        Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.background)
            .navigationBarsPadding()
            .padding(horizontal = 20.dp, vertical = 12.dp)
    ) {
        content()
    }
}

/** The full-width confirm button of sheets and dialogs. */
@Composable
fun ConfirmButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    text: String = stringResource(R.string.button_text_confirm),
    onClick: () -> Unit = {}
) {
    // The 24.dp corner radius is half the 48.dp height, giving fully round ends; the disabled
    // colors apply when enabled is false.
    Button(
        onClick = onClick,
        enabled = enabled,
        modifier = modifier.fillMaxWidth().height(48.dp),
        shape = RoundedCornerShape(24.dp),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = MaterialTheme.colors.accent,
            contentColor = MaterialTheme.colors.onAccent,
            disabledBackgroundColor = MaterialTheme.colors.buttonDisabled,
            disabledContentColor = MaterialTheme.colors.onButtonPrimaryDisabled,
        )
    ) {
        // Color.Unspecified defers to the style's color and, when that is unset, to the button's
        // content color, which changes with enabled.
        Text(text = text, style = MaterialTheme.typography.button, color = Color.Unspecified)
    }
}
