/*
 * Reveals the mnemonic on the second backup screen. An accepted tap enables the complete button,
 * shows the word list, and hides the covering layer and the group. The throttle shares ClickUtil
 * fields with the other listeners.
 */
package com.dallavan.wallet.module.create.mnemonic

import android.view.View
import androidx.core.view.isVisible
import com.dallavan.wallet.util.ClickUtil
class RevealWordsClickListener(
    private val interval: Long,
    private val activity: MnemonicBackup2Activity
) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentTime: Long = System.currentTimeMillis()
        //首次点击、距上次点击超过时间间隔或点击的是其他控件时才响应；每次都记录本次点击的时间和控件Id
        val isClickEnable: Boolean =
            if (ClickUtil.lastClickTime == 0L || currentTime - ClickUtil.lastClickTime >= interval || ClickUtil.lastClickViewId != v.id) {
                true
            } else {
                false
            }

        ClickUtil.lastClickTime = currentTime
        ClickUtil.lastClickViewId = v.id
        if (isClickEnable) {
            // The complete button is enabled here, in the same tap that shows the word list.
            activity.binding.txComplete.isEnabled = true
            activity.binding.recyclerView?.isVisible = true
            activity.binding.viewLayerWords?.isVisible = false
            activity.binding.group?.isVisible = false
        }
    }
}
