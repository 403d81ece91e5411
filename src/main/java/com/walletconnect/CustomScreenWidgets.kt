package com.walletconnect

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Scaffold
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.remember
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import androidx.annotation.StringRes
import androidx.compose.ui.unit.dp
import com.dallavan.wallet.R

/** A row of text with a check mark at its end while [selected]. */
@Composable
fun CheckedTextRow(text: String, selected: Boolean, modifier: Modifier = Modifier) {
    Row(modifier, horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        Text(text, color = MaterialTheme.colors.textPrimary, style = MaterialTheme.typography.body1)
        if (selected) Image(painterResource(R.drawable.ic_checked), contentDescription = null)
    }
}

/** The content with a modal sheet over it; the sheet shows [sheetContent] while [sheetState] is shown. */
@Composable
fun BottomSheetDialog(
    sheetState: ModalBottomSheetState,
    sheetContent: @Composable ColumnScope.() -> Unit,
    content: @Composable () -> Unit
) {
    ModalBottomSheetLayout(
        sheetContent = sheetContent,
        sheetState = sheetState,
        sheetShape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp),
        sheetBackgroundColor = MaterialTheme.colors.sheetBackground,
        scrimColor = MaterialTheme.colors.sheetScrim,
        content = content
    )
}

/** A full-width filled button with its label. */
@Composable
fun AppButton(
    modifier: Modifier = Modifier,
    text: String,
    shape: Shape = RoundedCornerShape(24.dp),
    enable: Boolean = true,
    fontSize: TextUnit = TextUnit.Unspecified,
    onClick: () -> Unit = {}
) {
    Button(
        onClick = onClick,
        enabled = enable,
        modifier = modifier.fillMaxWidth().height(48.dp),
        shape = shape,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = MaterialTheme.colors.accent,
            contentColor = MaterialTheme.colors.onAccent,
            disabledBackgroundColor = MaterialTheme.colors.buttonDisabled,
            disabledContentColor = MaterialTheme.colors.onButtonPrimaryDisabled,
        )
    ) {
        Text(text = text, fontSize = fontSize, color = Color.Unspecified)
    }
}

/** The swap question screen's body: its questions, numbered from 1, each with its answer. */
object SwapQuestionContent {
    /** Question and answer string ids, in the order shown; the app ships none yet. */
    val questions: List<Pair<Int, Int>> = emptyList()

    val content: @Composable (PaddingValues) -> Unit = { padding ->
        Column(Modifier.padding(padding).verticalScroll(rememberScrollState())) {
            questions.forEachIndexed { i, (question, answer) ->
                QuestionItem("${i + 1}", stringResource(question), stringResource(answer))
            }
        }
    }
}

/** The fill of the outlined action buttons: the page colour, so only the outline shows. */
@Composable
fun outlinedButtonBackground(): Color = MaterialTheme.colors.background

/** The fill of the small outlined buttons beside a field: none, so the page shows through. */
val ButtonBackground: Color = Color.Transparent

fun String?.isEmptyOrNull(): Boolean = this.isNullOrEmpty()

/** The content with a sheet over it that shows a [title] over a [message] while [sheetState] is shown. */
@Composable
fun MessageBottomSheet(
    @StringRes title: Int,
    @StringRes message: Int,
    sheetState: ModalBottomSheetState,
    content: @Composable () -> Unit
) {
    BottomSheetDialog(sheetState, {
        Column(Modifier.fillMaxWidth().padding(20.dp)) {
            Text(stringResource(title), color = MaterialTheme.colors.textPrimary, fontSize = 17.sp, style = MaterialTheme.typography.subtitle1)
            Text(
                stringResource(message),
                modifier = Modifier.padding(top = 12.dp, bottom = 20.dp),
                color = MaterialTheme.colors.textSecondary,
                fontSize = 14.sp
            )
        }
    }, content)
}

/** The fill of the status tag of an order still in processing. */
val processingBackground: Color
    @Composable get() = MaterialTheme.colors.tagBackground

/** A runtime permission asked through [launch]; the answer goes to the callback it was made with. */
class PermissionRequest(
    private val launcher: ManagedActivityResultLauncher<String, Boolean>,
    private val permission: String
) {
    fun launch() = launcher.launch(permission)
}

@Composable
fun rememberPermissionRequest(permission: String, onResult: (Boolean) -> Unit): PermissionRequest {
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission(), onResult)
    return remember(launcher, permission) { PermissionRequest(launcher, permission) }
}

/** A page with the top bar's back arrow calling [onBack] over [content]. */
@Composable
fun ViewScaffold(title: String = "", onBack: () -> Unit, content: @Composable (PaddingValues) -> Unit) {
    Scaffold(topBar = { TopBar(title = title, onBackClick = onBack) }, content = content)
}

/** A single-line text field on the card colour, without an underline. */
@Composable
fun DhTextFiled(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String = "",
    readOnly: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    trailingIcon: (@Composable () -> Unit)? = null
) {
    TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth().height(56.dp).background(MaterialTheme.colors.cardBackground, RoundedCornerShape(8.dp)),
        readOnly = readOnly,
        singleLine = true,
        textStyle = MaterialTheme.typography.subtitle1,
        placeholder = { Text(placeholder, color = MaterialTheme.colors.placeholderText) },
        trailingIcon = trailingIcon,
        keyboardOptions = keyboardOptions,
        colors = TextFieldDefaults.textFieldColors(
            textColor = MaterialTheme.colors.textPrimary,
            backgroundColor = Color.Transparent,
            cursorColor = MaterialTheme.colors.accent,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent
        )
    )
}
