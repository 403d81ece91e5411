package com.dallavan.wallet.compose.modules.mine.preference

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
            // Mode 1 and any unknown mode both select the same option, so the option is never left
            // unset.
            1 -> checkedMode.value = R.string.light
            2 -> checkedMode.value = R.string.dark
            -1 -> checkedMode.value = R.string.system_default
            else -> checkedMode.value = R.string.light
        }
    }

    /**视觉主题变更，同步更新存储*/
    fun onThemeChecked(checkedId: Int) {
        this.checkedMode.value = checkedId
        // Must stay the inverse of loadCheckedMode; an unrecognised id falls back to mode 1.
        val mode = when (checkedId) {
            R.string.dark -> 2
            R.string.light -> 1
            R.string.system_default -> -1
            else -> 1
        }
        // Saved before being applied, so the stored value already holds the new mode when setMode
        // runs.
        MMKVUtil.saveInt("key_theme_mode", mode)
        DarkModeUtil.setMode(mode)
    }
}
