package com.dallavan.wallet.compose.modules.mine.preference

import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dallavan.wallet.R
import com.dallavan.wallet.util.DarkModeUtil
import com.dallavan.wallet.util.MMKVUtil

class ChooseThemeModeViewModel : ViewModel() {

    // 选中主题选项的字符串资源 id
    val checkedMode = MutableLiveData(0)

    init {
        loadCheckedMode()
    }

    fun loadCheckedMode() {
        when (DarkModeUtil.getMode()) {
            // MODE_NIGHT_NO and any unknown mode both select the same option, so the option is
            // never left unset.
            AppCompatDelegate.MODE_NIGHT_NO -> checkedMode.value = R.string.light
            AppCompatDelegate.MODE_NIGHT_YES -> checkedMode.value = R.string.dark
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM -> checkedMode.value = R.string.system_default
            else -> checkedMode.value = R.string.light
        }
    }

    /**视觉主题变更，同步更新存储*/
    fun onThemeChecked(checkedId: Int) {
        this.checkedMode.value = checkedId
        // Must stay the inverse of loadCheckedMode; an unrecognised id falls back to MODE_NIGHT_NO.
        val mode = when (checkedId) {
            R.string.dark -> AppCompatDelegate.MODE_NIGHT_YES
            R.string.light -> AppCompatDelegate.MODE_NIGHT_NO
            R.string.system_default -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            else -> AppCompatDelegate.MODE_NIGHT_NO
        }
        // Saved before being applied, so the stored value already holds the new mode when setMode
        // runs.
        MMKVUtil.saveInt("key_theme_mode", mode)
        DarkModeUtil.setMode(mode)
    }
}
