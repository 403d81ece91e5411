/*
 * Shows a browser action menu as a dialog and passes each chosen action to one registered
 * listener. newInstance packs the coin, url, link flag and DApp item into the arguments.
 * requestDatas reads them back to decide which collect view shows, whether it reads collected, and
 * how the floating window toggle is labelled. registerListener wires every action view to onClick,
 * which drops rapid repeat taps, dismisses the dialog and then calls the matching listener method.
 * The caller sets the listener through setOnOperateClickListener; without one, a tap only
 * dismisses.
 */
package com.dallavan.wallet.walletconnect.browser.browser

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams
import com.dallavan.wallet.mode.response.dapp.DAppItem
import util.ClickUtils
import util.DensityUtils
import floating.FloatingWindowManager
import walletdata.WalletManager
import com.dallavan.wallet.walletconnect.browser.DAppUtil

class MoreDialog : BaseDialog() {
    interface OnOperateClickListener {
        fun onRefresh(view: View)
        fun onCopyLink(view: View)
        fun onShare(view: View)
        fun onCollect(view: View)
        fun onSwitchWallet(view: View)
        fun onFloatWindow(view: View)
    }

    /**
     * Page address from the arguments, compared with each collected item's link to decide the
     * collected state.
     */
    private var url: String? = null
    /**
     * When true, requestDatas hides both collect views and skips the collected and floating window
     * setup.
     */
    private var link = false
    /**
     * Coin key passed to DAppUtil.getCollected; empty when the argument is missing.
     */
    private var mCoin = ""
    private var mOnOperateClickListener: OnOperateClickListener? = null
    /**
     * Insets the dialog 10dp from both side edges; top and bottom are not set here.
     */
    override fun createDialogPaddingParams(): DialogPaddingParams {
        val params = DialogPaddingParams()
        params.left = DensityUtils.dp2px(10f)
        params.right = DensityUtils.dp2px(10f)
        return params
    }

    override fun getContentLayoutId(): Int {
        return R.layout.dialog_more
    }

    override fun onClick(view: View) {
        super.onClick(view)
        // The fast-click guard runs after super.onClick, so the base class still sees every tap
        // and only the action dispatch is skipped for rapid repeats.
        if (ClickUtils.isFastClick(view)) {
            return
        }
        when (view.id) {
            R.id.tx_refresh -> {
                // Each branch dismisses first and then notifies, so the listener runs while the
                // dialog is already closing; with a null listener the tap just closes the dialog.
                dismiss()
                mOnOperateClickListener?.onRefresh(view)
            }
            R.id.tx_copy_link -> {
                dismiss()
                mOnOperateClickListener?.onCopyLink(view)
            }
            R.id.tx_share -> {
                dismiss()
                mOnOperateClickListener?.onShare(view)
            }
            // Both collect views map to onCollect, since requestDatas shows at most one of them at
            // a time.
            R.id.tx_collected_action, R.id.tx_collected_action_bottom -> {
                dismiss()
                mOnOperateClickListener?.onCollect(view)
            }

            R.id.tx_switch_wallet -> {
                dismiss()
                mOnOperateClickListener?.onSwitchWallet(view)
            }
            R.id.tx_float_window -> {
                dismiss()
                mOnOperateClickListener?.onFloatWindow(view)
            }
            else -> {}
        }
    }

    override fun registerListener() {
        super.registerListener()
        mContainerView.findViewById<TextView>(R.id.tx_refresh).setOnClickListener(this)
        mContainerView.findViewById<TextView>(R.id.tx_copy_link).setOnClickListener(this)
        mContainerView.findViewById<TextView>(R.id.tx_share).setOnClickListener(this)
        mContainerView.findViewById<TextView>(R.id.tx_collected_action).setOnClickListener(this)
        mContainerView.findViewById<TextView>(R.id.tx_switch_wallet).setOnClickListener(this)
        // Switch wallet needs another wallet to switch to: a count of 1 hides it, and 2 or more
        // shows it.
        val count = WalletManager.getWalletCount()
        mContainerView.findViewById<TextView>(R.id.tx_switch_wallet).visibility =
            if (count > 1) View.VISIBLE else View.GONE
        mContainerView.findViewById<TextView>(R.id.tx_collected_action_bottom)
            .setOnClickListener(this)
        mContainerView.findViewById<TextView>(R.id.tx_float_window).setOnClickListener(this)
    }

