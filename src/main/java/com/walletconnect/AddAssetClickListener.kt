/*
 * Turns a click on the add-asset entry into item event 108 for the adapter's listener. It passes
 * the WalletHeader in Message.obj and the stored add-asset view as the event view.
 */
package com.walletconnect

import com.dallavan.wallet.util.ClickUtil

import android.os.Message
import android.view.View
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.widget.TextWithDrawableView
import com.dallavan.wallet.module.home.WalletHeader

/**
 * 点击监听器 - 添加代币
 *
 */
class AddAssetClickListener(
    private val debounceMillis: Long,
    private val listener: MultiHolderAdapter.ItemEventListener?,
    private val header: WalletHeader,
    private val position: Int,
    private val addAssetView: TextWithDrawableView
) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        val timeDiff = currentTime - ClickUtil.lastClickTime
        // A click passes if it is the first one ever, if debounceMillis have elapsed, or if its
        // view id differs from the last click. With 500, a second tap on the same view 300 ms
        // later is dropped.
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
                val message = Message.obtain()
                message.obj = header
                it.onEvent(position, 108, addAssetView, message)
            }
        }
    }
}
