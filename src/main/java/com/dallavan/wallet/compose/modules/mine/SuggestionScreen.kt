/*
 * A feedback form built with Jetpack Compose. The user picks one of four types, writes a
 * description of up to 1000 characters, attaches up to four screenshots from the camera or the
 * gallery, and can enter an email before submitting. SuggestionScreen owns the launchers for
 * camera and gallery results, the camera permission and a modal bottom sheet, and
 * SuggestionScreenContent lays out the sections from LiveData held in SuggestionViewModel. When a
 * screenshot slot is tapped, its index goes into viewModel.imageIndex (-1 for the add slot) and
 * the sheet opens. The picked image's URI is then passed to putImage together with that index.
 * Submit stays disabled until a type is chosen and the description has at least 10 characters.
 */
package com.dallavan.wallet.compose.modules.mine

import coil.compose.AsyncImage
import android.annotation.SuppressLint
import android.app.Activity
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.dallavan.wallet.R
import com.walletconnect.AppTheme
import com.walletconnect.CheckedTextRow
import com.walletconnect.ConfirmButton
import com.walletconnect.LoadingOverlay
import com.walletconnect.ThemeColors
import com.walletconnect.TopBar
import com.walletconnect.TypographyStyles
import com.walletconnect.ViaDialog
import com.walletconnect.ViaDivider
import com.walletconnect.ViaThickDivider
import kotlinx.coroutines.launch

/**
 * Content of the picture-source sheet: three full-width 50dp rows for camera, gallery and cancel.
 * The thicker divider sets Cancel apart from the two source actions, and Cancel is drawn in a
 * dimmer text colour.
 */
@Composable
fun BottomSheetContent(onCamera: () -> Unit = {}, onAlbum: () -> Unit = {}, onCancel: () -> Unit = {}) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Box(
            Modifier
                .fillMaxWidth()
                .height(50.dp)
                .clickable(onClick = onCamera), Alignment.Center
        ) {
            Text(
                androidx.compose.ui.res.stringResource(R.string.does_market_take_photo),
                color = ThemeColors.textPrimary(MaterialTheme.colors),
                textAlign = TextAlign.Center,
                style = TypographyStyles.itemTitle(MaterialTheme.typography)
            )
        }
        ViaDivider()
        Box(
            Modifier
                .fillMaxWidth()
                .height(50.dp)
                .clickable(onClick = onAlbum), Alignment.Center
        ) {
            Text(
                androidx.compose.ui.res.stringResource(R.string.does_market_select_photo),
                color = ThemeColors.textPrimary(MaterialTheme.colors),
                textAlign = TextAlign.Center,
                style = TypographyStyles.itemTitle(MaterialTheme.typography)
            )
        }
        ViaThickDivider()
        Box(
            Modifier
                .fillMaxWidth()
                .height(50.dp)
                .clickable(onClick = onCancel), Alignment.Center
        ) {
            Text(
                androidx.compose.ui.res.stringResource(R.string.does_wallet_confirm_cancel),
                color = ThemeColors.textTertiary(MaterialTheme.colors),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.subtitle1
            )
        }
    }
}

/**
 * The value comes from the caller's observed description rather than from a local observe. That
 * way the character counter and the submit check in SuggestionScreenContent read the same string.
 */
@Composable
fun DetailSection(text: String, viewModel: SuggestionViewModel) {
    TextField(
        value = text,
        onValueChange = { input ->
            if (input.length <= 1000) {
                viewModel.description.value = input
            }
        },
        modifier = Modifier
            .fillMaxWidth()
            .height(160.dp),
        textStyle = MaterialTheme.typography.body1,
        placeholder = { Text(androidx.compose.ui.res.stringResource(R.string.feedback_detail_hint)) },
        colors = TextFieldDefaults.textFieldColors(
            textColor = ThemeColors.textPrimary(MaterialTheme.colors),
            backgroundColor = MaterialTheme.colors.background,
            cursorColor = ThemeColors.defaultCursorColor(MaterialTheme.colors),
            focusedIndicatorColor = ThemeColors.dividerColor(MaterialTheme.colors),
            unfocusedIndicatorColor = ThemeColors.dividerColor(MaterialTheme.colors)
        )
    )
    // A right-aligned counter under the field. For example, 37 characters shows "37/1000".
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            "${text.length}/1000",
            color = ThemeColors.textSecondary(MaterialTheme.colors),
            style = MaterialTheme.typography.body1
        )
    }
}

