/*
 * Routes a wallet password prompt either through biometric authentication or through a
 * password-entry dialog, and reports the outcome to callbacks from the caller. Each public entry
 * point first asks BiometricUtils whether biometrics are usable. If they are, a successful scan
 * sends its result string straight to the callback. Choosing the password option, or a permanently
 * invalidated key, falls back to an InputPwdDialog. Every dialog is shown on the activity's
 * supportFragmentManager.
 */
package com.dallavan.wallet.util

import androidx.fragment.app.FragmentActivity
import com.dallavan.wallet.R
import com.dallavan.wallet.util.biometric.BiometricUtils
import com.dallavan.wallet.widget.FingerInvalidMessageDialog
import com.dallavan.wallet.widget.InputPwdDialog
import wallet.core.jni.StoredKey

object PasswordUtil {

    /**
     * 显示输入密码
     * @param activity FragmentActivity
     * @param cancel 取消操作回调
     * @param block 密码验证回调  Boolean: true 密码验证成功 false 密码验证失败 String 密码
     */
    fun showDialog(
            activity: FragmentActivity,
            cancel: () -> Unit,
            block: (Boolean, String) -> Unit
    ) {
        if (BiometricUtils.biometricStatusSuccess()) {
            // A successful scan reports true with the string from authenticate, and no password
            // dialog is shown; the fallbacks here use the overload without a cancel listener, and
            // onCancel does nothing.
            BiometricUtils.authenticate(
                    activity,
                    onUsePassword = {
                        showInputPwd(activity, block)
                    },
                    onCancel = {},
                    onKeyPermanentlyInvalidated = {
                        showFingerInvalidated(activity) {
                            showInputPwd(activity, block)
                        }
                    },
                    onResult = {
                        block.invoke(true, it)
                    })
        } else {
            // Only this branch passes cancel on, through the private overload that sets the
            // dialog's cancel listener.
            showInputPwd(activity, cancel, block)
        }
    }

    /**
     * 显示输入密码
     * @param activity FragmentActivity
     * @param block 密码验证回调  Boolean: true 密码验证成功 false 密码验证失败
     */
    fun showDialogInAppLock(
            activity: FragmentActivity,
            block: (Boolean, Boolean) -> Unit
    ) {
        // The second Boolean asks the caller to fall back to its own password entry. A successful
        // scan reports (true, false); the password option, an invalidated key or unavailable
        // biometrics all report (false, true).
        if (BiometricUtils.biometricStatusSuccess()) {
            BiometricUtils.authenticate(
                    activity,
                    onUsePassword = {
                        block.invoke(false, true)
                    },
                    onKeyPermanentlyInvalidated = {
                        showFingerInvalidated(activity) {
                            // Runs only after the user clicks the invalidation notice.
                            block.invoke(false, true)
                        }
                    },
                    onResult = {
                        block.invoke(true, false)
                    })
        } else {
            block.invoke(false, true)
        }

    }

    /**
     * Shows the notice with the biometric_invalidate title and description strings, and runs block
     * from its click listener.
     */
    internal fun showFingerInvalidated(activity: FragmentActivity, block: () -> Unit) {
        FingerInvalidMessageDialog(
                activity.getString(R.string.biometric_invalidate),
                activity.getString(R.string.biometric_invalidate_desc)
        )
                .setClickListener {
                    block.invoke()
                }
                .show(activity.supportFragmentManager)
    }

    /**
     * Unlike the other helpers, this builds the dialog through newInstance, so the caller sets the
     * reminder text and whether the dialog can be cancelled.
     */
    fun showInputPwdDialog(
            activity: FragmentActivity, remind: String, canCanceled: Boolean, block: (Boolean, String) -> Unit) {
        InputPwdDialog.newInstance(remind, canCanceled).apply {
            setOnVerifyListener(object : InputPwdDialog.PasswordVerifyCallback {
                // The anonymous callback passes the pass flag and the entered password to block
                // unchanged.
                override fun onVerify(pass: Boolean, pwd: String) = block.invoke(pass, pwd)
            })
        }.show(activity.supportFragmentManager)
    }

    internal fun showInputPwd(
            activity: FragmentActivity,
            block: (Boolean, String) -> Unit
    ) {
        InputPwdDialog(false).apply {
            setOnVerifyListener(object : InputPwdDialog.PasswordVerifyCallback {
                override fun onVerify(pass: Boolean, pwd: String) = block.invoke(pass, pwd)
            })
        }.show(activity.supportFragmentManager)

    }

    private fun showInputPwd(
            activity: FragmentActivity,
            cancel: () -> Unit,
            block: (Boolean, String) -> Unit
    ) {
        InputPwdDialog(false).apply {
            setOnVerifyListener(object : InputPwdDialog.PasswordVerifyCallback {
                override fun onVerify(pass: Boolean, pwd: String) = block.invoke(pass, pwd)
            })
            setOnCancelListener { cancel.invoke() }
        }.show(activity.supportFragmentManager)
    }


    /**
     * Follows the same biometric flow as the first showDialog. At each fallback, storedKey picks
     * the dialog: a non-null key goes to the overload that hands it to InputPwdDialog, and null
     * uses the plain one.
     */
    fun showDialog(
            activity: FragmentActivity,
            storedKey: StoredKey? = null,
            block: (Boolean, String) -> Unit
    ) {
        if (BiometricUtils.biometricStatusSuccess()) {
            BiometricUtils.authenticate(
                    activity,
                    onUsePassword = {
                        if (storedKey != null) {
                            showInputPwd(activity, storedKey, block)
                        } else {
                            showInputPwd(activity, block)
                        }
                    },
                    onKeyPermanentlyInvalidated = {
                        showFingerInvalidated(activity) {
                            if (storedKey != null) {
                                showInputPwd(activity, storedKey, block)
                            } else {
                                showInputPwd(activity, block)
                            }
                        }
                    },
                    onResult = {
                        block.invoke(true, it)
                    })
        } else {
            if (storedKey != null) {
                showInputPwd(activity, storedKey, block)
            } else {
                showInputPwd(activity, block)
            }
        }
    }

    private fun showInputPwd(
            activity: FragmentActivity,
            storedKey: StoredKey,
            block: (Boolean, String) -> Unit
    ) {
        // storedKey goes to the dialog's constructor together with false.
        InputPwdDialog(false, storedKey).apply {
            setOnVerifyListener(object : InputPwdDialog.PasswordVerifyCallback {
                override fun onVerify(pass: Boolean, pwd: String) = block.invoke(pass, pwd)
            })
        }.show(activity.supportFragmentManager)
    }
}
