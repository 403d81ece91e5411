/*
 * Forwards the password dialog's result to BaseDelegateActivity.delegateIfVerified, together with
 * the two strings captured when the dialog opened.
 */
package com.dallavan.wallet.main.find.staking.delegate

import com.dallavan.wallet.widget.InputPwdDialog

class PwdVerifyCallback(activity: BaseDelegateActivity, url: String?, value: String?) :
    InputPwdDialog.OnVerifyListener {
    private val activity: BaseDelegateActivity
    private val url: String?
    private val value: String?
    override fun onVerify(verified: Boolean, pwd: String) {
        // Here url holds the amount and value holds the gas limit; both must be non-null.
        activity.delegateIfVerified(verified, pwd, url!!, value!!)
    }

    init {
        this.activity = activity
        this.url = url
        this.value = value
    }
}
