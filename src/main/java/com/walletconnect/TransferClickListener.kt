/*
 * Reports a debounced click on the transfer view as item event 102, with the WalletHeader as
 * Message.obj and the clicked view passed through.
 */
package com.walletconnect

import com.dallavan.wallet.util.ClickUtil

import android.os.Message
import android.view.View
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.module.home.WalletHeader

class TransferClickListener(
    private val debounceMillis: Long,
    private val listener: MultiHolderAdapter.ItemEventListener?,
    private val header: WalletHeader,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        val timeDiff = currentTime - ClickUtil.lastClickTime
        val shouldProcess = when {
            ClickUtil.lastClickTime == 0L -> true
            timeDiff >= debounceMillis -> true
            ClickUtil.lastClickViewId != v.id -> true
            else -> false
        }

        ClickUtil.lastClickTime = currentTime
        ClickUtil.lastClickViewId = v.id

        if (shouldProcess) {
            // 执行原点击逻辑
            listener?.let {
                // Message.obj holds the WalletHeader instance given to the constructor at bind
                // time, so the receiver sees that object's current fields when the click happens.
                val message = Message.obtain()
                message.obj = header
                it.onEvent(position, 102, v, message)
            }
        }
    }
}
