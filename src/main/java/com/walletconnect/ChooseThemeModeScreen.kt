/*
 * Renders a theme picker with three rows (light, system default, dark), putting a check image on
 * the row whose string resource id equals the selected id. The public overload reads the checked
 * mode from a view model and wires the row taps and back press. On a tap it reports the tapped id
 * to the view model, refreshes the shared app state's mode and dark flag from DarkModeUtil, then
 * finishes the hosting activity. Back only finishes the activity.
 */
package com.walletconnect

import android.app.Activity
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.modules.mine.preference.ChooseThemeModeViewModel
import com.dallavan.wallet.util.DarkModeUtil
import com.walletconnect.ThemeColors.backgroundColor
import com.walletconnect.ThemeColors.textColor

/**
 * Stateless layout: it gets the selection and callbacks from its caller and holds no state of its
 * own, so it can be called with its defaults alone.
 */
@Composable
private fun ChooseThemeModeScreen(
    @StringRes selectedId: Int = 0,
    onOptionClick: (Int) -> Unit = {},
    onBack: () -> Unit = {}
) {
    ContentSurface {
        Scaffold(topBar = {
            TopBar(
                title = stringResource(R.string.personal_center_theme),
                onBackClick = onBack
            )
        }, content = {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(backgroundColor(MaterialTheme.colorScheme))
                    .verticalScroll(rememberScrollState())
                    .padding(it),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Each option is identified by its own string resource id, so that id serves as
                // both the label and the value passed to onOptionClick.
                ViaThickDivider()
                ItemRow(R.string.light, selectedId == R.string.light, onOptionClick)
                ViaThinDivider()
                ItemRow(R.string.system_default, selectedId == R.string.system_default, onOptionClick)
                ViaThinDivider()
                ItemRow(R.string.dark, selectedId == R.string.dark, onOptionClick)
                ViaThinDivider()
            }
        }
        )
    }
}

@Composable
private fun ItemRow(
    @StringRes titleRes: Int = R.string.light,
    selected: Boolean = false,
    onClick: (Int) -> Unit
) {
    // The whole 55dp row is the tap target, and it sends titleRes back, so the caller learns which
    // option was chosen by its resource id.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(height = 55.dp)
            .clickable(onClick = { onClick(titleRes) })
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(id = titleRes),
            color = textColor(MaterialTheme.colorScheme),
            fontSize = 16.sp
        )
        // Only the selected row adds the image; others show text alone, and SpaceBetween pushes
        // the check to the right edge.
        if (selected) {
            Image(
                painter = painterResource(R.drawable.asset_blue_checked),
                contentDescription = null,
                contentScale = ContentScale.None
            )
        }
    }
}

@Composable
fun ChooseThemeModeScreen(appState: MutableState<MainState>, navController: NavHostController) {
    val vm: ChooseThemeModeViewModel = viewModel()
    // The initial value 0 is not a valid resource id, so no row shows a check until the LiveData
    // emits.
    val modeState = vm.checkedMode.observeAsState(0)
    // The Compose context is cast to Activity so the screen can finish it and pass it to the
    // dark-theme check.
    val activity = LocalContext.current as Activity
    val selectedId by modeState
    ChooseThemeModeScreen(selectedId, {
        // The view model is told first; copy then keeps the other MainState fields, and assigning
        // a new value to the MutableState notifies its readers.
        vm.onThemeChecked(it)
        appState.value =
            appState.value.copy(
                mode = DarkModeUtil.getMode(),
                isDark = DarkModeUtil.isSystemInDarkTheme(activity)
            )
        activity.finish()
    }, {
        activity.finish()
    })
}
