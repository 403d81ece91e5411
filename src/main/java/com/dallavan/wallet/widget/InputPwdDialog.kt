/*
 * Asks for a wallet password and verifies it asynchronously, either against the StoredKey given to
 * the constructor or through the one-argument StoredKeyUtil check. Cancelability comes from the
 * constructor, and fragment arguments override it in initializeViews, which also binds the
 * lateinit views and opens the keyboard. registerListener then wires input handling and must run
 * after that. On confirm the trimmed text is verified: a match dismisses the dialog, a mismatch
 * shows the error tip and keeps it open, and both report through PasswordVerifyCallback, while a
 * failed check dismisses without a callback.
 */
package com.dallavan.wallet.widget

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.util.CheckLifecycleUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.SimpleObserver
import com.dallavan.wallet.util.KeyBoardUtils
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import io.reactivex.Observable
import com.walletconnect.ServiceLocator
import wallet.core.jni.StoredKey

open class InputPwdDialog : BaseDialog {
    private lateinit var etPwd: EditText
    private lateinit var txPositive: TextView
    private lateinit var errorTip: TextView
    private lateinit var ivEye: ImageView
    private lateinit var ivClear: ImageView
    private var verifyListener: PasswordVerifyCallback? = null
    private var remind: String? = null
    /**
     * Starts true and is replaced only when arguments are present.
     */
    private var canCanceled: Boolean? = true

    private var storedKey: StoredKey? = null

    /**
     * The no-argument form can't be cancelled by an outside touch or the back key.
     */
    @SuppressLint("ValidFragment")
    constructor() : super() {
        mCanceledTouchOutside = false
        mCanceledOnPressKeyBack = false
    }

    @SuppressLint("ValidFragment")
    constructor(canCanceled: Boolean) : super() {
        mCanceledTouchOutside = canCanceled
        mCanceledOnPressKeyBack = mCanceledTouchOutside
    }

    @SuppressLint("ValidFragment")
    constructor(canCanceled: Boolean, storedKey: StoredKey?) : this(canCanceled) {
        this.storedKey = storedKey
    }

    /**
     * Arguments win over constructor values. A Bundle without the canCanceled key yields true, so
     * such a dialog becomes cancellable even when built with the no-argument constructor.
     */
    private fun getBundleArguments() {
        val args = arguments
        if (args != null) {
            canCanceled = args.getBoolean("canCanceled", true)
            mCanceledTouchOutside = canCanceled!!
            mCanceledOnPressKeyBack = mCanceledTouchOutside
            remind = args.getString("remind")
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.dialog_input_pwd
    }

    override fun getWindowAnimation(): Int {
        return 0
    }

    override fun getDialogStyle(): Int {
        return R.style.BaseDialogMinWidth
    }

    override fun getDialogLocation(): Int {
        return Gravity.CENTER
    }

    override fun initializeViews(contentView: View) {
        // Runs first, so remind is loaded before the reminder view is filled below.
        getBundleArguments()
        val dialog = dialog
        // The keyboard starts hidden here and is opened explicitly by showKeyboardDelayed.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // Keep the soft keyboard hidden once the dialog is cancelled
        dialog?.setOnCancelListener { dialog1: DialogInterface? -> getDialog()?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN) }
        super.initializeViews(contentView)
        etPwd = contentView.findViewById<View>(R.id.et_pwd) as EditText
        txPositive = contentView.findViewById<View>(R.id.tx_base_alert_positive) as TextView
        errorTip = contentView.findViewById<View>(R.id.error_tip) as TextView
        val tvRemind = contentView.findViewById<View>(R.id.tv_remind) as TextView
        // A null or empty reminder hides the line.
        if (remind == null || remind!!.isEmpty()) {
            tvRemind.visibility = View.GONE
        } else {
            tvRemind.visibility = View.VISIBLE
            tvRemind.text = remind
        }
        ivEye = contentView.findViewById<View>(R.id.iv_eye) as ImageView
        ivClear = contentView.findViewById<View>(R.id.iv_clear) as ImageView
        showKeyboardDelayed()
    }

    override fun registerListener() {
        super.registerListener()
        // The clear icon shows only while the field is focused and holds text.
        etPwd.onFocusChangeListener =
            View.OnFocusChangeListener { view, b ->
                if (b && !etPwd.text.isNullOrEmpty()) {
                    ivClear.setVisibility(View.VISIBLE)
                } else {
                    ivClear.setVisibility(
                        View.GONE
                    )
                }
            }
        etPwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Any edit hides an earlier error tip.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                setErrorTipVisible(false)
            }

