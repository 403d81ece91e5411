/*
 * Builds the bottom "more" menu of the DApp browser: refresh, copy link, share, collect, switch
 * wallet and pin to floating window. newInstance packs the coin, page URL, link mode and DApp item
 * into the arguments, and requestDatas reads them back to label the collect and floating-window
 * rows. Each row's click is ignored if ClickUtil.isFastClick reports a repeat; otherwise the
 * dialog dismisses itself and forwards the view to the registered OnOperateClickListener. The
 * dialog performs none of the actions itself; the host must set the listener before a tap, or the
 * tap only closes the menu.
 */
package com.dallavan.wallet.module.walletconnect.browser.browser

import android.view.View
import androidx.core.os.bundleOf
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseBindingDialogFragment
import com.dallavan.wallet.databinding.DialogDappBrowserMoreBinding
import com.dallavan.wallet.model.response.dapp.DAppItem
import com.dallavan.wallet.module.walletconnect.browser.DAppUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.AppLogger
import com.walletconnect.FloatingDataManager
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams

class MoreDialog : BaseBindingDialogFragment<DialogDappBrowserMoreBinding>() {

    private var url: String? = null
    private var link = false
    private var mCoin: String = ""

    /**
     * Keeps a 10 dp gap, as converted by AppLogger.dpToPx, on every side of the dialog content.
     */
    override fun createDialogPaddingParams(paddingParams: DialogPaddingParams) {
        paddingParams.horizontalPadding = AppLogger.dpToPx(10f)
        paddingParams.verticalPadding = AppLogger.dpToPx(10f)
    }

    override fun registerListener() {
        super.registerListener()
        binding.txRefresh.setOnClickListener {
            if (ClickUtil.isFastClick(it)) {
                return@setOnClickListener
            }
            // Dismissal happens before the callback, so the host acts with the menu already
            // closing; with no listener set, the safe call skips the callback and the tap only
            // closes the dialog.
            dismiss()
            mOnOperateClickListener?.onRefresh(it)
        }
        binding.txCopyLink.setOnClickListener {
            if (ClickUtil.isFastClick(it)) {
                return@setOnClickListener
            }
            dismiss()
            mOnOperateClickListener?.onCopyLink(it)
        }
        binding.txShare.setOnClickListener {
            if (ClickUtil.isFastClick(it)) {
                return@setOnClickListener
            }
            dismiss()
            mOnOperateClickListener?.onShare(it)
        }
        binding.txCollectedAction.setOnClickListener {
            if (ClickUtil.isFastClick(it)) {
                return@setOnClickListener
            }
            dismiss()
            mOnOperateClickListener?.onCollect(it)
        }
        binding.txSwitchWallet.setOnClickListener {
            if (ClickUtil.isFastClick(it)) {
                return@setOnClickListener
            }
            dismiss()
            mOnOperateClickListener?.onSwitchWallet(it)
        }
        // The count is read once, when listeners are registered. With 0 or 1 stored wallets the
        // switch row is GONE, and with 2 or more it shows.
        val walletCount =  StoredKeyUtil.getMultiWalletsCount()
        binding.txSwitchWallet.visibility = if (walletCount > 1)View.VISIBLE else View.GONE
        binding.txFloatWindow.setOnClickListener {
            if (ClickUtil.isFastClick(it)) {
                return@setOnClickListener
            }
            dismiss()
            mOnOperateClickListener?.onFloatWindow(it)
        }
    }


    override fun requestDatas() {
        super.requestDatas()
        // If no "url" argument exists, the method returns here and every row keeps its layout
        // defaults.
        url = arguments?.getString("url") ?: return
        link = arguments?.getBoolean("link",false)?:false
        mCoin= arguments?.getString("coin","")?:""
        // Matches collected entries by exact string equality of their link with the page URL; no
        // match gives null, which selects the "collect" text and the add-collection icon.
        val history = DAppUtil.getCollected().find { it.link == url }
        // In link mode both the collect row is hidden and the floating-window row keeps its layout
        // text, because all the labelling below sits in the else branch.
        if (link) binding.txCollectedAction.visibility = View.GONE else {
            binding.txCollectedAction.text = getString(if (history == null) R.string.collect else R.string.collected)
            binding.txCollectedAction.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    if (history == null) R.drawable.ic_icon_add_collection else R.drawable.ic_icon_collection,
                    0,
                    0
            )
            // The item is read only outside link mode, so callers that pass link true never reach
            // this lookup.
            val dapp = arguments?.getSerializable("dappItem") as DAppItem
            // Whether this DApp is already pinned as a floating window
            val has = FloatingDataManager.getFloatingItems()?.any { it.type == 0 && it.dataDapp == dapp }
                ?: false
            binding.txFloatWindow.text = getString(if (has) R.string.desktop_delete else R.string.desktop_add)
            binding.txFloatWindow.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    if (has) R.drawable.ic_icon_desk_delete else R.drawable.ic_icon_desk_add,
                    0,
                    0
            )
        }
    }

    interface OnOperateClickListener {
        fun onRefresh(v: View)

        fun onCopyLink(v: View)

        fun onShare(v: View)

        fun onCollect(v: View)

        fun onSwitchWallet(v: View)

        fun onFloatWindow(v: View)
    }

    private var mOnOperateClickListener: OnOperateClickListener? = null

    fun setOnOperateClickListener(onOperateClickListener: OnOperateClickListener) {
        mOnOperateClickListener = onOperateClickListener
    }

    companion object {
        /**
         * All four values go into the arguments bundle, which requestDatas reads back by the same
         * keys.
         */
        fun newInstance(coin:String,url: String, link: Boolean, dAppItem: DAppItem?): MoreDialog {
            return MoreDialog().apply {
                arguments = bundleOf("url" to url, "link" to link, "coin" to coin,"dappItem" to dAppItem)
            }
        }
    }


}
