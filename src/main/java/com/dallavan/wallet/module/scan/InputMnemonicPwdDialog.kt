/*
 * Asks for a password to decrypt a mnemonic carried in a QR cipher. newInstance stores the
 * password reminder and the cipher as arguments. requestDatas reads them back and shows the
 * reminder, and registerListener wires the password field and confirm button. submitPassword
 * decrypts with the entered password: an empty result shows the error label, and otherwise the
 * dialog dismisses and reports the mnemonic to listener2.
 */
package com.dallavan.wallet.module.scan

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtils
import com.dallavan.wallet.widget.InputTextDialog
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher

class InputMnemonicPwdDialog : InputTextDialog() {

    /**
     * Filled from the "cipher" argument in requestDatas; while it is null or empty, submitPassword
     * returns without any feedback.
     */
    private var cipher: String? = null

    companion object {
        fun newInstance(pwdRemind: String, cipher: String): InputMnemonicPwdDialog {
            val dialog = InputMnemonicPwdDialog()
            val bundle = Bundle()
            bundle.putString("pwdRemind", pwdRemind)
            bundle.putString("cipher", cipher)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * 输入密码结果回调
     */
    interface ResultListener {
        /**
         * Only true is ever passed here; a wrong password stays inside the dialog as the error
         * label.
         */
        fun onPasswordResult(pass: Boolean, mnemonic: String, pwd: String)
    }

    fun setResultListener(listener: ResultListener?) {
        this.listener2 = listener
    }

    var listener2: ResultListener? = null

    override fun getContentLayoutId(): Int {
        return R.layout.dialog_input_mnemonic_pwd
    }

    override fun registerListener() {
        super.registerListener()
        val etPassword = mContainerView.findViewById<EditText>(R.id.et_password)
        etPassword.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // Trimmed, so input made only of whitespace keeps confirm disabled.
                val pwd = mContainerView.findViewById<EditText>(R.id.et_password).text.toString().trim()
                mContainerView.findViewById<TextView>(R.id.tv_confirm).isEnabled = !TextUtil.isEmpty(pwd)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // Any edit hides an error left by an earlier wrong password.
                setErrorVisible(false)
            }
        })

        mContainerView.findViewById<TextView>(R.id.tv_confirm).setOnClickListener { v ->
            if (ClickUtil.isFastClick(v)) return@setOnClickListener
            val pwd = mContainerView.findViewById<EditText>(R.id.et_password).text.toString().trim()
            if (TextUtil.isEmpty(pwd)) {
                ToastUtil.show(getString(R.string.cannot_empty))
                return@setOnClickListener
            }
            submitPassword(pwd)
        }
    }

    override fun requestDatas() {
        super.requestDatas()
        val arguments = arguments
        val mPwdHint = arguments?.getString("pwdRemind")
        cipher = arguments?.getString("cipher")
        val hintLabel = mContainerView.findViewById<TextView>(R.id.tv_hint)
        if (!TextUtils.isEmpty(mPwdHint)) {
            // The reminder is placed into the key_pwd_hint format string.
            hintLabel.text = getString(R.string.key_pwd_hint, mPwdHint)
            hintLabel.visibility = View.VISIBLE
        } else {
            hintLabel.visibility = View.GONE
        }
    }

    private fun submitPassword(pwd: String) {
        if (TextUtils.isEmpty(cipher)) return
        val mnemonic = StoredKeyUtils.decryptQRMnemonic(cipher!!, pwd)
        if (TextUtils.isEmpty(mnemonic)) {
            setErrorVisible(true)
            return
        }
        // Dismissed before the callback, so the listener runs while the dialog is already closing.
        dismiss()
        listener2?.onPasswordResult(true, mnemonic, pwd)
    }

    private fun setErrorVisible(visible: Boolean) {
        // INVISIBLE rather than GONE keeps the label's space reserved when it is hidden.
        mContainerView.findViewById<TextView>(R.id.tv_error).visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }
}
