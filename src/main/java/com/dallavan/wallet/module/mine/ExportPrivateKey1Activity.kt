/*
 * Gate before exporting a private key: the user must tick five checkbox rows before the confirm
 * button enables. The button then hands the password and store key id to
 * ExportPrivateKey2Activity. Each row's click flips its own flag, and applyItemState restyles that
 * row, syncs its checkbox and re-checks the button. handleIntent rejects the screen when either
 * extra is missing or empty. The activity subscribes to the EventBus in registerListener and
 * closes itself on any WalletHomeEvent.
 */
package com.dallavan.wallet.module.mine

import android.content.Intent
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.databinding.ActivityExportPrivateKey1Binding
import com.dallavan.wallet.module.create.privatekey.ExportPrivateKey2Activity
import com.dallavan.wallet.util.TextUtil
import com.walletconnect.WalletHomeEvent
import com.dallavan.wallet.util.ClickUtil.singleClickListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class ExportPrivateKey1Activity : BaseBindingActivity<ActivityExportPrivateKey1Binding>() {
    /**
     * One flag per row, all starting false; the button is only enabled after every one of the five
     * has been switched to true.
     */
    private var check1 = false
    private var check2 = false
    private var check3 = false
    private var check4 = false
    private var check5 = false
    var storeKeyId: String = ""
        private set
    private var index = -1
    var password: String = ""
        private set

    /**
     * Delivered on the main thread, so finish() is called from there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCreateOrImportSuccessEvent(event: WalletHomeEvent) {
        finish()
    }

    private fun updateConfirmButton() {
        // All five flags must be true; unticking any single row disables the button again.
        binding.txConfirm.isEnabled = check1 && check2 && check3 && check4 && check5
    }

    /**
     * The checkbox is set from the flag rather than toggled on its own, so the box, the row
     * styling and the flag always agree.
     */
    private fun applyItemState(check: Boolean, rlItem: RelativeLayout, textView: TextView, checkBox: AppCompatCheckBox) {
        val isEnabled: Boolean
        if (check) {
            rlItem.setBackgroundResource(2131231561)
            textView.setTextColor(getColor(2131099779))
            isEnabled = true
        } else {
            rlItem.setBackgroundResource(2131231563)
            textView.setTextColor(getColor(2131100497))
            isEnabled = false
        }
        checkBox.isChecked = isEnabled
        updateConfirmButton()
    }

    override fun getTitleId(): Int {
        return 2131886597
    }

    override fun handleIntent(intent: Intent?): Boolean {
        storeKeyId = intent?.getStringExtra("storeKeyId") ?: ""
        password = intent?.getStringExtra("pwd") ?: ""
        // Both extras are needed by the next screen, so an empty id or password makes handleIntent
        // report false instead of opening the checklist.
        if (TextUtil.isEmpty(storeKeyId) || TextUtil.isEmpty(password)) {
            return false
        }
        return true
    }

    override fun registerListener() {
        super.registerListener()
        // Registration happens here, so the WalletHomeEvent handler only fires after
        // registerListener has run.
        EventBus.getDefault().register(this)
        binding.rlItem1.singleClickListener {
            check1 = !check1
            applyItemState(check1, binding.rlItem1, binding.txItem1Text, binding.cbItem1Checkbox)
        }
        binding.rlItem2.singleClickListener {
            check2 = !check2
            applyItemState(check2, binding.rlItem2, binding.txItem2Text, binding.cbItem2Checkbox)
        }
        binding.rlItem3.singleClickListener {
            check3 = !check3
            applyItemState(check3, binding.rlItem3, binding.txItem3Text, binding.cbItem3Checkbox)
        }
        binding.rlItem4.singleClickListener {
            check4 = !check4
            applyItemState(check4, binding.rlItem4, binding.txItem4Text, binding.cbItem4Checkbox)
        }
        binding.rlItem5.singleClickListener {
            check5 = !check5
            applyItemState(check5, binding.rlItem5, binding.txItem5Text, binding.cbItem5Checkbox)
        }
        binding.txConfirm.singleClickListener {
            // Password comes first and the store key id second, the reverse of the order in which
            // handleIntent reads them.
            ExportPrivateKey2Activity.launcher(this, password, storeKeyId)
        }
    }

    companion object

}