@Composable
fun EmailSection(viewModel: SuggestionViewModel) {
    // The email is observed here, unlike the description, because nothing else in this screen
    // reads it. The button's enabled state does not depend on it.
    val email by viewModel.email.observeAsState("")
    TextField(
        value = email,
        onValueChange = { input -> if (input.length <= 100) viewModel.email.value = input },
        modifier = Modifier.fillMaxWidth(),
        textStyle = MaterialTheme.typography.body1,
        placeholder = { Text(androidx.compose.ui.res.stringResource(R.string.feedback_email_hint)) },
        maxLines = 1,
        colors = TextFieldDefaults.textFieldColors(
            textColor = ThemeColors.textPrimary(MaterialTheme.colors),
            backgroundColor = MaterialTheme.colors.background,
            cursorColor = ThemeColors.defaultCursorColor(MaterialTheme.colors),
            focusedIndicatorColor = ThemeColors.dividerColor(MaterialTheme.colors),
            unfocusedIndicatorColor = ThemeColors.dividerColor(MaterialTheme.colors)
        )
    )
    ViaDivider()
}

/**
 * The add-screenshot slot. It is 76dp wide, the same as Screenshot and the padding Spacers, so the
 * four slots stay evenly sized.
 */
@Composable
fun EmptyImage(onClick: () -> Unit = {}) {
    Box(Modifier.fillMaxHeight().width(76.dp), Alignment.CenterStart) {
        Image(
            painterResource(R.drawable.ic_add_screenshot),
            null,
            Modifier.size(68.dp).clickable(onClick = onClick),
            contentScale = ContentScale.Fit
        )
    }
}

/**
 * Header above the screenshot row. It appends the count and "/4" to the label, so 2 images reads
 * as the label followed by "2/4".
 */
@Composable
fun ImageTitleSection(count: Int) {
    Row(
        Modifier.wrapContentHeight().fillMaxWidth().heightIn(min = 42.dp)
            .background(MaterialTheme.colors.surface)
            .padding(horizontal = 20.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            androidx.compose.ui.res.stringResource(R.string.does_wallet_screenshot) + count + "/4",
            color = ThemeColors.textSecondary(MaterialTheme.colors),
            maxLines = 2,
            style = MaterialTheme.typography.body2
        )
    }
}

/**
 * One attached screenshot, cropped to a 68dp rounded square, with a 16dp remove icon.
 * ConstraintLayout pins the icon's top and end to the image's top and end so it sits on that
 * corner.
 */
@Composable
fun Screenshot(uri: Uri, onClick: () -> Unit = {}, onRemove: () -> Unit = {}) {
    ConstraintLayout(Modifier.fillMaxHeight().width(76.dp)) {
        val (image, remove) = createRefs()
        AsyncImage(
            model = uri,
            contentDescription = null,
            modifier = Modifier
                .size(68.dp)
                .clip(RoundedCornerShape(8.dp))
                .clickable(onClick = onClick)
                .constrainAs(image) {
                    start.linkTo(parent.start)
                    centerVerticallyTo(parent)
                },
            contentScale = ContentScale.Crop
        )
        Image(
            painterResource(R.drawable.ic_remove_screenshot),
            null,
            modifier = Modifier
                .size(16.dp)
                .clickable(onClick = onRemove)
                .constrainAs(remove) {
                    top.linkTo(image.top)
                    end.linkTo(image.end)
                },
            contentScale = ContentScale.Fit
        )
    }
}

/**
 * The row of screenshot slots. Tapping an existing image records its index so the next picked
 * image goes to putImage with that index. Tapping the add slot records -1.
 */
