/*
 * Collects an encryption password for a new wallet, rates its strength as the user types, and
 * hands it on with a reminder text to the next step. The earlier password arrives as the "pwd"
 * extra written by launch and read in handleIntent. For each edit, onTextChanged records the
 * inserted range; then afterTextChanged strips all-Chinese insertions, resizes the text, refreshes
 * the strength message and enables confirm at 8 or more characters. Confirm goes through
 * NextClickListener, and the screen finishes when a create/import or backup success event arrives
 * on the EventBus.
 */
package com.dallavan.wallet.module.mine

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.module.create.mnemonic.CustomEditText
import com.dallavan.wallet.module.create.mnemonic.EncryptBackupSafeNoticeDialog
import com.dallavan.wallet.util.LanguageUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.TextUtil
import com.walletconnect.BackUpSuccessEvent
import com.walletconnect.CreateOrImportSuccessEvent
import org.greenrobot.eventbus.EventBus
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher
import org.greenrobot.eventbus.Subscribe
import java.util.regex.Pattern
import org.greenrobot.eventbus.ThreadMode

open class CreateWalletEncry3Activity : BaseActionbarActivity() {

    /**
     * Set only from the intent; it is publicly readable because NextClickListener forwards it.
     */
    var pwd: String = ""
        private set
    /**
     * Start and length of the latest insertion, written by onTextChanged before afterTextChanged
     * reads them in filterChineseInput.
     */
    private var textStart: Int = 0
    private var textCount = 0


    /**
     * A missing extra becomes an empty string, so the result is false both when the extra is
     * absent and when it is empty.
     */
    override fun handleIntent(intent: Intent?): Boolean {
        pwd = intent?.getStringExtra("pwd") ?: ""
        return !TextUtil.isEmpty(pwd)
    }


    override fun initializeView() {
        super.initializeView()
        findViewById<View?>(R.id.ll_indicator4)?.isVisible = true
        findViewById<View?>(R.id.ll_indicator3)?.isVisible = false
        findViewById<ImageView>(R.id.indicator4_2).setBackgroundColor(getColor(R.color.blue))
    }

    override fun registerListener() {
        super.registerListener()
        // Subscribes the two @Subscribe handlers below, which run on the main thread and finish
        // this screen.
        EventBus.getDefault().register(this)

        findViewById<TextInputEditText>(R.id.et_encrypt_pwd).setOnFocusChangeListener { v, hasFocus ->
            onEncryptPwdFocusChange(this, v, hasFocus)
        }
        findViewById<CustomEditText>(R.id.et_qr_pwd_remind).setOnFocusChangeListener { v, hasFocus ->
            onQrPwdFocusChange(this, v, hasFocus)
        }

        findViewById<TextInputEditText>(R.id.et_encrypt_pwd).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Deleting an insertion here edits s again and re-enters this watcher; that nested
                // pass gets count 0 from onTextChanged, so it filters nothing.
                filterPwdInput(this@CreateWalletEncry3Activity, s)
                if (TextUtils.isEmpty(s)) {
                    findViewById<TextInputEditText>(R.id.et_encrypt_pwd).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                } else {
                    findViewById<TextInputEditText>(R.id.et_encrypt_pwd).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                }
                val encryptPwd: String = s.toString()
                refreshPwdStrength(this@CreateWalletEncry3Activity, encryptPwd)
                /**
                 * 当密码长度小于8提示错误并不允许下一步操作，否则可以下一步
                 */
                findViewById<TextView>(R.id.tx_confirm).isEnabled = encryptPwd.length >= MIN_PWD_LENGTH
            }

