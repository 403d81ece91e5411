package com.dallavan.wallet.compose.modules.mine.preference

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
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
            1 -> checkedMode.value = 2131886477
            2 -> checkedMode.value = 2131887070
            -1 -> checkedMode.value = 2131886648
            else -> checkedMode.value = 2131886477
        }
    }

    /**视觉主题变更，同步更新存储*/
    fun onThemeChecked(checkedId: Int) {
        this.checkedMode.value = checkedId
        // Must stay the inverse of loadCheckedMode; an unrecognised id falls back to mode 1.
        val mode = when (checkedId) {
            2131887070 -> 2
            2131886477 -> 1
            2131886648 -> -1
            else -> 1
        }
        // Saved before being applied, so the stored value already holds the new mode when setMode
        // runs.
        MMKVUtil.saveInt("key_theme_mode", mode)
        DarkModeUtil.setMode(mode)
    }
}