@Composable
fun ScreenshotSection(uriList: List<Uri>, viewModel: SuggestionViewModel, onAddImage: () -> Unit = {}) {
    Row(
        Modifier.fillMaxWidth().height(98.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top
    ) {
        uriList.forEachIndexed { index, uri ->
            Screenshot(
                uri,
                onClick = {
                    viewModel.imageIndex.value = index
                    onAddImage()
                },
                onRemove = {
                    viewModel.removeImage(index)
                }
            )
        }
        // The add slot appears only while fewer than four images are attached. With four attached,
        // only the images show.
        if (uriList.size < 4) {
            EmptyImage {
                viewModel.imageIndex.value = -1
                onAddImage()
            }
        }
        // Pad the row so it always holds four slots
        for (i in 1 until 4 - uriList.size) {
            Spacer(modifier = Modifier.width(76.dp))
        }
    }
}

@OptIn(ExperimentalMaterialApi::class, ExperimentalPermissionsApi::class)
@Composable
fun SuggestionScreen() {
    // LocalContext must be an Activity here, or this cast throws. The activity is needed for
    // finish, for creating the capture URI and for submitting.
    val activity = LocalContext.current as Activity
    val viewModel: SuggestionViewModel = viewModel()
    // Holds the slot chosen in ScreenshotSection before the sheet opened. The result callbacks
    // below pass it on to putImage.
    val imageSelectedIndex by viewModel.imageIndex.observeAsState(-1)
    // GetContent returns null when the user backs out of the picker, so nothing is stored in that
    // case.
    val galleryLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            viewModel.putImage(imageSelectedIndex, uri)
        }
    }
    // TakePicture reports only a Boolean, so the URI handed to the camera is kept in remembered
    // state. That lets the result callback know which file to attach.
    var photoUri by remember { mutableStateOf<Uri?>(null) }
    val cameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
        val uri = photoUri
        // The image is attached only if the camera reports a saved picture and the URI created
        // before launch is still present.
        if (taken && uri != null) {
            viewModel.putImage(imageSelectedIndex, uri)
        }
    }
    // Once permission is granted, the capture flow runs right away, repeating the steps in
    // onCamera. Without this, the user would have to tap the camera row a second time after
    // approving. A refusal does nothing.
    val cameraPermission = rememberPermissionState("android.permission.CAMERA") { granted ->
        if (granted) {
            photoUri = viewModel.createCaptureUri(activity)
            val uri = photoUri
            if (uri != null) {
                cameraLauncher.launch(uri)
            }
        }
    }
    val scope = rememberCoroutineScope()
    // With half-expanded skipped, the sheet goes straight from Hidden to fully expanded when
    // onAddImage calls show.
    val skipHalfExpanded by remember { mutableStateOf(true) }
    val sheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden, skipHalfExpanded = skipHalfExpanded)
    val success by viewModel.success.observeAsState(false)
    val loading by viewModel.loading.observeAsState(false)
    AppTheme {
        // success is cleared before finishing, so the dialog does not show again if the activity
        // is still composed.
        if (success) {
            ViaDialog(
                titleRes = R.string.feedback_success,
                message = androidx.compose.ui.res.stringResource(R.string.feedback_status),
                showCancel = false,
                onConfirm = {
                    viewModel.success.value = false
                    activity.finish()
                }
            )
        }
        if (loading) {
            LoadingOverlay()
        }
        ModalBottomSheetLayout(
            sheetContent = {
                BottomSheetContent(
                    onCamera = {
                        scope.launch { sheetState.hide() }
                        if (cameraPermission.status.isGranted) {
                            photoUri = viewModel.createCaptureUri(activity)
                            val uri = photoUri
                            if (uri != null) {
                                cameraLauncher.launch(uri)
                            }
                        } else {
                            // The result of this request arrives in the rememberPermissionState
                            // callback above, which then starts the capture.
                            cameraPermission.launchPermissionRequest()
                        }
                    },
                    onAlbum = {
                        scope.launch { sheetState.hide() }
                        galleryLauncher.launch("image/*")
                    },
                    onCancel = {
                        scope.launch { sheetState.hide() }
                    }
                )
            },
            sheetState = sheetState,
            sheetShape = RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp, bottomEnd = 0.dp, bottomStart = 0.dp),
            sheetBackgroundColor = ThemeColors.sheetBackground(MaterialTheme.colors)
        ) {
            SuggestionScreenContent(
                viewModel,
                onBack = { activity.finish() },
                onAddImage = { scope.launch { sheetState.show() } },
                onSubmit = { viewModel.submitFeedback(activity) }
            )
        }
    }
}

