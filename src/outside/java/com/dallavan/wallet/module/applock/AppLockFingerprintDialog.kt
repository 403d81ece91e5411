/*
 * Runs a fingerprint check as soon as the dialog builds its views and reports a single yes/no
 * outcome to a ResultListener. initializeViews makes a fresh FingerprintHelper and authenticates
 * only when hardware is present and the stored flag is true. On a match it decrypts the stored
 * string: a non-empty result dismisses the dialog and reports true after 200 ms, while an empty
 * result or an exception clears the flag and reports false. Lockouts, missing hardware or an unset
 * flag report false, and a mismatch only shows the retry text and vibrates. setResultListener has
 * to be called before the views are built, or the early false is lost.
 */
package com.dallavan.wallet.module.applock

import android.annotation.SuppressLint
import android.content.Context
import android.os.Vibrator
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.dallavan.wallet.R
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog

import com.dallavan.wallet.util.LogUtil
import ob.FingerprintHelper
import qb.FingerprintCore
import cb.CipherUtil
import com.walletconnect.AppLogger
import com.dallavan.wallet.util.CheckLifecycleUtil
import com.dallavan.wallet.util.AppContext
import com.dallavan.wallet.util.MMKVUtil
import io.reactivex.Observable

import java.util.concurrent.TimeUnit

@SuppressLint("ValidFragment")
open class AppLockFingerprintDialog: BaseDialog() {
    /**
     * Replaced on each initializeViews call and released in onDestroy, so at most one helper from
     * this dialog is live at a time.
     */
    private var fingerprintHelper: FingerprintHelper? = null
    /**
     * Every failure path sends false through this; only notifySuccess sends true. While it is
     * null, outcomes are dropped.
     */
    private var resultListener: ResultListener? = null
    /**
     * Assigned in initializeViews; registerListener reads it, so calling that before the views
     * exist would throw.
     */
    private lateinit var txFingerprintCancel: TextView
    private lateinit var txRetry: TextView
    companion object {
        private fun logError(e: Throwable) {
            LogUtil.i("InputPwdDialog", "指纹识别error：" + (e.message ?: ""))
        }
    }
    /**
     * Outside touches and the back key don't close the dialog; the cancel text and the success
     * path are what call dismiss.
     */
    init {
        mCanceledTouchOutside = false
        mCanceledOnPressKeyBack = false
    }

    private fun notifyFailure() {
        resultListener?.onResult(false)
    }
    /**
     * Does nothing once the dialog has no context; otherwise vibrates for 80 ms.
     */
    private fun vibrate() {
        (context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?)?.vibrate(80)
    }
    override fun getContentLayoutId(): Int {
        return R.layout.dialog_app_lock_fingerprint
    }

    override fun getWindowAnimation(): Int {
        return 0
    }

    override fun getDialogStyle(): Int {
        return R.style.DimAmountDialog
    }

    override fun getDialogLocation(): Int {
        return Gravity.CENTER
    }

    override fun initializeViews(contentView: View) {
        super.initializeViews(contentView)
        txFingerprintCancel = contentView.findViewById(R.id.tx_fingerprint_cancel)
        txRetry = contentView.findViewById(R.id.tx_retry)
        // Releasing the earlier helper before replacing it keeps a repeated initialization from
        // leaving a second one running.
        fingerprintHelper?.release()
        fingerprintHelper = null
        fingerprintHelper = FingerprintHelper(AppContext.getContext()).apply { isSilent = true }
        fingerprintHelper?.setErrorListener { e -> logError(e) }
        fingerprintHelper?.start()
        // A null helper counts as no hardware.
        val hasFingerprint = fingerprintHelper?.isHardwareAvailable ?: false
        // Both conditions must hold; otherwise false is reported at once and no scan starts.
        if (hasFingerprint && MMKVUtil.getBoolean2("app_title_bar_string_flag", false)) {
            fingerprintHelper?.authenticate(5, object : FingerprintCore.Callback() {
                @SuppressLint("CheckResult")
                override fun onAuthSuccess() {
                    LogUtil.i("InputPwdDialog", "验证通过")
                    try {
                        // When nothing is stored, the default empty string goes to decrypt, and an
                        // empty result or an exception leads to the reset below.
                        val encode: String = MMKVUtil.getString2("app_title_bar_string", "")
                        val decodePass: String? = CipherUtil.decrypt(encode)
                        // Unlock only when the stored password still decrypts to something
                        if (decodePass.isNullOrEmpty()) {
                            LogUtil.i("InputPwdDialog", "encode 为空, 重置switch")
                            // With the flag cleared, later dialogs skip authentication and report
                            // false straight away.
                            MMKVUtil.saveBool("app_title_bar_string_flag", false)
                            notifyFailure()
                        } else {
                            // The 200 ms delay runs before success, so notifySuccess checks again
                            // that the dialog is still alive.
                            Observable.just(0)
                                .delay(200, TimeUnit.MILLISECONDS)
                                .compose(ServiceLocator.forProvider(this@AppLockFingerprintDialog))
                                .subscribe { notifySuccess(this@AppLockFingerprintDialog, it) }
                        }
                    } catch (e: Exception) {
                        // Any exception from reading or decrypting is handled the same way as an
                        // empty result.
                        LogUtil.i("InputPwdDialog", "decrypt 失败, 重置switch")
                        MMKVUtil.saveBool("app_title_bar_string_flag", false)
                        notifyFailure()
                    }
                }

                // Reports false whether lockedForLong is true or false.
                override fun onAuthLocked(lockedForLong: Boolean) {
                    LogUtil.i("InputPwdDialog", "验证失败，设备锁定状态 $lockedForLong")
                    AppLogger.showToast(this, getString(R.string.biometric_fail))
                    notifyFailure()
                }

                override fun onStartFailedLocked() {
                    LogUtil.i("InputPwdDialog", "开始失败, 设备暂时锁定")
                    notifyFailure()
                }

                // Reports nothing, so scanning continues; the retry text stays visible once it has
                // been shown.
                override fun onFingerprintMismatch(retryCount: Int) {
                    LogUtil.i("InputPwdDialog", "指纹不匹配")
                    txRetry.visibility = View.VISIBLE
                    vibrate()
                }

                // Dismisses first and then reports true; if the dialog is no longer alive, it
                // neither dismisses nor reports.
                private fun notifySuccess(dialog: AppLockFingerprintDialog, integer: Int?) {
                    if (CheckLifecycleUtil.isAlive(dialog)) {
                        dialog.dismiss()
                        dialog.resultListener?.onResult(true)
                    }
                }
            })
        } else {
            notifyFailure()
        }
    }

    /**
     * Releases the helper before the base teardown runs.
     */
    override fun onDestroy() {
        LogUtil.i("InputPwdDialog", "onDestroy")
        fingerprintHelper?.release()
        fingerprintHelper = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        fingerprintHelper?.resume()
    }

    fun setResultListener(resultListener: ResultListener?) {
        this.resultListener = resultListener
    }

    override fun registerListener() {
        super.registerListener()
        txFingerprintCancel.setOnClickListener { view: View -> dismissOnClick(view) }
    }

    private fun dismissOnClick(v: View) {
        dismiss()
    }
    interface ResultListener {
        fun onResult(result: Boolean)
    }
}
