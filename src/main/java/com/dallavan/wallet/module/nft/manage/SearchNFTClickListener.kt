package com.dallavan.wallet.module.nft.manage

import android.app.ActivityOptions
import android.content.Intent
import android.view.View
import com.dallavan.wallet.module.nft.search.SearchNFTActivity
import com.dallavan.wallet.util.ClickUtil
class SearchNFTClickListener(private val interval: Long, private val activity: NFTHotActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentTimeMillis: Long = System.currentTimeMillis()
        // ignore a repeated click on the same view within the interval
        val flag = (NFTHeaderClicks.lastClickTime == 0L || currentTimeMillis - NFTHeaderClicks.lastClickTime >= interval) || NFTHeaderClicks.lastClickViewId != v.id
        // The time and id are recorded even for dropped clicks, so rapid tapping keeps extending
        // the window. NFTHeaderClicks is shared with MyNFTClickListener.
        NFTHeaderClicks.lastClickTime = currentTimeMillis
        NFTHeaderClicks.lastClickViewId = v.id
        if (flag) {
            if (ClickUtil.isFastClick(v)) return
            val optionsCompat =
                ActivityOptions.makeSceneTransitionAnimation(activity, activity.binding.topLayout, "search")
            val intent = Intent(activity, SearchNFTActivity::class.java)
            activity.startActivity(intent, optionsCompat.toBundle())
        }
    }
}

/** The last tap on the collections screen's search bar or My NFT assets, kept apart from ClickUtil's. */
object NFTHeaderClicks {
    var lastClickTime = 0L
    var lastClickViewId = 0
}
