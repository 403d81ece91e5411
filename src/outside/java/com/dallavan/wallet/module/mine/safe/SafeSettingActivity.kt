/*
 * Security settings screen that toggles the app lock, picks its timeout, turns fingerprint unlock
 * on or off, and opens the password change. Turning the app lock on needs no password, but turning
 * it off needs a successful InputPwdDialog check first. Turning fingerprint unlock on also asks
 * for the password, then stores it encrypted by CipherUtil under the same keys that
 * AppLockFingerprintDialog reads back. Every lock change goes through applyAppLockState to
 * updateLockSettingViews, where -1 means off and any other value is the index of the timeout
 * label.
 */
package com.dallavan.wallet.module.mine.safe

import android.view.View

import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.module.applock.AppLockTimeDialog
import com.dallavan.wallet.module.mine.PINCodeSettingActivity
import com.dallavan.wallet.widget.InputPwdDialog

import kotlinx.android.synthetic.main.activity_safe_setting.*

import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.MMKVUtil
import d8.AppLockManager
import com.dallavan.wallet.util.LogUtil
import ob.FingerprintHelper
import cb.CipherUtil
import com.walletconnect.AppLogger
import jb.PinCodeUtil

class SafeSettingActivity: BaseActionbarActivity() {
    companion object {
        private fun logError(e: Throwable) {
            LogUtil.e("SafeSettingActivity", e.message ?: "")
        }
    }
    override fun getContentLayoutId(): Int {
        return R.layout.activity_safe_setting
    }

    override fun getTitleId(): Int {
        return R.string.setting_safe
    }

    override fun initializeView() {
        super.initializeView()
        // Used only to read isHardwareAvailable and decide whether the fingerprint item is shown.
        val fingerprintHelper = FingerprintHelper(applicationContext).apply {
            isSilent = true
            setErrorListener { e -> logError(e) }
            start()
        }
        if (fingerprintHelper.isHardwareAvailable) {
            setting_item_fingerprint_pwd.visibility = View.VISIBLE
            // The switch mirrors the stored flag alone; the stored encrypted string is not read
            // here.
            val check = MMKVUtil.getBoolean2("app_title_bar_string_flag", false)
            setting_item_fingerprint_pwd.setChecked(check)
        } else {
            setting_item_fingerprint_pwd.visibility = View.GONE
        }
        applyAppLockState(AppLockManager.isEnabled())
    }

    fun onAppLockClick(v: View) {
        if (ClickUtil.isFastClick(v)) {
            return
        }
        // lock is the target state, the opposite of what the switch shows now.
        val lock = !setting_item_app_lock.isChecked()
        // Turning the lock on applies at once, and since lock is true here the toast always shows
        // the open message. Turning it off waits for showPasswordDialog to verify.
        if (lock) {
            AppLockManager.setEnabled(lock)
            applyAppLockState(lock) {
                AppLogger.showToast(
                    this@SafeSettingActivity,
                    if (lock)
                        getString(R.string.open_app_lock_success)
                    else
                        getString(R.string.close_app_lock_success)
                )
            }
        } else {
            showPasswordDialog {
                AppLockManager.setEnabled(lock)
                applyAppLockState(lock) {
                    AppLogger.showToast(
                        this@SafeSettingActivity,
                        if (lock)
                            getString(R.string.open_app_lock_success)
                        else
                            getString(R.string.close_app_lock_success)
                    )
                }
            }
        }
    }
    fun onAppLockTimeClick(v: View) {
        if (ClickUtil.isFastClick(v)) {
            return
        }
        showAppLockTimeDialog()
    }

