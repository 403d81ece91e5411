/*
 * Builds the app's Compose dialogs. ViaDialog shows a title, a message and one or two rounded
 * buttons. ViaInputDialog keeps its typed text in a ViaInputViewModel and sends the confirm tap
 * through the model's checkUrl, which decides whether onConfirm runs. ViaMessageDialog shows a
 * card with an optional warning line and a single ConfirmButton. The ViaDialogs object adapts
 * ViaDialog for callers that pass a nullable message. The first two dialogs share the width bounds
 * declared below.
 */
package com.walletconnect

import com.dallavan.wallet.R
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.material.TextField
import com.dallavan.wallet.compose.ui.composable.dialog.ViaInputViewModel
import com.walletconnect.ThemeColors.buttonBackground
import com.walletconnect.ThemeColors.buttonContent
import com.walletconnect.ThemeColors.dangerText
import com.walletconnect.ThemeColors.dialogBackground
import com.walletconnect.ThemeColors.disabledButtonBackground
import com.walletconnect.ThemeColors.disabledButtonContent
import com.walletconnect.ThemeColors.inputBackground
import com.walletconnect.ThemeColors.inputBorder
import com.walletconnect.ThemeColors.primaryText
import com.walletconnect.ThemeColors.secondaryButtonContent
import com.walletconnect.ThemeColors.secondaryText
import com.walletconnect.ThemeColors.warningText
import com.walletconnect.TypographyStyles.captionStyle
import com.walletconnect.TypographyStyles.dialogTitleStyle

/**
 * Width bounds for the content Column in ViaDialog and ViaInputDialog. The Surface fills the
 * window minus its horizontal padding, and sizeIn keeps the Column between 280dp and 560dp inside
 * it.
 */
val dialogMinWidth = 280.dp
val dialogMaxWidth = 560.dp

/**
 * A titleRes of 0 shows no title, and an empty message shows no body. showCancel decides whether
 * one or two buttons appear and which colors the confirm button takes.
 */
@Composable
fun ViaDialog(
	@StringRes titleRes: Int = 0,
	message: String = "",
	@StringRes confirmRes: Int = R.string.confirm,
	@StringRes cancelRes: Int = R.string.cancel,
	showCancel: Boolean = true,
	onDismiss: () -> Unit = {},
	onCancel: () -> Unit = {},
	onConfirm: () -> Unit = {}
) {
	// Turning off the platform default width lets the Surface's fillMaxWidth and padding set the
	// width instead of the platform's default cap.
	Dialog(
		onDismissRequest = onDismiss,
		properties = DialogProperties(
			usePlatformDefaultWidth = false
		)
	) {
		Surface(
			modifier = Modifier
				.fillMaxWidth()
				.wrapContentHeight()
				.padding(horizontal = 25.dp),
			shape = RoundedCornerShape(24.dp),
			color = dialogBackground(MaterialTheme.colors),
			elevation = 6.dp
		) {
			// These are the cancel button's colors, reused for the confirm button when it stands
			// alone.
			val deactivatedBackground = buttonBackground(MaterialTheme.colors)
			val defaultTextColor = buttonContent(MaterialTheme.colors)
			
			// With two buttons, the confirm button uses the buttonContent background with
			// secondaryButtonContent text, so it differs from cancel. Alone, it takes the colors
			// cancel would have had.
			val confirmButtonBackground = if (showCancel) buttonContent(MaterialTheme.colors) else deactivatedBackground
			val confirmButtonTextColor = if (showCancel) secondaryButtonContent(MaterialTheme.colors) else defaultTextColor
			
			Column(
				modifier = Modifier
					.sizeIn(minWidth = dialogMinWidth, maxWidth = dialogMaxWidth)
					.padding(25.dp),
				horizontalAlignment = Alignment.CenterHorizontally
			) {
				// Skipping the Text when titleRes is 0 keeps stringResource from being asked for
				// id 0.
				if (titleRes != 0) {
					Text(
						text = stringResource(id = titleRes),
						color = primaryText(MaterialTheme.colors),
						style = dialogTitleStyle(MaterialTheme.typography),
					)
					Spacer(modifier = Modifier.height(15.dp))
				}
				
				if (message.isNotEmpty()) {
					Text(
						text = message,
						color = primaryText(MaterialTheme.colors),
						style = MaterialTheme.typography.body1,
						modifier = Modifier.fillMaxWidth(),
						textAlign = TextAlign.Center
					)
				}
				
				// This 32dp gap is always present, even when neither title nor message is shown.
				Spacer(modifier = Modifier.height(32.dp))
				
				// The Row is a fixed 48dp high, and each button fills that height with weight 1f.
				// Two buttons split the width around the 10dp spacer, and a lone confirm button
				// takes the whole row.
				Row(
					modifier = Modifier
						.fillMaxWidth()
						.height(48.dp),
					horizontalArrangement = Arrangement.Center,
					verticalAlignment = Alignment.Top
				) {
					if (showCancel) {
						TextButton(
							onClick = onCancel,
							modifier = Modifier
								.fillMaxHeight()
								.weight(1f),
							shape = RoundedCornerShape(90.dp),
							colors = ButtonDefaults.buttonColors(
								backgroundColor = deactivatedBackground,
								contentColor = defaultTextColor,
								disabledBackgroundColor = disabledButtonBackground(MaterialTheme.colors),
								disabledContentColor = disabledButtonContent(MaterialTheme.colors)
							)
						) {
							Text(
								text = stringResource(id = cancelRes),
								fontWeight = FontWeight.Bold
							)
						}
						
						Spacer(modifier = Modifier.width(10.dp))
					}
					
					TextButton(
						onClick = onConfirm,
						modifier = Modifier
							.fillMaxHeight()
							.weight(1f),
						shape = RoundedCornerShape(90.dp),
						colors = ButtonDefaults.buttonColors(
							backgroundColor = confirmButtonBackground,
							contentColor = confirmButtonTextColor,
							disabledBackgroundColor = disabledButtonBackground(MaterialTheme.colors),
							disabledContentColor = disabledButtonContent(MaterialTheme.colors)
						)
					) {
						Text(
							text = stringResource(id = confirmRes),
							fontWeight = FontWeight.Bold
						)
					}
				}
			}
		}
	}
}

