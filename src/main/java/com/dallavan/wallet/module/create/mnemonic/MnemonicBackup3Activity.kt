/*
 * Final backup step, built on CreateWallet4Activity's screen. start passes words, pwd and
 * storedKeyId. handleIntent itself reads only pwd and storedKeyId and leaves the words extra to
 * super.handleIntent, which runs only when both are non-empty. registerListener binds the confirm
 * button to CompleteBackupClickListener, which reads storedKeyId back from this activity.
 */
package com.dallavan.wallet.module.create.mnemonic

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.internal.StabilityInferred
import com.dallavan.wallet.util.TextUtil

@StabilityInferred(parameters = 0)
class MnemonicBackup3Activity : CreateWallet4Activity() {

    companion object {
        fun start(context: Context, words: Array<String>, pwd: String, storedKeyId: String) {
            val intent = Intent(context, MnemonicBackup3Activity::class.java)
            intent.putExtra("words", words)
            intent.putExtra("pwd", pwd)
            intent.putExtra("storedKeyId", storedKeyId)
            context.startActivity(intent)
        }
    }
    internal var storedKeyId: String = ""
    override fun getTitleId(): Int {
        return 0
    }
    override fun handleIntent(intent: Intent?): Boolean {
        password = intent?.getStringExtra("pwd") ?: ""
        storedKeyId = intent?.getStringExtra("storedKeyId") ?: ""
        // The order of these checks matters because super.handleIntent is skipped when either
        // value is empty.
        return !TextUtil.isEmpty(password) && storedKeyId.isNotEmpty() && super.handleIntent(intent)
    }

    override fun registerListener() {
        super.registerListener()
        binding.txConfirm.setOnClickListener(CompleteBackupClickListener(500, this))
    }
}
