/*
 * Shows a password prompt that decrypts an encrypted mnemonic and hands the plain mnemonic back to
 * a caller. newInstance stores the password hint and the cipher text in the fragment arguments.
 * requestDatas reads them back, keeps the cipher and shows or hides the hint. registerListener
 * keeps the confirm button enabled only while the trimmed input is non-empty, and clears the error
 * tip on each edit. A confirm click runs checkPassword, which either shows the error tip or
 * dismisses the dialog and notifies the ResultListener.
 */
package com.dallavan.wallet.zxing

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.R
import com.dallavan.wallet.widget.InputTextDialog
import crypto.MnemonicUtils
import listener.TextWatcherAdapter

class InputMnemonicPwdDialog : InputTextDialog() {
    var viewCache: MutableMap<Int, View> = mutableMapOf()
    private var listener: ResultListener? = null
    /**
     * Set only in requestDatas; checkPassword does nothing while this is null or empty.
     */
    private var cipher: String? = null

    interface ResultListener {
        /**
         * The shown code calls this only after a successful decryption, always with success set to
         * true.
         */
        fun onResult(success: Boolean, mnemonic: String, password: String)
    }

    private fun setErrorTipVisible(visible: Boolean) {
        // INVISIBLE rather than GONE keeps the tip's space reserved, so showing it does not shift
        // the layout.
        mContainerView.findViewById<TextView>(R.id.error_tip).visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun setListener(l: ResultListener?) {
        listener = l
    }

    protected override fun getContentLayoutId(): Int {
        return R.layout.dialog_input_mnemonic_pwd;
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    protected override fun registerListener() {
        super.registerListener()

        val edit = mContainerView.findViewById<EditText>(R.id.et_content)
        edit.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable?) {
                val password = mContainerView.findViewById<EditText>(R.id.et_content).text.toString().trim()
                val button = mContainerView.findViewById<TextView>(R.id.tx_base_alert_positive)
                // Trimming means input made only of spaces leaves the button disabled.
                button.isEnabled = !TextUtil.isEmpty(password)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // Any edit hides a wrong-password tip left from the previous attempt.
                setErrorTipVisible(false)
            }
        })
        mContainerView.findViewById<TextView>(R.id.tx_base_alert_positive).setOnClickListener { if (!ClickUtil.isFastClick(it)) {
            val password = mContainerView.findViewById<EditText>(R.id.et_content).text.toString().trim()
            // This repeats the button-enable rule as a guard when the click still arrives with an
            // empty password.
            if (TextUtil.isEmpty(password)) {
                ToastUtil.show(getString(R.string.enter_password))
                return@setOnClickListener
            }
            checkPassword(password)
        } }
    }

    protected override fun requestDatas() {
        super.requestDatas()
        val pwdRemind = arguments?.getString("pwdRemind")
        val cipher = arguments?.getString("cipher")

        this.cipher = cipher

        // TextUtils.isEmpty also covers a null hint when the argument is missing.
        if (!TextUtils.isEmpty(pwdRemind)) {
            val view = mContainerView.findViewById<TextView>(R.id.tx_pwd_remind)
            view.text = getString(R.string.pwd_remind, pwdRemind)
            view.visibility = View.VISIBLE
        } else {
            mContainerView.findViewById<TextView>(R.id.tx_pwd_remind).visibility = View.GONE
        }


    }

    companion object {
        fun newInstance(pwdRemind: String, cipher: String): InputMnemonicPwdDialog {
            val dialog = InputMnemonicPwdDialog()
            val args = Bundle()
            args.putString("pwdRemind", pwdRemind)
            args.putString("cipher", cipher)
            dialog.arguments = args
            return dialog
        }
    }


    private fun checkPassword(password: String) {
        if (TextUtils.isEmpty(cipher)) return
        var mnemonic = MnemonicUtils.decryptMnemonic(cipher, password)
        // An empty decryption result counts as a wrong password, and the dialog stays open for
        // another try.
        if (TextUtils.isEmpty(mnemonic)){
            setErrorTipVisible(true)
            return
        }

        // The dialog is dismissed before the listener runs, so the callback sees it already
        // closing.
        dismiss()

        listener?.onResult(true, mnemonic, password)

    }
}