/**
 * The input text lives in the view model rather than in composition state, so it outlives
 * recomposition of this dialog. onConfirm receives the text only when checkUrl calls back.
 */
@Composable
fun ViaInputDialog(
	@StringRes titleRes: Int = 0,
	@StringRes confirmRes: Int = R.string.confirm,
	showCancel: Boolean = true,
	onDismiss: () -> Unit = {},
	onCancel: () -> Unit = {},
	onConfirm: (String) -> Unit = {}
) {
	Dialog(
		onDismissRequest = onDismiss,
		properties = DialogProperties(
			usePlatformDefaultWidth = false
		)
	) {
		// viewModel() with no key returns the ViaInputViewModel held by the current
		// ViewModelStoreOwner, so text and validity persist as long as that owner does.
		val model: ViaInputViewModel = viewModel()
		// The initial values are used until the LiveData emits. valid starts as true, so no error
		// line shows before any check has run.
		val text by model.text.observeAsState("")
		val valid by model.valid.observeAsState(true)
		// remember keeps the same FocusRequester across recompositions, so the one attached to the
		// TextField stays stable.
		val focus = remember { FocusRequester() }
		
		Surface(
			modifier = Modifier
				.fillMaxWidth()
				.wrapContentHeight()
				.padding(horizontal = 35.dp),
			shape = RoundedCornerShape(8.dp),
			color = dialogBackground(MaterialTheme.colors),
			elevation = 6.dp
		) {
			Column(
				modifier = Modifier
					.sizeIn(minWidth = dialogMinWidth, maxWidth = dialogMaxWidth),
				horizontalAlignment = Alignment.CenterHorizontally
			) {
				Spacer(modifier = Modifier.height(20.dp))
				
				if (titleRes != 0) {
					Text(
						text = stringResource(id = titleRes),
						color = primaryText(MaterialTheme.colors),
						style = dialogTitleStyle(MaterialTheme.typography),
					)
					Spacer(modifier = Modifier.height(16.dp))
				}
				
				TextField(
					value = text,
					onValueChange = { model.text.value = it },
					textStyle = MaterialTheme.typography.body2,
					modifier = Modifier
						.padding(horizontal = 15.dp)
						.fillMaxWidth()
						.height(40.dp)
						.focusRequester(focus)
						.background(
							inputBackground(MaterialTheme.colors),
							RoundedCornerShape(4.dp)
						),
					placeholder = MessageDialogComposables.placeholderLambda,
					shape = RoundedCornerShape(4.dp),
					colors = TextFieldDefaults.textFieldColors(
						textColor = primaryText(MaterialTheme.colors),
						backgroundColor = inputBackground(MaterialTheme.colors),
						cursorColor = buttonContent(MaterialTheme.colors),
						focusedIndicatorColor = inputBorder(MaterialTheme.colors),
						unfocusedIndicatorColor = inputBorder(MaterialTheme.colors)
					)
				)
				
				// The spacers are paired so the layout shifts as little as possible. When invalid,
				// the block is 4dp, then the caption row, then 9dp. When valid, a single 27dp gap
				// takes its place.
				if (!valid) {
					Spacer(modifier = Modifier.height(4.dp))
					Row(
						modifier = Modifier
							.fillMaxWidth()
							.padding(horizontal = 15.dp),
						verticalAlignment = Alignment.CenterVertically,
						horizontalArrangement = Arrangement.Start
					) {
						Text(
							text = stringResource(id = R.string.unrecognized_url),
							color = dangerText(MaterialTheme.colors),
							style = captionStyle(MaterialTheme.typography)
						)
					}
					
					Spacer(modifier = Modifier.height(9.dp))
				} else {
					Spacer(modifier = Modifier.height(27.dp))
				}
				
				// The divider sits directly above the button row, and the gaps above absorb the
				// error line.
				ViaThinDivider()
				
				Row(
					modifier = Modifier
						.fillMaxWidth()
						.height(40.dp),
					horizontalArrangement = Arrangement.Center,
					verticalAlignment = Alignment.Top
				) {
					// Cancel uses the shared label lambda with default button colors and no
					// spacer, so the two 40dp square-cornered buttons touch edge to edge.
					if (showCancel) {
						TextButton(
							onClick = onCancel,
							modifier = Modifier
								.fillMaxHeight()
								.weight(1f),
							shape = RoundedCornerShape(0.dp),
							content = MessageDialogComposables.buttonLabelLambda
						)
					}
					
					TextButton(
						onClick = { model.checkUrl(text) { onConfirm(text) } },
						modifier = Modifier
							.fillMaxHeight()
							.weight(1f),
						shape = RoundedCornerShape(0.dp),
						colors = ButtonDefaults.buttonColors(
							backgroundColor = buttonContent(MaterialTheme.colors),
							contentColor = secondaryButtonContent(MaterialTheme.colors),
							disabledBackgroundColor = buttonContent(MaterialTheme.colors),
							disabledContentColor = secondaryButtonContent(MaterialTheme.colors)
						)
					) {
						// Disabled colors match the enabled ones, so this button looks the same in
						// either state.
						Text(text = stringResource(id = confirmRes))
					}
				}
			}
		}
	}
}

