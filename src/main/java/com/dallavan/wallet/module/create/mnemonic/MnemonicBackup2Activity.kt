/*
 * Second backup step for an existing wallet, built on CreateWallet3Activity's screen. start passes
 * storedKeyId and pwd through the intent. handleIntent reads them back and accepts only when both
 * are non-empty and the parent also accepts; initializeView then loads storedKey by that id.
 * registerListener adds a 500 ms throttled listener that reveals the words and another that opens
 * MnemonicBackup3Activity.
 */
package com.dallavan.wallet.module.create.mnemonic

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.internal.StabilityInferred
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil

@StabilityInferred(parameters = 0)
class MnemonicBackup2Activity : CreateWallet3Activity() {

    companion object {
        fun start(context: Context, storedKeyId: String, pwd: String) {
            val intent = Intent(context, MnemonicBackup2Activity::class.java)
            intent.putExtra("storedKeyId", storedKeyId)
            intent.putExtra("pwd", pwd)
            context.startActivity(intent)
        }
    }
    /**
     * This is internal so NextStepClickListener can read it.
     */
    internal var storedKeyId: String = ""
    override fun getTitleId(): Int {
        return 0
    }
    override fun handleIntent(intent: Intent?): Boolean {
        storedKeyId = intent?.getStringExtra("storedKeyId") ?: ""
        password = intent?.getStringExtra("pwd") ?: ""
        // The && chain stops at the first empty value, so super.handleIntent runs only when both
        // extras are present.
        return !TextUtil.isEmpty(storedKeyId) && !TextUtil.isEmpty(password) && super.handleIntent(intent)
    }

    override fun initializeView() {
        super.initializeView()
        // storedKey is assigned after the parent's setup has run.
        storedKey = StoredKeyUtil.getStoredKeyByStoredKeyId(storedKeyId)
    }

    override fun registerListener() {
        super.registerListener()
        binding.viewLayerWords.setOnClickListener(RevealWordsClickListener(500, this))
        binding.txComplete.setOnClickListener(NextStepClickListener(500, this))
    }
}
