package com.walletconnect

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
        val timeDiff = currentTime - ClickDebounce.lastClickTime()
        val shouldProcess = when {
            ClickDebounce.lastClickTime() == 0L -> true
            timeDiff >= debounceMillis -> true
            ClickDebounce.lastClickViewId() != v.id -> true
            else -> false
        }

        ClickDebounce.setLastClickTime(currentTime)
        ClickDebounce.setLastClickViewId(v.id)

        if (shouldProcess) {
            // 执行原点击逻辑
            listener?.let {
                val message = Message.obtain()
                message.obj = header
                it.onEvent(position, 102, v, message)
            }
        }
    }
}