    override fun requestDatas() {
        super.requestDatas()
        arguments?.let { bundle ->
            url = bundle.getString("url") ?: return
            link = bundle.getBoolean("link", false)
            mCoin = bundle.getString("coin", "")
            // Null when no collected item's link equals this url; this drives both collect labels
            // and icons below.
            val collected = DAppUtil.getCollected(mCoin).find { item -> item.link == url }
            if (link) {
                mContainerView.findViewById<TextView>(R.id.tx_collected_action).visibility =
                    View.GONE
                mContainerView.findViewById<TextView>(R.id.tx_collected_action_bottom).visibility =
                    View.GONE
            } else {
                val count = WalletManager.getWalletCount()
                // With several wallets the bottom collect view is used and the top one hidden, so
                // 3 wallets shows tx_collected_action_bottom; with 0 or 1 the top one shows.
                if (count > 1) {
                    mContainerView.findViewById<TextView>(R.id.tx_collected_action).visibility =
                        View.GONE
                    mContainerView.findViewById<TextView>(R.id.tx_collected_action_bottom).visibility =
                        View.VISIBLE
                } else {
                    mContainerView.findViewById<TextView>(R.id.tx_collected_action).visibility =
                        View.VISIBLE
                    mContainerView.findViewById<TextView>(R.id.tx_collected_action_bottom).visibility =
                        View.GONE
                }
                // Both collect views get the same label and icon, so whichever one is visible
                // reflects the collected state.
                mContainerView.findViewById<TextView>(R.id.tx_collected_action).text =
                    getString(if (collected == null) R.string.collect else R.string.collected)
                mContainerView.findViewById<TextView>(R.id.tx_collected_action_bottom).text =
                    getString(if (collected == null) R.string.collect else R.string.collected)
                mContainerView.findViewById<TextView>(R.id.tx_collected_action)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        if (collected == null) R.drawable.ic_browse_collection_sel else R.drawable.ic_browse_collect_selected,
                        0,
                        0
                    )
                // The condition is written the other way round from the one above but picks the
                // same icon for each state.
                mContainerView.findViewById<TextView>(R.id.tx_collected_action_bottom)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        if (collected != null) R.drawable.ic_browse_collect_selected else R.drawable.ic_browse_collection_sel,
                        0,
                        0
                    )
                val dAppItem = bundle.getSerializable("dappItem") as DAppItem
                // Type 0 entries whose dataDapp equals this DApp item mean a floating window
                // already exists, so the toggle offers to close it; a null or empty list makes it
                // offer to open.
                val list =
                    FloatingWindowManager.getItems()?.filter { item -> item.type == 0 && item.dataDapp == dAppItem }
                val select = list != null && list.isNotEmpty()
                mContainerView.findViewById<TextView>(R.id.tx_float_window).text =
                    getString(if (select) R.string.floatingwindow_close else R.string.floatingwindow_open)
                mContainerView.findViewById<TextView>(R.id.tx_float_window)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        if (select) R.drawable.ic_browse_floatingclose else R.drawable.ic_browse_floatingopen,
                        0,
                        0
                    )
            }
        }
    }

    fun setOnOperateClickListener(onOperateClickListener: OnOperateClickListener) {
        mOnOperateClickListener = onOperateClickListener
    }

    companion object {
        /**
         * requestDatas reads these four arguments back under the same keys, so a renamed key on
         * either side would leave that field at its default.
         */
        fun newInstance(
            coin: String,
            url: String,
            link: Boolean,
            item: DAppItem?
        ): MoreDialog {
            val dialog = MoreDialog()
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putBoolean("link", link)
            bundle.putString("coin", coin)
            bundle.putSerializable("dappItem", item)
            dialog.arguments = bundle
            return dialog
        }
    }
}
