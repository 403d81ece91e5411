/*
 * A password screen for encrypting a backup. Each edit to the password field is filtered and
 * scored for strength, and the result drives a level label, an error line and the confirm button.
 * The button enables once the text reaches MIN_PWD_LENGTH characters. The pwd, storedKeyId and
 * from extras read in requestData are passed unchanged by confirm to EncryptQRActivity, together
 * with the typed password and reminder. onTextChanged must record the edited span before
 * afterTextChanged uses it. The activity registers with EventBus in registerListener and
 * unregisters in onDestroy, and a BackUpSuccessEvent delivered on the main thread closes it.
 */
package com.dallavan.wallet.module.create.mnemonic

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.util.LanguageUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.SpannableStringUtil
import com.dallavan.wallet.util.TextUtil
import com.walletconnect.BackUpSuccessEvent
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher
import java.util.regex.Pattern
import android.widget.EditText
import android.widget.TextView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Pwd4BackupEncryptActivity : BaseActionbarActivity() {
    /**
     * Start index and length of the latest insertion. onTextChanged writes them and
     * removeChineseChars reads them in the following afterTextChanged; a pure deletion sets
     * changeCount to 0.
     */
    private var cursorStart = 0
    private var changeCount = 0

    /**
     * Defaults used when the launching intent lacks an extra; from falls back to -1, the same
     * default passed to getIntExtra.
     */
    private var pwd = ""
    private var storedKeyId = ""
    private var from = -1
    /**
     * Each access calls findViewById again instead of caching the view.
     */
    private val tx_header_title: TextView get() = findViewById(R.id.tx_header_title)
    private val et_encrypt_pwd: EditText get() = findViewById(R.id.et_encrypt_pwd)
    private val tx_confirm: TextView get() = findViewById(R.id.tx_confirm)
    private val tx_pwd_level: TextView get() = findViewById(R.id.tx_pwd_level)
    private val tx_pwd_error: TextView get() = findViewById(R.id.tx_pwd_error)
    private val et_qr_pwd_remind: EditText get() = findViewById(R.id.et_qr_pwd_remind)

    override fun getContentLayoutId(): Int {
        return R.layout.activity_pwd4backup_encrypt
    }

    override fun getTitleId(): Int {
        return R.string.back_up_encrypt_title
    }

    override fun initializeView() {
        super.initializeView()
        tx_header_title.text = SpannableStringUtil.getSpannableIconString(this, getString(R.string.provide_password), R.drawable.ic_question_mark)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBackupSuccess(backUpSuccessEvent: BackUpSuccessEvent) {
        finish()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)
        et_encrypt_pwd.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Runs first so that the text size, hints and button state below see the text
                // after any characters have been removed.
                removeChineseChars(s)
                if (TextUtils.isEmpty(s)) {
                    et_encrypt_pwd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                } else {
                    et_encrypt_pwd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                }
                val encryptPwd = s.toString()
                updatePwdHints(encryptPwd)
                // Only length gates the button, so a password of 8 or more characters that scores
                // as weak still enables it.
                tx_confirm.isEnabled = encryptPwd.length >= MIN_PWD_LENGTH
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                cursorStart = start
                changeCount = count
            }
        })
    }

    private fun updatePwdHints(encryptPwd: String) {
        if (TextUtils.isEmpty(encryptPwd)) {
            tx_pwd_level.visibility = View.GONE
            tx_pwd_error.visibility = View.GONE
            return
        } else {
            tx_pwd_level.visibility = View.VISIBLE
        }

        // The score is the sum of four parts from calcStrengthScore and ranges from 0 to 90.
        val score = calcStrengthScore(encryptPwd)
        LogUtil.e("Pwd4BackupEncryptActivity", "score = $score")
        // Length is checked before the score, so a 5-character password shows the red
        // minimum-length message even if it scores 40 or more.
        if (encryptPwd.length < MIN_PWD_LENGTH) {
            tx_pwd_error.setTextColor(getColor(R.color.red_FA6535))
            tx_pwd_error.visibility = View.VISIBLE
            tx_pwd_error.text = getString(R.string.min_password_length)
        } else if (score in 0..39) {
            tx_pwd_error.visibility = View.VISIBLE
            tx_pwd_error.setTextColor(getColor(R.color.orange_ff9800))
            tx_pwd_error.text = getString(R.string.password_weak)
        } else {
            tx_pwd_error.visibility = View.GONE
        }

        // Scores under 10 are also labelled weak; digits or symbols alone can
        // still give low totals, e.g. "12" scores 5 + 0 + 10 + 10 = 25, which is weak.
        val leftRes: Int = when (score) {
            in 0..39 -> {
                // The weak band covers 0 to 39; for example "abcdefgh" scores 10 for length plus
                // 10 for letters of one case, 20 in total.
                tx_pwd_level.text = getString(R.string.password_level_weak)
                tx_pwd_level.setTextColor(getColor(R.color.red_FA6535))
                R.drawable.shape_pwd_level_weak
            }
            in 40..69 -> {
                // The middle band covers 40 to 69; for example "Abcdef1!" scores 10 + 20 + 10 + 10
                // = 50.
                tx_pwd_level.text = getString(R.string.password_level_middle)
                tx_pwd_level.setTextColor(getColor(R.color.orange_ff9800))
                R.drawable.shape_pwd_level_middle
            }
            else -> {
                // Anything 70 or above is strong; for example "Abcdefgh123!@#" has 14 characters
                // and scores 25 + 20 + 20 + 25 = 90, the maximum.
                tx_pwd_level.text = getString(R.string.password_level_strong)
                tx_pwd_level.setTextColor(getColor(R.color.colorAccent))
                R.drawable.shape_pwd_level_strong
            }
        }
        // The chosen drawable goes in the end slot, after the label text in layout direction.
        tx_pwd_level.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, leftRes, 0)
    }

    private fun removeChineseChars(s: Editable?) {
        // With changeCount at 0 nothing is inspected. That covers a deletion and the nested
        // callback triggered by the delete below, so the removal does not recurse.
        if (changeCount > 0) {
            val charSequence = s?.subSequence(cursorStart, changeCount + cursorStart)
            val inserted = charSequence.toString()
            LogUtil.e("Pwd4BackupEncryptActivity", "start = " + cursorStart+ ", count = " + changeCount)
            // matches() needs the whole inserted span to lie in this CJK range, so pasting "a中"
            // keeps both characters, while inserting "中文" on its own removes it.
            val pattern = Pattern.compile("[\u4e00-\u9fa5]+")
            val matcher = pattern.matcher(inserted)
            if (matcher.matches() && s != null) {
                //去掉这一部分输入，这样后面输入的其他字符输入不会被去掉
                s.delete(cursorStart, cursorStart + changeCount)
            }
        }
    }

    /**
     * The four parts are scored independently and added; for example "Pass12" scores 5 for length,
     * 20 for mixed case, 10 for two digits and 0 for symbols, 35 in total.
     */
    private fun calcStrengthScore(encryptPwd: String): Int {
        /* 1 ≤ n ≤ 7 得 5 分; 8 ≤ n ≤ 10 得 10 分; 11 ≤ n ≤ 32 得 25 分; 其他得 0 分; */
        val len = encryptPwd.length
        val mLenScore = when {
            // The lower length bands are tied to MIN_PWD_LENGTH, so changing the constant moves
            // the 5- and 10-point boundaries.
            len in 1 until MIN_PWD_LENGTH -> 5
            len in MIN_PWD_LENGTH until 11 -> 10
            len in 11 until 33 -> 25
            else -> 0
        }

        /* 不含字母计 0 分; 只有大写或只有小写字母计 10 分; 大小写混合计 20 分; */
        var mCharScore = 0
        if (containsLetters(encryptPwd)) {
            // Either helper returning true means only one case is present, and both false means
            // mixed case. Only ASCII letters are considered.
            mCharScore = if (hasNoUpperCase(encryptPwd) || hasNoLowerCase(encryptPwd)) {
               10
            } else {
               20
            }
        }

        /* 密码中有 1 到 2 位数字得 10 分，3 到 32 位数字得 20 分 */
        val digitCount = countDigits(encryptPwd)
        val mDigitScore = when (digitCount) {
            in 1 until 3 -> 10
            in 3 until 33 -> 20
            else -> 0
        }

        /* 若密码中有符号，1 到 2 位得 10 分，3 到 32 位得 25 分。无符号得 0 分 */
        val symbolCount = countSymbols(encryptPwd)
        // Symbols are whatever countSymbols leaves after removing ASCII digits and letters, so
        // spaces and CJK or accented characters also score here.
        val mSymbolScore = when (symbolCount) {
            in 1 until 3 -> 10
            in 3 until 33 -> 25
            else -> 0
        }
        return mLenScore + mCharScore + mDigitScore + mSymbolScore
    }

    /**
     * Concatenates all runs of ASCII letters; a non-empty result means at least one letter exists.
     */
    private fun containsLetters(text: String): Boolean {
        val pattern = Pattern.compile("[a-zA-Z]+")
        val matcher = pattern.matcher(text)
        var out = ""
        while (matcher.find()) {
            out += matcher.group(0)
        }
        return !TextUtil.isEmpty(out)
    }

    /**
     * Counts runs of letters rather than single letters; the caller only needs to know whether the
     * count is zero.
     */
    private fun hasNoUpperCase(text: String): Boolean {
        val pattern = Pattern.compile("[A-Z]+")
        val matcher = pattern.matcher(text)
        var count = 0
        while (matcher.find()) {
            count++
        }
        return count <= 0
    }

    private fun hasNoLowerCase(text: String): Boolean {
        val pattern = Pattern.compile("[a-z]+")
        val matcher = pattern.matcher(text)
        var count = 0
        while (matcher.find()) {
            count++
        }
        return count <= 0
    }

    /**
     * Counts single ASCII digits, not runs, so "a1b22" gives 3.
     */
    private fun countDigits(text: String): Int {
        val pattern = Pattern.compile("[0-9]")
        val matcher = pattern.matcher(text)
        var count = 0
        while (matcher.find()) {
            count++
        }
        return count
    }

    /**
     * Returns the length minus the ASCII digits and letters; for example "ab1 !" gives 5 - 1 - 2 =
     * 2.
     */
    private fun countSymbols(text: String): Int {
        var digitCount = 0
        val digitPattern = Pattern.compile("[0-9]")
        val digitMatcher = digitPattern.matcher(text)
        while (digitMatcher.find()) {
            digitCount++
        }

        var letterCount = 0
        val pattern = Pattern.compile("[a-zA-Z]")
        val matcher = pattern.matcher(text)
        while (matcher.find()) {
            letterCount++
        }
        return text.length - digitCount - letterCount
    }

    override fun requestData() {
        super.requestData()
        // Missing extras become empty strings, and from becomes -1; nothing here rejects them.
        pwd = intent?.getStringExtra("pwd") ?: ""
        storedKeyId = intent?.getStringExtra("storedKeyId") ?: ""
        from = intent?.getIntExtra("from", -1) ?: -1

        // The header line spacing is 4sp for English and 6sp otherwise, converted to pixels.
        if (LanguageUtil.isEnglish()) {
            tx_header_title.setLineSpacing(ScreenUtil.sp2px(4f).toFloat(), 1.0f)
        }else {
            tx_header_title.setLineSpacing(ScreenUtil.sp2px(6f).toFloat(), 1.0f)
        }
    }

    /**
     * Reads both fields at click time. The reminder may be empty, and the length check is not
     * repeated here.
     */
    fun confirm(view: View) {
        val encryptPwd = et_encrypt_pwd.text.toString()
        val pwdRemind = et_qr_pwd_remind.text.toString()
        EncryptQRActivity.start(this, pwd, storedKeyId, from, encryptPwd, pwdRemind)
    }

    fun showEncryptQRDetailDialog(view: View) {
        EncryptBackupSafeNoticeDialog().show(supportFragmentManager)
    }

    companion object {
        /**
         * The minimum accepted length, used both to enable confirm and to set the length-score
         * bands.
         */
        const val MIN_PWD_LENGTH = 8

        /**
         * The extra keys here must match those read in requestData.
         */
        fun start(context: Context, pwd: String, storedKeyId: String, from: Int) {
            val intent = Intent(context, Pwd4BackupEncryptActivity::class.java)
            intent.putExtra("pwd", pwd)
            intent.putExtra("storedKeyId", storedKeyId)
            intent.putExtra("from", from)
            context.startActivity(intent)
        }
    }
}
