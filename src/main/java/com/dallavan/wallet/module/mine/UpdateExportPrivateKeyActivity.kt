/*
 * Opens the private-key export screen with a password and key id carried as intent extras, and
 * rebinds its confirm button so a tap forwards those values to ExportPrivateKey22Activity. Start
 * it through launch so both extras are present. registerListener calls the parent first and then
 * sets the confirm listener, so the debounced listener here is the one left in place.
 */
package com.dallavan.wallet.module.mine

import android.content.Context
import android.content.Intent
import android.view.View
import com.dallavan.wallet.module.create.privatekey.ExportPrivateKey22Activity
import com.dallavan.wallet.util.ClickUtil
open class UpdateExportPrivateKeyActivity: ExportPrivateKey1Activity() {
    companion object {
        fun launch(
            context: Context,
            pwd: String,
            storeKeyId: String
        ) {
            val intent = Intent(context, UpdateExportPrivateKeyActivity::class.java)
            intent.putExtra("pwd", pwd)
            intent.putExtra("storeKeyId", storeKeyId)
            context.startActivity(intent)
        }
    }

    override fun registerListener() {
        super.registerListener()
        // This is set after super so it replaces any listener the parent put on txConfirm. 500 is
        // the repeat-tap window in milliseconds.
        binding.txConfirm.setOnClickListener(ActivityClickListener(500, this))
    }

    // Ignores a repeated click on the same view within [timeout] milliseconds
    class ActivityClickListener(private val timeout: Long, private val activity: UpdateExportPrivateKeyActivity): View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            val isFastClick = ClickUtil.lastClickTime != 0L &&
                    currentTime - ClickUtil.lastClickTime < timeout &&
                    ClickUtil.lastClickViewId == v.id
            // Time and view id are stored even for a rejected tap, so each rejection restarts the
            // window. With taps at 0, 300 and 700 ms, the first passes and 300 is rejected. At
            // 700, 700 − 300 = 400 < 500, so it is rejected too.
            ClickUtil.lastClickTime = currentTime
            ClickUtil.lastClickViewId = v.id
            if (isFastClick) return
            ExportPrivateKey22Activity.start(activity, activity.password, activity.storeKeyId, null, null)
        }
    }
}