            override fun afterTextChanged(s: Editable) {
                val pwd = etPwd.text
                // Whitespace-only input counts as empty: "  " trims to "", so confirm is disabled
                // and the clear icon hidden.
                val passwordValid = !(pwd == null || pwd.toString().trim().isEmpty())
                ivClear.visibility = if (!passwordValid) View.GONE else View.VISIBLE
                txPositive.isEnabled = passwordValid
            }
        })
        // Fast repeat taps are dropped, so one tap starts one verification.
        txPositive.setOnClickListener { v: View ->
            if (ClickUtil.isFastClick(v)) {
                return@setOnClickListener
            }
            // The trimmed value is what gets verified and passed to the callback, so " abc " is
            // checked as "abc".
            val password = etPwd.text?.toString()?.trim()
            if (TextUtil.isEmpty(password)) {
                ToastUtil.show(getString(R.string.error_input_password))
                return@setOnClickListener
            }
            verifyPassword(password!!)
        }
        // The field starts masked. The eye toggle finds the current mode by comparing identity
        // with the shared HideReturns instance.
        etPwd.transformationMethod = PasswordTransformationMethod.getInstance()
        ivEye.setOnClickListener(View.OnClickListener { v: View? ->
            if (HideReturnsTransformationMethod.getInstance() === etPwd.transformationMethod) {
                etPwd.transformationMethod = PasswordTransformationMethod.getInstance()
                ivEye.setImageResource(R.drawable.wallet_eye_close)
            } else {
                etPwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
                ivEye.setImageResource(R.drawable.wallet_eye_show)
            }
            // Puts the cursor back at the end of the text after the switch.
            etPwd.setSelection(etPwd.text.toString().length)
        })
        // Clearing fires the text watcher, which disables confirm and hides this icon.
        ivClear.setOnClickListener { etPwd.setText("") }
    }

    protected fun setErrorTipVisible(visible: Boolean) {
        // INVISIBLE rather than GONE keeps the tip's space, so the layout does not jump.
        errorTip.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /** Receives the password the user typed. */
    fun interface OnPasswordListener {
        fun onPassword(pwd: String)
    }

    fun setOnVerifyListener(listener: PasswordVerifyCallback?) {
        verifyListener = listener
    }

    protected fun showKeyboardDelayed() {
        // Posted on the field, so the request runs on the UI thread about 300 ms later, after the
        // hidden soft-input state set at creation.
        etPwd.postDelayed(
            { KeyBoardUtils.showSoftKeyboard(context, etPwd) },
            300
        )
    }

    private fun verifyPassword(pwd: String) {
        // Observable.fromCallable defers the check until subscription, so it runs on the
        // scheduler applied by the composed transformer.
        val key = storedKey
        // A key from the constructor selects the two-argument check; otherwise the one-argument
        // form is used.
        val observable = if (key != null)
            Observable.fromCallable { StoredKeyUtil.verifyPassword(pwd, key) }
        else
            Observable.fromCallable { StoredKeyUtil.verifyPassword(pwd) }
        observable
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : SimpleObserver<Boolean?>(this) {
                override fun onSuccess(o: Boolean?) {
                    // A null result ends handling with no UI change and no callback.
                    if (o == null) {
                        return
                    }
                    // If the dialog is no longer alive, the result is dropped, so nothing touches
                    // detached views.
                    if (!CheckLifecycleUtil.isAlive(this@InputPwdDialog)) {
                        return
                    }
                    // A wrong password shows the tip and leaves the dialog open for another try. A
                    // correct one dismisses the dialog before the listener hears of it.
                    setErrorTipVisible(!o)
                    if (o) {
                        dismiss()
                    }
                    verifyListener?.onVerify(o, pwd)
                }

                override fun onError(e: Throwable) {
                    // After base handling, an error closes the dialog without calling
                    // verifyListener, so the caller gets no onVerify for a failed check.
                    super.onError(e)
                    if (!CheckLifecycleUtil.isAlive(this@InputPwdDialog)) {
                        return
                    }
                    dismiss()
                }
            })
    }

    interface PasswordVerifyCallback {
        fun onVerify(pass: Boolean, pwd: String)
    }

    companion object {
        /**
         * Builds through the no-argument constructor. The Bundle then sets the real cancelability
         * and reminder when initializeViews reads it.
         */
        fun newInstance(remind: String?, canCanceled :Boolean): InputPwdDialog {
            val passwordDialog = InputPwdDialog()
            val args = Bundle()
            args.putString("remind", remind)
            args.putBoolean("canCanceled",canCanceled)
            passwordDialog.arguments = args
            return passwordDialog
        }

    }
}
