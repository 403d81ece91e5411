/*
 * Shows the backup-choice step on top of the CreateWallet2Activity screen. It requires the key id
 * and password extras, shows only the third step indicator, and offers two buttons: one continues
 * to the plain mnemonic backup and the other to the encrypted backup. Both buttons share one
 * debounce state in ClickUtil, so a quick repeat on the same button is dropped but a tap on the
 * other button is not.
 */
package com.dallavan.wallet.module.create.mnemonic

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.module.mine.CreateWallet2Activity
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.ClickUtil.lastClickTime
import com.dallavan.wallet.util.ClickUtil.lastClickViewId

class MnemonicBackup1Activity : CreateWallet2Activity() {
    private var storedKeyId: String = ""

    override fun getTitleId(): Int {
        return R.string.mnemonic_backup_title
    }

    override fun handleIntent(intent: Intent?): Boolean {
        storedKeyId = intent?.getStringExtra("storedKeyId") ?: ""
        pwd = intent?.getStringExtra("pwd") ?: ""
        // If either extra is missing, it becomes "" and the method returns false without calling
        // the parent's handleIntent; pwd here is the inherited field that both click handlers pass
        // on.
        if (TextUtil.isEmpty(storedKeyId) || TextUtil.isEmpty(pwd)) {
            return false
        }
        return super.handleIntent(intent)
    }

    override fun initializeView() {
        super.initializeView()
        // Steps four and five are hidden and step three is shown, so this screen marks the third
        // step of the reused layout.
        findViewById<View>(R.id.ll_indicator5)?.visibility = View.GONE
        findViewById<View>(R.id.ll_indicator4)?.visibility = View.GONE
        findViewById<View>(R.id.ll_indicator3)?.visibility = View.VISIBLE
    }

    override fun registerListener() {
        super.registerListener()
        findViewById<TextView>(R.id.tx_confirm).setOnClickListener { v ->
            // ignore a repeated click on the same view within 500 ms
            val currentTimeMillis = System.currentTimeMillis()
            // The time is stored even when a click is dropped, so the 500 ms window restarts. For
            // example, clicks at 1000, 1300 and 1700 ms on this button are accepted, dropped (300
            // ms) and dropped (400 ms).
            val clickable = !(lastClickTime != 0L && currentTimeMillis - lastClickTime < 500L && lastClickViewId == v.id)
            lastClickTime = currentTimeMillis
            lastClickViewId = v.id
            if (clickable) {
                MnemonicBackup2Activity.start(this@MnemonicBackup1Activity, storedKeyId, pwd)
            }
        }
        findViewById<TextView>(R.id.tx_confirm2).setOnClickListener { v ->
            // ignore a repeated click on the same view within 500 ms
            val currentTimeMillis = System.currentTimeMillis()
            val clickable = !(lastClickTime != 0L && currentTimeMillis - lastClickTime < 500L && lastClickViewId == v.id)
            lastClickTime = currentTimeMillis
            lastClickViewId = v.id
            if (clickable) {
                // MnemonicEncryBackup2Activity.start takes the password before the key id, which
                // is the reverse of the order used by MnemonicBackup2Activity.start above.
                MnemonicEncryBackup2Activity.start(this@MnemonicBackup1Activity, pwd, storedKeyId)
            }
        }
    }

    companion object {
        /**
         * Both extras must be non-empty, because handleIntent rejects the launch otherwise.
         */
        fun start(context: Context, storedKeyId: String, pwd: String) {
            val i = Intent(context, MnemonicBackup1Activity::class.java)
            i.putExtra("storedKeyId", storedKeyId)
            i.putExtra("pwd", pwd)
            context.startActivity(i)
        }
    }
}
