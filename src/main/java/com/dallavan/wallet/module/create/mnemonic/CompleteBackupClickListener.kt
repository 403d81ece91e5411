/*
 * Marks the wallet's stored key as backed up when the confirm button on the last backup screen is
 * tapped, then closes that screen. Each tap first passes a throttle that reads and writes the
 * lastClickTime and lastClickViewId fields on ClickUtil, the same fields the other listeners here
 * use. An accepted tap saves the backup flag for activity.storedKeyId, logs, shows a toast, posts
 * BackUpSuccessEvent on the default EventBus and finishes the activity.
 */
package com.dallavan.wallet.module.create.mnemonic

import android.view.View
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.ClickUtil
import com.walletconnect.BackUpSuccessEvent
import org.greenrobot.eventbus.EventBus

class CompleteBackupClickListener(
    private val interval: Long,
    private val activity: MnemonicBackup3Activity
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

        // The time is stored even for a rejected tap, so rapid taps keep the block going: with
        // interval 500, same-view taps at 1000, 1300 and 1700 ms are accepted, rejected (300 <
        // 500) and rejected (400 < 500).
        ClickUtil.lastClickTime = currentTime
        ClickUtil.lastClickViewId = v.id
        if (isClickEnable) {
            // MnemonicBackup3Activity.handleIntent returns true only when this id is non-empty.
            val storedKeyId = activity.storedKeyId
            StoredKeyUtil.saveBackupStatus(storedKeyId, true)
            LogUtil.d("CreateWalletBaseActivity", "backup = true")
            ToastUtil.show(activity.getString(2131886247))
            EventBus.getDefault().post(BackUpSuccessEvent())
            activity.finish()
        }
    }


}
