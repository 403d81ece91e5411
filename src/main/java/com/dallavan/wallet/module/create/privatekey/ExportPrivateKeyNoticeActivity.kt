/*
 * Shows a warning before a private key is exported, with the description text preceded by an
 * exclamation icon. start writes the store key id, coin and address as extras, and handleIntent
 * reads them back, requiring only the store key id. Confirming asks for the password in a dialog,
 * and on success it opens ExportPrivateKeyActivity with the password and the three stored values.
 * A CloseExportNoticeEvent closes the screen.
 */
package com.dallavan.wallet.module.create.privatekey

import android.content.Context
import android.content.Intent
import android.view.View
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.databinding.ActivityPrivateKeyExportNoticeBinding
import com.dallavan.wallet.model.response.subaddress.SubAddress
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.PasswordUtil
import com.dallavan.wallet.util.SpannableStringUtil
import com.dallavan.wallet.util.TextUtil
import org.greenrobot.eventbus.Subscribe
import com.walletconnect.CloseExportNoticeEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.ThreadMode

class ExportPrivateKeyNoticeActivity : BaseBindingActivity<ActivityPrivateKeyExportNoticeBinding>() {
    /**
     * storeKeyId is required, while coin and address may stay null and are passed on unchanged.
     */
    private var storeKeyId: String = ""
    private var coin: String? = null
    private var address: SubAddress? = null

    companion object Starter {
        fun start(
            context: Context,
            storeKeyId: String,
            coin: String?,
            address: SubAddress?,
        ) {
            val intent = Intent(context, ExportPrivateKeyNoticeActivity::class.java)
            intent.putExtra("storeKeyId", storeKeyId)
            intent.putExtra("coin", coin)
            // address goes in as a Serializable extra, matching the getSerializableExtra read in
            // handleIntent.
            intent.putExtra("address", address)
            context.startActivity(intent)
        }
    }

    /**
     * Closes this notice on an CloseExportNoticeEvent event once registerListener has registered it with EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCloseEvent(event: CloseExportNoticeEvent) {
        finish()
    }

    override fun getTitleId(): Int {
        return R.string.export_private_key
    }

    override fun handleIntent(intent: Intent?): Boolean {
        storeKeyId = intent?.getStringExtra("storeKeyId") ?: ""
        // Returns false before coin and address are read when the store key id is missing.
        if (TextUtil.isEmpty(storeKeyId)) {
            return false
        }
        coin = intent?.getStringExtra("coin")
        // The cast to a nullable type turns a missing extra into null, while an extra of another
        // type would still throw ClassCastException.
        address = intent?.getSerializableExtra("address") as SubAddress?
        return true
    }

    override fun initializeView() {
        super.initializeView()
        // Merges the description string with the ic_exclamation drawable into one spannable for
        // the content text.
        val spannableString =
            SpannableStringUtil.getSpannableIconString(
                this,
                getString(R.string.export_private_key_desc),
                R.drawable.ic_exclamation
            )
        binding.contentText.text = spannableString
    }

    fun onConfirmClick(v : View) {
        // Repeated fast taps are dropped, so the password dialog is not opened twice.
        if (ClickUtil.isFastClick(v)) return
        // The callback gives a success flag and the entered password. Only when the flag is true
        // does the export screen open; otherwise the notice stays as it is.
        PasswordUtil.showDialog(this) { flag, pwd ->
            if (flag) {
                ExportPrivateKeyActivity.start(this, pwd, storeKeyId, coin, address)
            }
        }
    }

    override fun registerListener() {
        super.registerListener()
        // This registration is what lets onCloseEvent receive CloseExportNoticeEvent.
        EventBus.getDefault().register(this)
    }

}
