/*
 * Handles the browser's More dialog actions against the BrowserActivity's current DApp item and
 * coin: toggling the favorite, copying and sharing the link, toggling a floating window, reloading
 * the page and switching wallets. It reads and mutates the activity's mDAppItem directly.
 */
package com.dallavan.wallet.module.walletconnect.browser.browser

import android.content.Intent
import android.view.View
import com.dallavan.wallet.R
import com.dallavan.wallet.module.walletconnect.browser.DAppUtil
import com.dallavan.wallet.module.walletconnect.browser.event.UpdateCollectsEvent
import com.dallavan.wallet.util.CopyUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.widget.floating.model.FloatingItem
import org.greenrobot.eventbus.EventBus
import com.walletconnect.FloatingDataManager

class MoreOperateListener(private val activity: BrowserActivity) : MoreDialog.OnOperateClickListener {
    /**
     * mDAppItem must be non-null here. The toast text describes the state after the toggle, and
     * UpdateCollectsEvent is posted in both branches so listeners can refresh their favorites.
     */
    override fun onCollect(v: View) {
        ToastUtil.show(
            if (DAppUtil.isCollect(activity.mDAppItem!!)) {
                DAppUtil.unCollect(activity.mDAppItem!!)
                activity.getString(R.string.tips_cancel_fav)
            } else {
                DAppUtil.collect(activity.mDAppItem!!, activity.mCoin)
                activity.getString(R.string.fav)
            }
        )
        EventBus.getDefault().post(UpdateCollectsEvent())
    }

    override fun onCopyLink(v: View) {
        CopyUtil.copy(activity.mDAppItem?.link)
        ToastUtil.show(activity.getString(R.string.copy_link_success))
    }

    override fun onFloatWindow(v: View) {
        // The apply blocks set coin and isLink on the activity's own mDAppItem object before it is
        // wrapped as a type 0 floating item.
        val floatingItem = FloatingItem(activity.mDAppItem?.logo ?: "",
            activity.mDAppItem?.name ?: "",
            0,
            activity.mDAppItem?.apply {
                coin = activity.mCoin
            }?.apply {
                isLink = activity.link
            },
            null)

        // If an existing type 0 floating entry has a dataDapp equal to the current item, the
        // window is already floating, so this action removes that entry. Otherwise it adds the
        // newly built one.
        val targetFloatItem = FloatingDataManager.getFloatingItems()?.firstOrNull {
            it.type == 0 && it.dataDapp == activity.mDAppItem
        }
        if (targetFloatItem != null) {
            activity.removeFloating(targetFloatItem)
        } else {
            activity.addFloating(floatingItem)
        }
    }

    override fun onRefresh(v: View) {
        activity.web3view?.onReload()
    }

    override fun onShare(v: View) {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(
            Intent.EXTRA_TEXT,
            activity.mDAppItem?.link
        )
        intent.type = "text/plain"
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_f)))
    }

    override fun onSwitchWallet(v: View) {
        val dialog = SwitchWalletDialog.newInstance(activity.mCoin)
        dialog.setOnSelectedListener(SwitchWalletSelectedListener(activity, dialog))
        dialog.show(activity.supportFragmentManager)
    }
}
