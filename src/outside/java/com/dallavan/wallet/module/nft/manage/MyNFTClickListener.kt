package com.dallavan.wallet.module.nft.manage

import android.view.View
import com.walletconnect.ao7

class MyNFTClickListener(private val interval: Long, private val activity: NFTHotActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentTimeMillis: Long = System.currentTimeMillis()
        // ignore a repeated click on the same view within the interval
        val flag = (ao7.a() == 0L || currentTimeMillis - ao7.a() >= interval) || ao7.b() != v.id
        // The state is recorded even when the click is dropped, and it is shared with
        // SearchNFTClickListener.
        ao7.c(currentTimeMillis)
        ao7.d(v.id)
        if (flag) {
            MyNFTActivity.start(activity)
        }
    }
}
