/*
 * Shows a bottom sheet where the user picks a swap slippage: either a recommended fixed value or a
 * custom whole-number percentage. SlippageSettingsDialog gets a view model seeded with the
 * incoming slippage and collects its text and auto-mode flows as state. It passes them to
 * SlippageContent, whose toggles and edits go back through setAutoSelected and setSlippage, so
 * each change round-trips through the view model before it is redrawn. SlippageItem draws each of
 * the two selectable options. Confirming hands the caller either "2" or the custom text.
 */
package com.walletconnect

import com.dallavan.wallet.R
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dallavan.wallet.compose.modules.swap.viewmodel.SlippageSettingsViewModel
import com.dallavan.wallet.compose.modules.swap.viewmodel.SlippageSettingsViewModelFactory

/**
 * Holds no state of its own: the view model owns the slippage text and the auto flag, and this
 * function only wires them to SlippageContent.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SlippageSettingsDialog(
  sheetState: ModalBottomSheetState,
  slippage: String,
  onConfirm: (String) -> Unit = {}
) {
  // viewModel() builds a new instance through the factory only when its owner has none of this
  // type yet, so the slippage argument seeds only the first creation and later values are ignored
  // while that instance lives.
  val viewModel: SlippageSettingsViewModel = viewModel(factory = SlippageSettingsViewModelFactory(slippage))
  // Collection pauses while the lifecycle is below STARTED, and each new emission recomposes the
  // sheet.
  val slippageText by viewModel.slippageFlow.collectAsStateWithLifecycle()
  val autoSelected by viewModel.autoSelectedFlow.collectAsStateWithLifecycle()

  CustomBottomSheet(
    title = stringResource(id = R.string.custom_slippage),
    modifier = Modifier.padding(horizontal = 20.dp),
    state = sheetState
  ) {
    SlippageContent(
      autoSelected = autoSelected,
      slippage = slippageText,
      onAutoToggle = { viewModel.setAutoSelected(it) },
      onSlippageChange = { viewModel.setSlippage(it) },
      onConfirm = onConfirm
    )
  }
}

/**
 * Stateless apart from the fixed limit: it draws the current mode and text and reports every user
 * action through the callbacks.
 */