/**
 * The scaffold's content padding is not applied, which the suppression allows. The column starts
 * directly under whatever Scaffold places there.
 */
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
fun SuggestionScreenContent(viewModel: SuggestionViewModel, onBack: () -> Unit = {}, onAddImage: () -> Unit = {}, onSubmit: () -> Unit = {}) {
    // Before the LiveData emits, an empty list is shown, so the screenshot row starts with the add
    // slot and three Spacers.
    val uriList by viewModel.images.observeAsState(ArrayList<Uri>())
    val selectedPos by viewModel.type.observeAsState(-1)
    val text by viewModel.description.observeAsState("")
    // Both conditions must hold. A 9-character description, or the initial type of -1 before any
    // row is tapped, keeps the button disabled.
    val canSubmit = text.length >= 10 && selectedPos >= 0
    Scaffold(
        topBar = { TopBar(title = androidx.compose.ui.res.stringResource(R.string.does_wallet_feedback), onBackClick = onBack) }
    ) {
        // The whole form scrolls as one column, so the submit button can be reached on short
        // screens.
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState(0)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TitleSection(R.string.type)
            TypeSection(selectedPos, viewModel)
            TitleSection(R.string.description)
            DetailSection(text, viewModel)
            Spacer(modifier = Modifier.height(15.dp))
            ImageTitleSection(uriList.size)
            ScreenshotSection(uriList, viewModel, onAddImage)
            TitleSection(R.string.email)
            EmailSection(viewModel)
            Spacer(modifier = Modifier.height(39.dp))
            // The button is enabled from canSubmit. The onSubmit passed in from SuggestionScreen
            // hands the activity to submitFeedback.
            ConfirmButton(Modifier.padding(horizontal = 20.dp), canSubmit, androidx.compose.ui.res.stringResource(R.string.submit), onSubmit)
            Spacer(modifier = Modifier.height(26.dp))
        }
    }
}

/**
 * clickable comes before padding, so the tap area covers the full 42dp row, including the 20dp
 * side margins.
 */
@Composable
fun SuggestionTypeItem(@StringRes titleRes: Int, selected: Boolean = false, onClick: () -> Unit = {}) {
    CheckedTextRow(
        androidx.compose.ui.res.stringResource(titleRes),
        selected,
        Modifier
            .height(42.dp)
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp)
    )
}

/**
 * A 42dp section header on the surface colour that separates the form's groups.
 */
@Composable
fun TitleSection(@StringRes titleRes: Int) {
    Row(
        Modifier
            .height(42.dp)
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface)
            .padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(androidx.compose.ui.res.stringResource(titleRes), color = ThemeColors.textSecondary(MaterialTheme.colors), style = MaterialTheme.typography.body2)
    }
}

/**
 * The four types are stored as 1 to 4. selectedPos of -1 leaves every row unchecked, and tapping a
 * row replaces the previous choice because only one value is stored.
 */
@Composable
fun TypeSection(selectedPos: Int, viewModel: SuggestionViewModel) {
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        SuggestionTypeItem(R.string.does_wallet_suggestion, selectedPos == 1, onClick = { viewModel.type.value = 1 })
        SuggestionTypeItem(R.string.does_wallet_service, selectedPos == 2, onClick = { viewModel.type.value = 2 })
        SuggestionTypeItem(R.string.does_wallet_other, selectedPos == 3, onClick = { viewModel.type.value = 3 })
        SuggestionTypeItem(R.string.does_wallet_report_bug, selectedPos == 4, onClick = { viewModel.type.value = 4 })
    }
}
