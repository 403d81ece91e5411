package com.dallavan.wallet.widget.floating.activity

import android.view.View
import androidx.viewbinding.ViewBinding
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.widget.MessageDialog
import com.dallavan.wallet.widget.floating.model.FloatingItem
import com.walletconnect.FloatingDataManager
import com.walletconnect.FloatingManager

/**
 * Base for screens that take part in the floating list. isResume gates syncFloating so it only
 * runs while this screen is in the foreground.
 */
abstract class BaseFloatingActivity<VB : ViewBinding> : BaseBindingActivity<VB>() {
    private var isResume = false
    override fun onResume() {
        super.onResume()
        isResume = true
        if (isOpenFloating()) {
            syncFloating()
        }
    }

    override fun onPause() {
        super.onPause()
        isResume = false
    }

    private fun showOutOfLengthDialog() {
        MessageDialog(
            getString(R.string.error),
            getString(R.string.dwebQueueFull),
            getString(R.string.mnemonic_backup_verify_ok),
            false,
        ).setClickListener { v: View? -> FloatingListActivity.launch(this) }
            .show(supportFragmentManager)
    }

    /**
     * On success the screen finishes. On failure the full-list dialog appears only for type 0
     * items, and other types fail silently.
     */
    fun addFloating(item: FloatingItem): Boolean {
        val result: Boolean = FloatingDataManager.addFloatingItem(item)
        if (result) {
            finish()
        } else {
            // Type 0 items (DApps) can no longer be added, so tell the user the list is full
            if(item.type == 0){
                showOutOfLengthDialog()
            }
        }
        return result
    }

    /**
     * Always returns false, whatever removeFloatingItem reports. The sync runs only when removeFloatingItem returns true.
     */
    fun removeFloating(item: FloatingItem?): Boolean {
        if (FloatingDataManager.removeFloatingItem(item!!)) {
            syncFloating()
        }
        return false
    }

    open fun isOpenFloating(): Boolean {
        return false
    }

    /**
     * Called from onResume after isResume is set, so a floating-enabled screen syncs every time it
     * comes back to the foreground.
     */
    fun syncFloating() {
        if (isResume) {
            // The simple class name is the only identity passed to FloatingManager.show, so two screens with the
            // same simple name are indistinguishable here.
            val className: String = javaClass.simpleName
            FloatingManager.show(this, className)
        }
    }
}
