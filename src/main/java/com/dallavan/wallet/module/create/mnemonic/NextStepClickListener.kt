/*
 * Opens the third backup screen from the second. It forwards the words, password and storedKeyId
 * held by MnemonicBackup2Activity, after the same throttle on shared ClickUtil fields.
 */
package com.dallavan.wallet.module.create.mnemonic

import android.view.View
import com.dallavan.wallet.util.ClickUtil
class NextStepClickListener(
    private val interval: Long,
    private val activity: MnemonicBackup2Activity
) : View.OnClickListener
{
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

            // A null words array returns without navigating, but the tap time is already stored,
            // so a retry within the interval is also rejected.
            val mnemonics = activity.words ?: return
            val pwd = activity.password
            val storeKeyId = activity.storedKeyId
            MnemonicBackup3Activity.start(activity, mnemonics, pwd, storeKeyId ?: "")
        }
    }
}
