package com.walletconnect

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.dallavan.wallet.util.DarkModeUtil
import com.dallavan.wallet.util.UnitUtil

/**
 * The display settings the preference screens of one Compose activity share: the night mode
 * (AppCompatDelegate's mode: 1 light, 2 dark, -1 follow the system), whether dark applies now, and
 * the legal currency unit.
 */
data class MainState(val mode: Int, val isDark: Boolean, val currencyUnit: String)

/** The activity's MainState, read once from the stored settings. */
@Composable
fun rememberMainState(): MutableState<MainState> {
    val isDark = isSystemInDarkTheme()
    return remember { mutableStateOf(MainState(DarkModeUtil.getMode(), isDark, UnitUtil.legalUnit())) }
}
