/*
 * Entry screen for backing up a wallet's mnemonic. It shows a warning note and reads the key id
 * and the "from" code, which default to -1. Each of its two actions first asks for the password
 * through PasswordUtil; only when the password is verified does it open either the plain mnemonic
 * display or the encrypted-backup password screen, passing on the key id and "from". It subscribes
 * to EventBus and closes itself when a BackUpSuccessEvent arrives, such as the one posted by
 * MnemonicConfirmActivity once the user confirms the words.
 */
package com.dallavan.wallet.module.create.mnemonic

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.util.LanguageUtil
import com.dallavan.wallet.util.PasswordUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.SpannableStringUtil
import com.walletconnect.BackUpSuccessEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MnemonicBackupActivity : BaseActionbarActivity() {
    /**
     * Nullable because getStringExtra returns null when the extra is absent, and it is assigned
     * only in requestData.
     */
    private var storedKeyId: String? = ""

    /**
     * The launch-source code is carried unchanged to the next screens; MnemonicConfirmActivity
     * opens MainActivity when it is 0.
     */
    private var from: Int = -1

    override fun initializeView() {
        super.initializeView()
        findViewById<TextView>(R.id.tx_note)?.text = SpannableStringUtil.getSpannableIconString(
            this,
            getString(R.string.backup_pri4_message),
            R.drawable.ic_warn
        )
    }

    override fun getContentLayoutId(): Int {
        return R.layout.act_mnemonic_backup
    }

    override fun getTitleId(): Int {
        return R.string.mnemonic_backup_title
    }

    override fun registerListener() {
        super.registerListener()
        // Registering here lets onBackupSuccess close this screen once a later step reports
        // success.
        EventBus.getDefault().register(this)
    }

    override fun requestData() {
        super.requestData()
        val intent = intent
        storedKeyId = intent.getStringExtra("storedKeyId")
        from = intent.getIntExtra("from", -1)
        //do adjust line space
        val tvNote = findViewById<TextView>(R.id.tx_note) ?: return
        // English text gets 4 of extra line spacing and other languages get 6; the value is
        // converted with sp2px and added to the normal spacing with a multiplier of 1.
        val dp = if (LanguageUtil.isEnglish()) 4f else 6f
        tvNote.setLineSpacing(ScreenUtil.sp2px(dp).toFloat(), 1f)
    }


    /**
     * The View parameter is unused; this and backupWithEncrypt differ only in the business code
     * passed on.
     */
    fun backup(view: View) {
        verifyPasswordThen(0)
    }

    fun backupWithEncrypt(view: View) {
        verifyPasswordThen(1)
    }

    /**
     * A business code of 0 opens the plain mnemonic display and 1 opens the encrypted backup. Any
     * other code, or a password that fails verification, does nothing.
     */
    private fun verifyPasswordThen(business: Int) {
        PasswordUtil.showDialog(this) { verified, password ->
            if (verified) {
                when (business) {
                    0 -> {
                        //backup
                        MnemonicActivity.launch(
                            this@MnemonicBackupActivity,
                            password,
                            storedKeyId,
                            from
                        )
                    }
                    1 -> {
                        //also to backup
                        Pwd4BackupEncryptActivity.start(
                            this@MnemonicBackupActivity,
                            password,
                            storedKeyId!!,
                            from
                        )
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBackupSuccess(backUpSuccessEvent: BackUpSuccessEvent) {
        finish()
    }

    companion object {
        fun start(context: Context, storedKeyId: String, from: Int) {
            val intent = Intent(context, MnemonicBackupActivity::class.java)
            intent.putExtra("storedKeyId", storedKeyId)
            intent.putExtra("from", from)
            context.startActivity(intent)
        }
    }
}
