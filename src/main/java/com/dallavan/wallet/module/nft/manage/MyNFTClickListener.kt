package com.dallavan.wallet.module.nft.manage

import android.view.View
import com.dallavan.wallet.util.ClickUtil
class MyNFTClickListener(private val interval: Long, private val activity: NFTHotActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentTimeMillis: Long = System.currentTimeMillis()
        // ignore a repeated click on the same view within the interval
        val flag = (ClickUtil.lastClickTime == 0L || currentTimeMillis - ClickUtil.lastClickTime >= interval) || ClickUtil.lastClickViewId != v.id
        // The state is recorded even when the click is dropped, and it is shared with
        // SearchNFTClickListener.
        ClickUtil.lastClickTime = currentTimeMillis
        ClickUtil.lastClickViewId = v.id
        if (flag) {
            MyNFTActivity.start(activity)
        }
    }
}
