/*
 * Shows a security notice before wallet creation or import, with warnings about losing or leaking
 * either a mnemonic or a key pair. start() packs an operation code and a mnemonic flag into the
 * intent, and handleIntent reads them back. The agreement checkbox drives whether the confirm
 * button is enabled. Confirming records agreement in MMKV, opens PIN setup with the same operation
 * and flag, and closes this screen. A CloseCreateAndImportEvent posted on the default EventBus
 * also closes it.
 */
package com.dallavan.wallet.module.create

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.module.mine.PINCodeSettingActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.MMKVUtil
import com.walletconnect.WebUrls
import com.walletconnect.CloseCreateAndImportEvent

class SafeNoticeActivity : BaseActionbarActivity() {
    /**
     * Passed through unchanged to PINCodeSettingActivity; -1 when the intent carries none.
     */
    private var operation: Int = -1
    /**
     * Chooses mnemonic or key-pair wording and is forwarded to PIN setup; defaults to true.
     */
    private var isMnemonic: Boolean = true

    /**
     * The extra keys share the property names, so inside start the parameters shadow them and
     * Launcher.operation and Launcher.isMnemonic are needed to reach the key constants.
     */
    companion object Launcher {
        private const val operation = "operation"
        private const val isMnemonic = "isMnemonic"

        fun start(context: Context, operation: Int, isMnemonic: Boolean) {
            val intent = Intent(context, SafeNoticeActivity::class.java).apply {
                putExtra(Launcher.operation, operation)
                putExtra(Launcher.isMnemonic, isMnemonic)
            }
            context.startActivity(intent)
        }
    }

    override fun getContentLayoutId(): Int = R.layout.activity_safe_notice

    override fun getTitleCharSequence(): CharSequence = ""

    override fun handleIntent(intent: Intent?): Boolean {
        // A null intent or a missing extra falls back to -1 and true, the same defaults the fields
        // start with.
        operation = intent?.getIntExtra(Launcher.operation, -1) ?: -1
        isMnemonic = intent?.getBooleanExtra(Launcher.isMnemonic, true) ?: true
        return super.handleIntent(intent)
    }

    override fun initializeView() {
        super.initializeView()
        // Only the second and third title/content pairs are rewritten here, from string resources
        // chosen by the flag.
        if (isMnemonic) {
            findViewById<TextView>(R.id.tx_title_2).text = getString(R.string.lost_mnemonic)
            findViewById<TextView>(R.id.tx_content_2).text = getString(R.string.lost_mnemonic_lead)
            findViewById<TextView>(R.id.tx_title_3).text = getString(R.string.mnemonic_steal)
            findViewById<TextView>(R.id.tx_content_3).text = getString(R.string.mnemonic_steal_lead)
        } else {
            findViewById<TextView>(R.id.tx_title_2).text = getString(R.string.lost_keypair)
            findViewById<TextView>(R.id.tx_content_2).text = getString(R.string.lost_keypair_lead)
            findViewById<TextView>(R.id.tx_title_3).text = getString(R.string.keypair_steal)
            findViewById<TextView>(R.id.tx_content_3).text = getString(R.string.keypair_steal_lead)
        }
    }

    override fun registerListener() {
        super.registerListener()
        // Registration lets onCloseEvent receive CloseCreateAndImportEvent posts.
        EventBus.getDefault().register(this)
        // Confirm's enabled state follows each later checkbox change; before any change it keeps
        // whatever the layout sets.
        findViewById<AppCompatCheckBox>(R.id.check_box_service_agreement).setOnCheckedChangeListener { _, isChecked ->
            findViewById<TextView>(R.id.tx_confirm).isEnabled = isChecked
        }
    }

    /**
     * Delivered on the main thread, so finish() runs there whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCloseEvent(closeCreateAndImportEvent: CloseCreateAndImportEvent) {
        finish()
    }

    fun onConfirmClick(view: View) {
        // Taps that ClickUtil treats as too fast are ignored, so PIN setup is not opened twice.
        if (ClickUtil.isFastClick(view)) {
            return
        }
        // The agreement flag is stored before PIN setup starts with 0, the operation code, null
        // and the mnemonic flag.
        MMKVUtil.saveBool("isAlreadyAgree", true)
        PINCodeSettingActivity.start(this, 0, operation, null, isMnemonic)
        // Finishing removes this notice from the back stack once PIN setup has been started.
        finish()
    }

    fun forward2ServiceAgreement(view: View) {
        if (ClickUtil.isFastClick(view)) {
            return
        }
        // Opens the service terms page in the hybrid web screen, titled with the service agreement
        // string.
        BaseHybridActivity.startH5PageWithTitle(this, WebUrls.SERVICE_TERMS, this.getString(R.string.service_agreement))
    }
}
