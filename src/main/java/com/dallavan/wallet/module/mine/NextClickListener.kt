/*
 * Confirm-button listener that drops rapid repeat taps, then passes the intent password, the new
 * password and the reminder text to CreateWalletEncry4Activity.start. Click time and view id are
 * kept in ClickUtil's shared fields.
 */
package com.dallavan.wallet.module.mine

import android.view.View
import com.google.android.material.textfield.TextInputEditText
import com.dallavan.wallet.R
import com.dallavan.wallet.module.create.mnemonic.CustomEditText
import com.dallavan.wallet.util.ClickUtil
class NextClickListener(private val interval: Long, private val activity: CreateWalletEncry3Activity) :
    View.OnClickListener {

    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        // Ignore repeated clicks on the same view within the interval
        val join = (ClickUtil.lastClickTime == 0L || currentTime - ClickUtil.lastClickTime >= interval) || ClickUtil.lastClickViewId != view.id
        // Updated even for ignored taps. With an interval of 500, taps every 400 ms are all
        // dropped after the first.
        ClickUtil.lastClickTime = currentTime
        ClickUtil.lastClickViewId = view.id
        if (join) {
            val pwd = activity.findViewById<TextInputEditText>(R.id.et_encrypt_pwd).text.toString()
            val pwdRemind = activity.findViewById<CustomEditText>(R.id.et_qr_pwd_remind).text.toString()
            CreateWalletEncry4Activity.start(
                activity, activity.pwd, pwd, pwdRemind
            )
        }

    }

}