            // Runs before afterTextChanged for the same edit; count is the number of inserted
            // characters and is 0 for a pure deletion.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                setTextStart(this@CreateWalletEncry3Activity, start)
                setTextCount(this@CreateWalletEncry3Activity, count)
            }

        })

        // Repeat taps within 500 ms are ignored by the listener.
        findViewById<TextView>(R.id.tx_confirm).setOnClickListener(NextClickListener(500, this))

    }

    override fun requestData() {
        super.requestData()
        // Header line spacing is 4sp in English and 6sp in any other language.
        if (LanguageUtil.isEnglish()) {
            findViewById<TextView>(R.id.tx_header_title).setLineSpacing(ScreenUtil.sp2px(4f).toFloat(), 1f)
        } else {
            findViewById<TextView>(R.id.tx_header_title).setLineSpacing(ScreenUtil.sp2px(6f).toFloat(), 1f)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCreateOrImportSuccessEvent(event: CreateOrImportSuccessEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBackupSuccess(backUpSuccessEvent: BackUpSuccessEvent) {
        finish()
    }


    /**
     * Shows tx_pwd_error in red when the password is under 8 characters, and with the
     * medium-strength text for scores 10 to 39. It is hidden when empty or otherwise. Example:
     * "abcdefgh" scores 10 for length plus 10 for one-case letters, giving 20 (medium), while
     * "Abcdefg1" scores 10+20+10 = 40 and hides it.
     */
    private fun updatePwdStrength(encryptPwd: String) {
        if (TextUtils.isEmpty(encryptPwd)) {
            findViewById<TextView>(R.id.tx_pwd_error).isVisible = false
            return
        }

        val score = calcPwdScore(encryptPwd)
        LogUtil.e("CreateWalletEncry3Activity", "score = $score")
        val txtPwdError = findViewById<TextView>(R.id.tx_pwd_error)
        val string: String
        when {
            encryptPwd.length < MIN_PWD_LENGTH -> {
                txtPwdError.setTextColor(getColor(R.color.fail))
                txtPwdError.isVisible = true
                string = getString(R.string.pwd_len_too_short)
            }
            // For lengths 8 to 32 the length bonus alone is at least 10, so this is reached only
            // at 33 or more characters with no letters and no digit or symbol count from 1 to 32.
            score < 10 -> {
                txtPwdError.isVisible = false
                return
            }

            score < 40 -> {
                txtPwdError.isVisible = true
                txtPwdError.setTextColor(getColor(R.color.score_medium))
                string = getString(R.string.pwd_middle)
            }
            else -> {
                txtPwdError.isVisible = false
                return
            }
        }

        txtPwdError.text = string
    }

    private fun filterChineseInput(s: Editable?) {
        if (textCount > 0) {
            // The range comes from onTextChanged for this same edit, so it lies within s.
            val inserted = s?.subSequence(textStart, textStart + textCount).toString()
            LogUtil.e("CreateWalletEncry3Activity", "start = $textStart, count = $textCount")
            val p = Pattern.compile("[\\u4e00-\\u9fa5]+")
            val m = p.matcher(inserted)
            if (m.matches()) {
                s?.delete(textStart, textStart + textCount)
            }
        }
    }

    /**
     * Only ASCII digits are counted.
     */
    private fun countDigits(text: String): Int {
        val m = Pattern.compile("[0-9]").matcher(text)
        var count = 0
        while (m.find()) {
            count++
        }
        return count
    }

    private fun hasLetters(text: String): Boolean {
        val matcher = Pattern.compile("[a-zA-Z]+").matcher(text)
        var match = ""
        while (matcher.find()) {
            match += matcher.group(0)
        }
        return !TextUtil.isEmpty(match)
    }

    /**
     * Counts runs rather than characters, but only whether the count is zero matters.
     */
    private fun lacksUppercase(text: String): Boolean {
        val matcher = Pattern.compile("[A-Z]+").matcher(text)
        var count = 0
        while (matcher.find()) {
            count++
        }
        return count <= 0
    }

    private fun lacksLowercase(text: String): Boolean {
        val matcher = Pattern.compile("[a-z]+").matcher(text)
        var count = 0
        while (matcher.find()) {
            count++
        }
        return count <= 0
    }

    /**
     * Anything that is neither an ASCII digit nor an ASCII letter counts, including spaces and
     * non-ASCII characters. Example: "ab#1 " has length 5, 1 digit and 2 letters, so 2 symbols.
     */
    private fun countSymbols(text: String): Int {
        val m = Pattern.compile("[0-9]").matcher(text)
        var countNumber = 0
        while (m.find()) {
            countNumber++
        }
        val m1 = Pattern.compile("[a-zA-Z]").matcher(text)
        var countString = 0
        while (m1.find()) {
            countString++
        }
        return text.length - countNumber - countString
    }

    /**
     * Adds bonuses for length, letters, digits and symbols, up to 25+20+20+25 = 90.
     */
    private fun calcPwdScore(encryptPwd: String): Int {
        var score = 0
        var passwordLen = encryptPwd.length
        // Length 1 to 7 adds 5, 8 to 10 adds 10, 11 to 32 adds 25; 0 or 33 and more add nothing.
        when {
            //　小于最小字符长度 分数+5
            passwordLen in 1 until MIN_PWD_LENGTH -> score += 5
            //  达到最小密码位数分数+10
            passwordLen in MIN_PWD_LENGTH until MIN_PWD_LENGTH + 3 -> score += 10
            //不少于11位密码，分数+25
            passwordLen in MIN_PWD_LENGTH + 3 until MIN_PWD_LENGTH + 25 -> score += 25
        }
        //　字母检测
        if (hasLetters(encryptPwd)) {
            // Both ASCII cases present add 20; a single case adds 10.
            if (!lacksUppercase(encryptPwd) && !lacksLowercase(encryptPwd)) {
                score += 20
            } else {
                score += 10
            }
        }

        var digitsCount = countDigits(encryptPwd)
        if (0 != digitsCount) {
            // More than 32 digits add nothing.
            if (digitsCount in 1..2) {
                score += 10
            } else if (digitsCount in 3..32) {
                score += 20
            }
        }

        val symbolsCount = countSymbols(encryptPwd)
        // 1 to 2 symbols add 10, 3 to 32 add 25, more than 32 add nothing.
        if (0 != symbolsCount) {
            if (symbolsCount in 1..2) {
                score += 10
            } else if (symbolsCount in 3..32) {
                score += 25
            }
        }

        return score
    }

    fun showEncryptQRDetailDialog(view: View) {
        EncryptBackupSafeNoticeDialog().show(supportFragmentManager)
    }

    override fun getTitleId(): Int = R.string.create_wallet

    override fun getContentLayoutId(): Int = R.layout.act_encry_wallet_3

    companion object {
        private const val MIN_PWD_LENGTH = 8
        /**
         * Uses the same "pwd" key that handleIntent reads.
         */
        fun launch(context: Context, pwd: String) {
            val intent = Intent(context, CreateWalletEncry3Activity::class.java)
            intent.putExtra("pwd", pwd)
            context.startActivity(intent)
        }

        private fun onQrPwdFocusChange(activity: CreateWalletEncry3Activity, v: View?, hasFocus: Boolean) {
            val newBackground: Int = if (hasFocus) {
                R.drawable.bg_et_wallet_focus
            } else {
                R.drawable.bg_et_wallet
            }
            activity.findViewById<TextInputLayout>(R.id.tx_input_layout_pwd_second).setBackgroundResource(newBackground)

        }

        private fun onEncryptPwdFocusChange(activity: CreateWalletEncry3Activity, v: View?, hasFocus: Boolean) {
            val newBackground: Int = if (hasFocus) {
                R.drawable.bg_et_wallet_focus
            } else {
                R.drawable.bg_et_wallet
            }
            activity.findViewById<TextInputLayout>(R.id.tx_input_layout_pwd).setBackgroundResource(newBackground)

        }

        /**
         * These companion helpers reach the activity's private members through the instance the
         * listeners pass in.
         */
        private fun refreshPwdStrength(activity: CreateWalletEncry3Activity, encryptPwd: String) {
            activity.updatePwdStrength(encryptPwd)
        }

        private fun filterPwdInput(activity: CreateWalletEncry3Activity, s: Editable?) {
            activity.filterChineseInput(s)
        }

        private fun setTextCount(activity: CreateWalletEncry3Activity, count: Int) {
            activity.textCount = count
        }

        private fun setTextStart(activity: CreateWalletEncry3Activity, start: Int) {
            activity.textStart = start
        }

    }

}
