/*
 * Shows the screen that follows adding a wallet and lets the user back up its mnemonic now or
 * later. start packs the password, stored key id and source code into intent extras, and
 * requestData reads them back into fields. Backing up opens MnemonicBackupActivity with the key id
 * and source, and the later option goes to MainActivity with "wallet". The activity finishes
 * itself when a BackUpSuccessEvent arrives through EventBus on the main thread.
 */
package com.dallavan.wallet.module.wallet.walletmanage

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActivity
import com.dallavan.wallet.module.create.mnemonic.MnemonicBackupActivity
import com.dallavan.wallet.module.home.MainActivity
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.ScreenUtil
import com.walletconnect.BackUpSuccessEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddSuccessActivity : BaseActivity() {
    companion object {
        fun start(
            context: Context,
            pwd: String,
            storedKeyId: String,
            fromSource: Int,
        ) {
            val intent = Intent(context, AddSuccessActivity::class.java)
            intent.putExtra("pwd", pwd)
            intent.putExtra("storedKeyId", storedKeyId)
            intent.putExtra("from", fromSource)
            context.startActivity(intent)
        }
    }

    /**
     * These defaults stay in place until requestData reads the extras, and they also apply when an
     * extra is absent.
     */
    private var pwd = ""
    private var storedKeyId = ""
    private var fromSource = -1

    override fun getContentLayoutId(): Int {
        return R.layout.activity_add_success
    }

    override fun initializeView() {
        super.initializeView()
        //margin
        val txMnemonicDescribe = findViewById<TextView>(R.id.tx_mnemonic_describe)
        val params = txMnemonicDescribe.layoutParams as LinearLayout.LayoutParams
        // The top margin is set to 29.8% of screen height, so a 2000px screen gives (2000 *
        // 0.298).toInt() = 596px.
        params.topMargin = (ScreenUtil.getScreenHeight() * 0.298).toInt()
        txMnemonicDescribe.layoutParams = params
    }

    /**
     * The empty body replaces the base handler, so the back control does nothing on this screen.
     */
    override fun onBackClick(v: View) {}
    override fun requestData() {
        super.requestData()
        // get data
        pwd = intent?.getStringExtra("pwd") ?: ""
        storedKeyId = intent?.getStringExtra("storedKeyId") ?: ""
        fromSource = intent?.getIntExtra("from", -1) ?: -1
    }

    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBackupSuccess(backUpSuccessEvent: BackUpSuccessEvent) {
        finish()
    }

    fun onBackUpClick(v: View) {
        // A tap that isClickUtil.isFastClick flags returns early so that it does not open a second
        // screen.
        if (ClickUtil.isFastClick(v)) {
            return
        }
        MnemonicBackupActivity.start(
            this,
            storedKeyId,
            fromSource
        )
    }

    fun onLaterBackUpClick(v: View) {
        if (ClickUtil.isFastClick(v)) {
            return
        }
        MainActivity.start(this, "wallet")
    }
}
