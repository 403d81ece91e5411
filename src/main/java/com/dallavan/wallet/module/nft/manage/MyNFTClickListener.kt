/*
 * Opens the My NFT screen from the NFT list screen's bottom layout. A repeat tap on the same view
 * within the interval is dropped, and the last-tap record is shared with the search bar's
 * listener.
 */
package com.dallavan.wallet.module.nft.manage

import android.view.View
class MyNFTClickListener(private val interval: Long, private val activity: NFTHotActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentTimeMillis: Long = System.currentTimeMillis()
        // ignore a repeated click on the same view within the interval
        val flag = (NFTHeaderClicks.lastClickTime == 0L || currentTimeMillis - NFTHeaderClicks.lastClickTime >= interval) || NFTHeaderClicks.lastClickViewId != v.id
        NFTHeaderClicks.lastClickTime = currentTimeMillis
        NFTHeaderClicks.lastClickViewId = v.id
        if (flag) {
            MyNFTActivity.start(activity)
        }
    }
}
