/*
 * Binds the empty search result row: it hides the contact search hint, shows the add-asset area
 * and sets the title to the empty token text. Tapping the add-asset text sends event code 2 with
 * the WalletAssetSearchEmpty item to the listener, passing the text view as the event's view.
 * Repeat taps are filtered through the last click time and view id in ClickUtil, which other
 * binders also write, so a recent tap elsewhere with the same view id counts against this one.
 */
package com.walletconnect

import com.dallavan.wallet.util.ClickUtil

import android.annotation.SuppressLint
import android.content.Context
import android.os.Message
import android.view.View
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.module.home.WalletAssetSearchEmpty

class EmptySearchAdapter : MultiHolderAdapter.ItemBinder<WalletAssetSearchEmpty>() {

    override fun getLayoutId(): Int {
        return R.layout.list_empty_search
    }

    @SuppressLint("SetTextI18n")
    override fun bind(
        context: Context,
        pos: Int,
        itemData: WalletAssetSearchEmpty,
        holder: MultiHolderAdapter.MultiViewHolder,
        childViewClickListener: MultiHolderAdapter.ItemEventListener?,
        count: Int
    ) {
        val searchTipView = holder.findView<View>(R.id.layout_from_contact)
        val titleTxt = holder.findView<TextView>(R.id.title)
        val layoutAddAsset = holder.findView<View>(R.id.layout_add_asset)
        val txAddAsset = holder.findView<TextView>(R.id.tx_add_asset)
        searchTipView?.visibility = View.GONE
        layoutAddAsset?.visibility = View.VISIBLE
        titleTxt.text = titleTxt.resources.getString(R.string.empty_token)
        txAddAsset.setOnClickListener(object : View.OnClickListener {
            private val delay = 500L
            override fun onClick(view: View) {
                val currentTimeMillis = System.currentTimeMillis()
                // ignore repeated clicks on the same view within the delay
                val allow = !(ClickUtil.lastClickTime != 0L &&
                    currentTimeMillis - ClickUtil.lastClickTime < delay &&
                    ClickUtil.lastClickViewId == view.id)
                ClickUtil.lastClickTime = currentTimeMillis
                ClickUtil.lastClickViewId = view.id
                if (allow) {
                    childViewClickListener?.let {
                        val message = Message.obtain()
                        message.obj = itemData
                        it.onEvent(pos, 2, txAddAsset, message)
                    }
                }
            }
        })
    }
}