@Composable
private fun SlippageContent(
  autoSelected: Boolean,
  slippage: String,
  onAutoToggle: (Boolean) -> Unit,
  onSlippageChange: (String) -> Unit,
  onConfirm: (String) -> Unit
) {
  val focusManager = LocalFocusManager.current
  val keyboardController = LocalSoftwareKeyboardController.current
  // The limit is kept as text because it is also shown in the tip. It is never reassigned, so
  // every toInt() call below yields 49.
  val maxSlippage by remember { mutableStateOf("49") }

  Column(
    modifier = Modifier
      .fillMaxWidth()
      .animateContentSize(),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    // The format argument 2 matches the "2" sent on confirm in auto mode. Clearing focus and
    // hiding the keyboard stops the custom field from keeping the keyboard open as the field
    // disappears.
    SlippageItem(
      stringResource(id = R.string.recommend, 2),
      stringResource(id = R.string.recommend_tips),
      selected = autoSelected,
      onClick = {
        onAutoToggle(true)
        focusManager.clearFocus()
        keyboardController?.hide()
      }
    )
    Spacer(modifier = Modifier.height(15.dp))
    // Only switches mode; it does not focus the input, so the user must tap the field to type.
    SlippageItem(
      stringResource(id = R.string.custom),
      stringResource(id = R.string.custom_tips),
      selected = !autoSelected,
      onClick = {
        onAutoToggle(false)
      }
    )

    // The input row and tip exist only in custom mode, and animateContentSize on the column
    // animates the height change when they appear or vanish.
    if (!autoSelected) {
      Spacer(modifier = Modifier.height(10.dp))
      Row(
        modifier = Modifier
          .fillMaxWidth()
          .height(50.dp)
          .background(ThemeColors.inputBackground(MaterialTheme.colors), RoundedCornerShape(8.dp))
          .padding(horizontal = 15.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
      ) {
        // Input is reduced to digits with leading zeros removed, so "007" becomes "7" and "1.5"
        // becomes "15"; decimals can never be entered. An edit whose digits exceed maxSlippage
        // (e.g. "50") is dropped and the field keeps its last value. An all-zero or empty input
        // becomes "", which is always accepted.
        BasicTextField(
          value = slippage,
          onValueChange = { newInput ->
            // keep digits only, drop leading zeros and ignore values above the maximum
            val filtered = newInput
              .filter { it.isDigit() }
              .trimStart('0')
            if (filtered.isEmpty() || filtered.toIntOrNull()?.let { it <= maxSlippage.toInt() } == true)
              onSlippageChange(filtered)
          },
          modifier = Modifier
            .weight(1f)
            .onFocusChanged {
              // Covers focus being cleared elsewhere, such as by the recommended option or the
              // confirm button, so the keyboard never outlives the field's focus.
              if (!it.isFocused) {
                keyboardController?.hide()
              }
            },
          textStyle = TextStyle(
            color = ThemeColors.inputText(MaterialTheme.colors),
            fontSize = 16.sp,
          ),
          keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
          keyboardActions = KeyboardActions(onDone = { keyboardController?.hide() }),
          singleLine = true,
          cursorBrush = SolidColor(Color.Black.copy(alpha = 0.5f)),
          decorationBox = { innerTextField ->
            Box(contentAlignment = Alignment.TopStart) {
              innerTextField()
              // The placeholder is drawn over the empty field. The "0" case can only come from the
              // view model's value, because the input filter turns zeros into "".
              if (slippage.isEmpty() || slippage == "0") {
                Text(
                  text = "0.00",
                  color = ThemeColors.secondaryText(MaterialTheme.colors),
                  fontSize = 16.sp,
                  maxLines = 1,
                )
              }
            }
          }
        )

        // A fixed suffix outside the editable text, so the stored value never contains the percent
        // sign.
        Text(
          text = "%",
          modifier = Modifier.padding(start = 10.dp),
          color = ThemeColors.inputText(MaterialTheme.colors),
          fontSize = 14.sp
        )
      }
      Spacer(modifier = (Modifier.height(5.dp)))
      // Filled with maxSlippage plus a percent sign, so with "49" the tip receives "49%".
      Text(
        text = stringResource(id = R.string.max_slippage_tips, "${maxSlippage}%"),
        color = ThemeColors.secondaryText(MaterialTheme.colors),
        fontSize = 12.sp
      )
    }
    Spacer(modifier = Modifier.height(25.dp))

    // Custom mode needs a whole number from 1 to maxSlippage to confirm, so the value passed on
    // is always a positive whole number of at most 49.
    ConfirmButton(
      modifier = Modifier.height(50.dp),
      enabled = autoSelected || slippage.toIntOrNull()?.let { it in 1..maxSlippage.toInt() } == true
    ) {
      // Auto mode sends the fixed "2" rather than the stored text, so any custom value left in the
      // view model is ignored.
      if (autoSelected)
        onConfirm("2")
      else {
        // Clearing focus first also triggers the field's onFocusChanged handler, which hides the
        // keyboard before the caller acts on the value.
        focusManager.clearFocus()
        onConfirm(slippage)
      }
    }
    Spacer(modifier = Modifier.height(24.dp))
  }
}

/**
 * One option card: the selected flag drives the border width and colour, the title weight and the
 * check icon together.
 */
@Composable
private fun SlippageItem(
  title: String,
  description: String,
  selected: Boolean,
  onClick: () -> Unit = {}
) {
  // clickable comes before padding, so the whole bordered area, padding included, takes the tap.
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .border(
        width = if (selected) 1.dp else 0.5.dp,
        color = if (selected) ThemeColors.selectedBorder(MaterialTheme.colors) else ThemeColors.unselectedBorder(MaterialTheme.colors),
        shape = RoundedCornerShape(5.dp)
      )
      .clickable { onClick() }
      .padding(15.dp),
    horizontalArrangement = Arrangement.SpaceBetween,
    verticalAlignment = Alignment.CenterVertically
  ) {
    Column(
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start
    ) {
      Text(
        text = title,
        color = ThemeColors.primaryText(MaterialTheme.colors),
        fontSize = 14.sp,
        fontWeight = if (selected) FontWeight.W600 else FontWeight.W400
      )
      Spacer(modifier = Modifier.height(5.dp))
      Text(text = description, color = ThemeColors.secondaryText(MaterialTheme.colors), fontSize = 14.sp)
    }
    // With a null contentDescription, screen readers skip the icon, so selection is shown only
    // visually.
    Image(
      painter = painterResource(id = if (selected) R.drawable.selected else R.drawable.unselected),
      contentDescription = null,
      modifier = Modifier.padding(top = 15.dp, end = 15.dp)
    )
  }
}
