/*
 * Handles a tap on the NFT tab, after the debounce whose state is shared through ClickUtil. It
 * hides the keyboard. Only when the header is still on the asset tab does it go further: it
 * restyles the tabs toward NFT through the binder, clears the filter, shows the NFT balance count
 * and the add-NFT label, and sends event 105 with the header in Message.obj.
 */
package com.walletconnect

import com.dallavan.wallet.util.ClickUtil

import android.content.Context
import android.os.Message
import android.view.View
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.widget.TextWithDrawableView
import com.dallavan.wallet.module.create.mnemonic.CustomEditText
import com.dallavan.wallet.module.home.WalletHeader
import com.dallavan.wallet.util.KeyBoardUtils
// NFT Tab 点击监听器
class NftTabClickListener(
    private val debounceMillis: Long,
    private val listener: MultiHolderAdapter.ItemEventListener?,
    private val context: Context,
    private val text: CustomEditText,
    private val header: WalletHeader,
    private val binder: WalletHeadBinder,
    private val txAsset: TextView,
    private val txNft: TextView,
    private val txBalanceCount: TextView,
    private val txAddAsset: TextWithDrawableView,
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
                KeyBoardUtils.hideSoftKeyboard(context, text)
                // A tap while the header is already off the asset tab only hides the keyboard.
                // This listener does not change header.isAsset, so the guard reflects a tab switch
                // only if other code updates that flag.
                if (header.isAsset) { // 不能是重复点击
                    binder.updateTabStyles(context, txAsset, txNft, false)
                    text.setText("")
                    // A count of 0 or below hides the badge, though its text is still set, e.g. to
                    // "0".
                    val showBalance = header.balanceCountNFT > 0
                    txBalanceCount?.visibility =
                        if (showBalance) View.VISIBLE else View.GONE
                    txBalanceCount.text = header.balanceCountNFT.toString()
                    txAddAsset.text = context.getString(R.string.add_nft)

                    val message = Message.obtain()
                    message.obj = header
                    it.onEvent(position, 105, v, message)
                }
            }
        }
    }
}