    /**
     * Turning off only clears the flag and the switch; the encrypted string stays in storage but
     * is no longer used, because the flag gates it.
     */
    fun onFingerprintPwdClick(v: View) {
        if (ClickUtil.isFastClick(v)) {
            return
        }
        if (setting_item_fingerprint_pwd.isChecked()) {
            MMKVUtil.saveBool("app_title_bar_string_flag", false)
            setting_item_fingerprint_pwd.setChecked(false)
            AppLogger.showToast(this, getString(R.string.close_fingerprint_passwd))
        } else {
            val dialog = InputPwdDialog(false, true)
            dialog.setVerifyCallback(object : InputPwdDialog.VerifyCallback {
                override fun onVerify(checkSucceed: Boolean, pwd: String) {
                    // If verification fails, nothing is written and the switch stays off.
                    if (checkSucceed) {
                        try {
                            // Initialization comes before encrypt, and the string is saved before
                            // the flag, so the flag turns true only after the string is written.
                            CipherUtil.init()
                            MMKVUtil.saveString("app_title_bar_string", CipherUtil.encrypt(pwd))
                            MMKVUtil.saveBool("app_title_bar_string_flag", true)
                            setting_item_fingerprint_pwd.setChecked(true)
                            AppLogger.showToast(this@SafeSettingActivity, getString(R.string.biometric_open))
                        } catch (e: Exception) {
                            MMKVUtil.saveString("app_title_bar_string", "")
                            MMKVUtil.saveBool("app_title_bar_string_flag", false)
                            setting_item_fingerprint_pwd.setChecked(false)
                            AppLogger.showToast(this@SafeSettingActivity, getString(R.string.biometric_open_fail))
                        }
                    }
                }
            })
            dialog.show(supportFragmentManager)
        }
    }

    fun onSafePwdClick(v: View) {
        if (ClickUtil.isFastClick(v)) {
            return
        }
        val dialog = InputPwdDialog(false, true)
        // Only a verified password is passed on, together with PinCodeUtil.pinKey().
        dialog.setVerifyCallback { checkSucceed: Boolean, password: String? ->
            if (checkSucceed) {
                PINCodeSettingActivity.start(this, 1, -1, password, PinCodeUtil.pinKey())
            }
        }
        dialog.show(supportFragmentManager)
    }

    private fun showAppLockTimeDialog() {
        val dialog = AppLockTimeDialog()
        dialog.setTimeSelectListener(object : AppLockTimeDialog.TimeSelectListener {
            // The selected index is saved and then used directly as the label index in
            // updateLockSettingViews.
            override fun onTimeSelected(i: Int) {
                dialog.dismiss()
                MMKVUtil.saveInt("app_lock_time", i)
                updateLockSettingViews(i)
            }
        })
        dialog.show(supportFragmentManager)
    }

    /**
     * callback runs only when verification succeeds; a failed or dismissed check leaves the lock
     * as it was.
     */
    private fun showPasswordDialog(callback: () -> Unit) {
        val dialog = InputPwdDialog(false)
        dialog.setVerifyCallback { checkSucceed: Boolean, _: String? ->
            if (checkSucceed) {
                callback()
            }
        }
        dialog.show(supportFragmentManager)
    }

    /**
     * Example: lock true with no saved time gives 2, so label index 2 is shown; lock false gives
     * -1, which hides the timeout row.
     */
    private fun applyAppLockState(lock: Boolean, callback: () -> Unit = {}) {
        // -1 means the app lock is off
        val appLockTime = if (lock) {
            MMKVUtil.getInt2("app_lock_time", 2)
        } else {
            -1
        }
        updateLockSettingViews(appLockTime)
        callback()
    }
    /**
     * appLockTime must be -1 or a valid index into app_lock_time_show_in_setting; any other value
     * makes the array lookup throw.
     */
    private fun updateLockSettingViews(appLockTime: Int) {
        if (appLockTime == -1) {
            setting_item_app_lock_time.visibility = View.GONE
            divider_app_lock_time.visibility = View.GONE
            setting_item_app_lock.setChecked(false)
        } else {
            setting_item_app_lock_time.visibility = View.VISIBLE
            divider_app_lock_time.visibility = View.VISIBLE
            setting_item_app_lock.setChecked(true)
            val subTitle = this@SafeSettingActivity.resources
                .getStringArray(R.array.app_lock_time_show_in_setting)[appLockTime]
            setting_item_app_lock_time.setSubTitle(subTitle)
        }
    }

}
