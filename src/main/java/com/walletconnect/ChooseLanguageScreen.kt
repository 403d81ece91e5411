/*
 * Shows a scrollable list of seven language choices and passes the user's pick to a preference
 * view model. Each choice is identified by its string resource id. The screen reads the current id
 * from the view model's LiveData. The scaffold compares that id with each row's id to place the
 * check mark. A tapped row hands its id back up to the view model's switchLanguage call.
 */
package com.walletconnect

import android.annotation.SuppressLint
import android.app.Activity
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.modules.mine.preference.PreferenceViewModel

/**
 * The row's string resource id serves both as its label and as the value its click reports, so
 * callers use it as the selection key.
 */
@Composable
fun LanguageItemRow(
    @StringRes textRes: Int = R.string.language_3,
    selected: Boolean = false,
    onClick: (res: Int) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(55.dp)
            .clickable {
                // Passes the label's resource id rather than a position, so tapping the second row
                // in the list sends R.string.language_2 to the handler.
                onClick(textRes)
            }
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(id = textRes)
        )
        // Check mark shown only on the currently selected language
        if (selected) {
            Image(
                painter = painterResource(id = R.drawable.ic_check),
                contentDescription = null,
                contentScale = ContentScale.None,
            )
        }
    }
}

/**
 * Holds no state of its own, since the selection and both callbacks come from the caller. With the
 * default selectedLanguage of 0, no row matches and no check mark is shown.
 */
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
fun LanguageSettingScaffold(
    selectedLanguage: Int = 0,
    onLanguageSelected: (Int) -> Unit = {},
    onBack: () -> Unit = {},
) {
    ContentSurface {
        Scaffold(
            topBar = {
                TopBar(
                    title = stringResource(id = R.string.confirm),
                    onBackClick = onBack
                )
            },
            content = {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // A row is checked only when selectedLanguage equals that row's string id. The
                    // seven rows use different ids, so at most one of them can be checked at a
                    // time.
                    LanguageItemRow(R.string.language_1, selectedLanguage == R.string
                            .language_1, onClick = onLanguageSelected)
                    ViaThinDivider()
                    LanguageItemRow(R.string.language_2, selectedLanguage == R.string
                            .language_2, onClick = onLanguageSelected)
                    ViaThinDivider()
                    LanguageItemRow(R.string.language_3, selectedLanguage == R.string
                            .language_3, onClick = onLanguageSelected)
                    ViaThinDivider()
                    LanguageItemRow(R.string.language_4, selectedLanguage == R.string
                            .language_4, onClick = onLanguageSelected)
                    ViaThinDivider()
                    LanguageItemRow(R.string.language_5, selectedLanguage == R.string
                            .language_5, onClick = onLanguageSelected)
                    ViaThinDivider()
                    LanguageItemRow(R.string.language_6, selectedLanguage == R.string
                            .language_6, onClick = onLanguageSelected)
                    ViaThinDivider()
                    LanguageItemRow(R.string.language_7, selectedLanguage == R.string
                            .language_7, onClick = onLanguageSelected)
                    ViaThinDivider()
                }
            }
        )
    }
}

@Composable
fun LanguageSettingScreen() {
    // The view model comes from the composition's view model store owner, so the language
    // selection persists across recompositions of this screen.
    val viewModel = viewModel<PreferenceViewModel>()
    // The cast requires this composable to run with an Activity as its local context. The same
    // Activity is passed to switchLanguage and is finished when the back action fires.
    val context = LocalContext.current as Activity
    // The value is 0 until the LiveData emits, and 0 matches no row, so the list first draws with
    // no check mark.
    val langId by viewModel.languageChecked.observeAsState(0)
    LanguageSettingScaffold(
        langId,
        onLanguageSelected = {
            viewModel.switchLanguage(context, it)
        },
        onBack = {
            context.finish()
        },
    )
}
