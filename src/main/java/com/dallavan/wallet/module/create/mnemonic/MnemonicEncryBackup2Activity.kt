/*
 * Collects an encryption password and a password reminder for backing up a stored key, then
 * forwards them to the next backup step. It reuses the screen of CreateWalletEncry3Activity and
 * only changes the step indicators and the confirm action. start() supplies the "pwd" and
 * "storedKeyId" extras. handleIntent() then reads them before the view and listeners are set up.
 */
package com.dallavan.wallet.module.create.mnemonic

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.dallavan.wallet.R
import com.dallavan.wallet.module.mine.CreateWalletEncry3Activity
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.ClickUtil

class MnemonicEncryBackup2Activity : CreateWalletEncry3Activity() {
    private var storedKeyId = ""
    override fun getTitleId(): Int = R.string.encryption_information_backup

    override fun handleIntent(intent: Intent?): Boolean {
        // A missing extra becomes "", so the emptiness check below covers both null and blank ids.
        storedKeyId = intent?.getStringExtra("storedKeyId") ?: ""
        // Returns false without calling the base class, so the base class never handles the intent
        // when there is no key id.
        if (TextUtil.isEmpty(storedKeyId)) return false
        return super.handleIntent(intent)
    }

    override fun initializeView() {
        super.initializeView()
        findViewById<View>(R.id.ll_indicator4)?.visibility = View.GONE
        findViewById<View>(R.id.ll_indicator3)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.indicator3_2).setBackgroundColor(getColor(R.color.color_121212))
    }

    override fun registerListener() {
        super.registerListener()
        // Runs after super.registerListener(), so this listener replaces any one the base class
        // set on the same view.
        findViewById<TextView>(R.id.tx_confirm).setOnClickListener(
            ThrottledClickListener(
                500,
                this
            )
        )
    }

    // Ignores repeated clicks on the same view within the interval
    class ThrottledClickListener internal constructor(
        private val interval: Long,
        private val activity: MnemonicEncryBackup2Activity
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            val currentTimeMills = System.currentTimeMillis()
            // Suppose the last click on this view was at 1000 ms and this one is at 1300 ms with a
            // 500 ms interval; 300 < 500, so it is rejected. The time is still stored, so rapid
            // clicks keep extending the block.
            val accepted = ClickUtil.lastClickTime == 0L || currentTimeMills - ClickUtil.lastClickTime >= interval || view.id != ClickUtil.lastClickViewId
            ClickUtil.lastClickTime = currentTimeMills
            ClickUtil.lastClickViewId = view.id
            if (accepted) {
                val pwd =
                    activity.findViewById<TextInputEditText>(R.id.et_encrypt_pwd).text.toString()
                val qrPwdRemind =
                    activity.findViewById<CustomEditText>(R.id.et_qr_pwd_remind).text.toString()
                // Passes the password received in the intent together with the password and
                // reminder typed on this screen.
                MnemonicEncryBackup3Activity.start(
                    activity,
                    activity.pwd,
                    activity.storedKeyId,
                    pwd,
                    qrPwdRemind
                )
            }
        }
    }

    companion object {
        fun start(context: Context, pwd: String, storedKeyId: String) {
            val intent = Intent(context, MnemonicEncryBackup2Activity::class.java)
            intent.putExtra("pwd", pwd)
            intent.putExtra("storedKeyId", storedKeyId)
            context.startActivity(intent)
        }
    }
}