/**
 * The default buttonText is resolved with stringResource, which is allowed in a default value
 * because this function is composable. Tapping outside and pressing the button both call
 * onConfirm.
 */
@Composable
fun ViaMessageDialog(
	title: String,
	content: String,
	buttonText: String = stringResource(R.string.got_it),
	subText: String = "",
	showIcon: Boolean = true,
	onConfirm: () -> Unit = {},
	onCancel: () -> Unit = {}
) {
	// Unlike the two dialogs above, this one keeps default DialogProperties, so the platform's
	// default width bounds the card.
	Dialog(onDismissRequest = { onConfirm() }) {
		Card(
			modifier = Modifier
				.fillMaxWidth(),
			shape = RoundedCornerShape(18.dp)
		) {
			Column(
				modifier = Modifier.padding(25.dp),
				verticalArrangement = Arrangement.Center,
				horizontalAlignment = Alignment.CenterHorizontally
			) {
				Text(
					text = title,
					color = primaryText(MaterialTheme.colors),
					fontSize = 20.sp,
					fontWeight = FontWeight.W500
				)
				
				Spacer(modifier = Modifier.height(15.dp))
				Text(
					text = content,
					color = secondaryText(MaterialTheme.colors),
					fontSize = 14.sp
				)
				
				Spacer(modifier = Modifier.height(10.dp))
				
				// The warning row appears only when subText is non-empty, and showIcon has an
				// effect only inside it.
				if (subText.isNotEmpty()) {
					
					Row(
						modifier = Modifier
							.fillMaxWidth(),
						verticalAlignment = Alignment.CenterVertically,
						horizontalArrangement = Arrangement.Start
					) {
						if (showIcon) {
							Image(
								painter = painterResource(R.drawable.ic_alert_fill),
								contentDescription = null
							)
							Spacer(modifier = Modifier.width(4.dp))
						}
						
						Text(
							text = subText,
							color = warningText(MaterialTheme.colors),
							fontSize = 12.sp
						)
					}
					
					Spacer(modifier = Modifier.height(10.dp))
				}
				
				// Between content and button, the spacing totals 10dp plus 15dp, or 25dp, with no
				// subText. With subText it is 10dp, the row, 10dp, then 15dp.
				Spacer(modifier = Modifier.height(15.dp))
				ConfirmButton(
					text = buttonText,
					onClick = { onConfirm() }
				)
			}
		}
	}
}

/**
 * ViaDialog as the View screens call it: a null message shows no body text; cancel dismisses.
 * The dialog has no close icon, so close_icon changes nothing.
 */
object ViaDialogs {
	@Composable
	fun ViaDialog(
		@StringRes titleRes: Int = 0,
		message: String? = null,
		@StringRes confirmRes: Int = R.string.confirm,
		@StringRes cancelRes: Int = R.string.cancel,
		showCancel: Boolean = true,
		onDismiss: () -> Unit = {},
		close_icon: Boolean = false,
		onConfirm: () -> Unit = {}
	) {
		// The arguments are positional and must follow the top-level ViaDialog's parameter order.
		// onDismiss fills both the onDismiss and onCancel slots. Because several parameters share
		// a type, reordering the top-level list would misroute them without a compile error.
		com.walletconnect.ViaDialog(titleRes, message ?: "", confirmRes, cancelRes, showCancel, onDismiss, onDismiss, onConfirm)
	}
}
