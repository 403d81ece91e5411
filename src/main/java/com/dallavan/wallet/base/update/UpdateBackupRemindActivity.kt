/*
 * Shows a reminder to back up before an update; launch passes a level string that requestData
 * reads back. The backup button opens Update4BackupMultWalletsActivity. A
 * BackupCompleted4UpdateEvent finishes this screen, whether onUpdateClick here posts it or that
 * activity does.
 */
package com.dallavan.wallet.base.update

import android.content.Context
import android.content.Intent
import android.view.View
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.databinding.ActivityUpdateBackupRemindBinding
import com.dallavan.wallet.util.ClickUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.ThreadMode

class UpdateBackupRemindActivity : BaseBindingActivity<ActivityUpdateBackupRemindBinding>() {
    /**
     * Stays empty until requestData reads the extra. A missing extra also leaves it empty, which
     * counts as any level other than "notice".
     */
    private var level = ""

    override fun onBackClick(v: View?) {
        // Only the "notice" level tells subscribers about the back press, and the event is posted
        // before the base back handling runs.
        if ("notice" == level) {
            EventBus.getDefault().post(UpdateBackupRemindBackEvent())
        }
        super.onBackClick(v)
    }

    fun onBackUpClick(view: View) {
        if (ClickUtil.isFastClick(view)) {
            return
        }

        Update4BackupMultWalletsActivity.launch(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBackupComplete4Update(backupCompleted4UpdateEvent: BackupCompleted4UpdateEvent) {
        finish()
    }

    fun onUpdateClick(view: View) {
        if (ClickUtil.isFastClick(view)) {
            return
        }

        EventBus.getDefault().post(BackupCompleted4UpdateEvent())

        finish()
    }

    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)
        binding.ivClose.setOnClickListener { view ->
            // Ignore repeated clicks on the same view within 500 ms
            val currentTimeMillis = System.currentTimeMillis()
            // The time and view id are stored on every tap, even a blocked one, so a blocked tap
            // restarts the window. If a tap at 1000 ms passes, taps at 1300 and 1600 are both
            // blocked, because each is measured from the tap before it. A lastClickTime of 0 lets
            // the first tap through. This state lives in ClickUtil and is shared with other views.
            val canClick = !(ClickUtil.lastClickTime != 0L && currentTimeMillis - ClickUtil.lastClickTime < 500L && ClickUtil.lastClickViewId == view.id)
            ClickUtil.lastClickTime = currentTimeMillis
            ClickUtil.lastClickViewId = view.id
            if (canClick) {
                finish()
            }
        }
    }

    override fun requestData() {
        super.requestData()
        level = intent.getStringExtra("level") ?: ""
    }

    companion object {
        fun launch(context: Context, level: String) {
            val intent = Intent(context, UpdateBackupRemindActivity::class.java)
            intent.putExtra("level", level)
            context.startActivity(intent)
        }
    }
}
