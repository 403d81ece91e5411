/*
 * Shown after a wallet is added, offering to back up its mnemonic now or later. The key id and
 * origin type come from intent extras read in requestData and are handed to
 * MnemonicBackupActivity. The screen registers on the default EventBus and closes when a
 * BackUpSuccessEvent arrives on the main thread.
 */
package com.dallavan.wallet.main.wallet.walletmanage

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActivity
import com.dallavan.wallet.main.create.mnemonic.MnemonicBackupActivity
import com.dallavan.wallet.main.main.MainActivityNew
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import util.ClickUtils
import util.DensityUtils
import event.BackUpSuccessEvent

class AddSuccessActivity : BaseActivity() {
    private var storedKeyId: String = ""
    private var fromType = -1
    override fun getContentLayoutId(): Int {
        return R.layout.activity_add_success
    }

    override fun initializeView() {
        super.initializeView()
        val params = findViewById<TextView>(R.id.tx_mnemonic_describe).layoutParams
                as LinearLayout.LayoutParams
        // Places the description about 29.8% of the screen height down, e.g. 596 px on a 2000 px
        // screen.
        params.topMargin = (DensityUtils.getScreenHeight() * 0.298).toInt()
        findViewById<TextView>(R.id.tx_mnemonic_describe).layoutParams = params
    }

    override fun onBackClick(view: View?) {

    }

    fun onBackUpClick(v: View) {
        // Ignores rapid repeated taps so only one backup screen starts.
        if (ClickUtils.isFastClick(v)) return
        MnemonicBackupActivity.start(this, storedKeyId, fromType)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBackupSuccess(backUpSuccessEvent: BackUpSuccessEvent) {
        finish()
    }

    fun onLaterBackUpClick(v: View) {
        if (ClickUtils.isFastClick(v)) return
        // Starts the main screen with "wallet" and leaves this activity open.
        MainActivityNew.start(this, "wallet")
    }

    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)
    }

    override fun requestData() {
        super.requestData()
        val intent = intent
        intent?.getStringExtra("pwd")
        // Missing extras fall back to an empty key id and an origin of -1.
        storedKeyId = intent?.getStringExtra("storedKeyId") ?: ""
        fromType = intent?.getIntExtra("from", -1) ?: -1
    }

    companion object {
        /**
         * The extra keys here must match those read in requestData.
         */
        fun start(context: Context, pwd: String, storedKeyId: String, fromType: Int) {
            val intent = Intent(context, AddSuccessActivity::class.java)
            intent.putExtra("pwd", pwd)
            intent.putExtra("storedKeyId", storedKeyId)
            intent.putExtra("from", fromType)
            context.startActivity(intent)
        }
    }
}
