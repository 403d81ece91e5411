/*
 * Dialog that lists the chains in DAppBrowserConfig.SUPPORT_CHAIN in a two-column grid so the user
 * can choose one. Picking a cell stores its index in selectPosition and enables confirm. Confirm
 * passes coins[selectPosition] to the OnConfirmClickListener and closes the dialog; cancel only
 * closes it. newInstance supplies the arguments bundle, and initializeViews binds nothing when
 * that bundle is missing. Both buttons use the shared ClickUtil repeat-click check.
 */
package com.dallavan.wallet.module.walletconnect.browser

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.module.walletconnect.SelectSearchTranAdapter
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams

@StabilityInferred(parameters = 0)
class SearchSelectTranDialog : BaseDialog() {
    private var txCancel: ImageView? = null
    private var recyclerView: RecyclerView? = null
    private var txConfirm: TextView? = null
    private var txTip: TextView? = null
    /**
     * Taken once from the config when the dialog is constructed; grid positions index into this
     * same list.
     */
    val coins: List<String>

    private var mOnConfirmClickListener: OnConfirmClickListener? = null
    /**
     * Stays -1 until the user picks a cell.
     */
    var selectPosition = -1

    override fun createDialogPaddingParams(): DialogPaddingParams {
        val params = DialogPaddingParams()
        // Zero horizontal padding on both sides.
        params.left = ScreenUtil.dp2px(0f)
        params.right = ScreenUtil.dp2px(0f)
        return params
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_search_select_tran_layout
    }

    init {
        coins = DAppBrowserConfig.SUPPORT_CHAIN
    }

    override fun initializeViews(contentView: View) {
        super.initializeViews(contentView)
        val bundle = arguments
        // Without arguments the views, adapter and button listeners are never set up.
        if (bundle == null) {
            return
        }
        bundle.getString("tipString")
        recyclerView = contentView.findViewById(R.id.rv)
        txConfirm = contentView.findViewById(R.id.tx_confirm)
        txCancel = contentView.findViewById(R.id.tx_cancel)
        txTip = contentView.findViewById(R.id.tx_tip)
        // The tip text comes from a string resource.
        txTip?.text = getString(R.string.ew_wallet_connect_search_main_coin)

        recyclerView?.layoutManager = GridLayoutManager(requireActivity(), 2)
        val adapter = SelectSearchTranAdapter(requireActivity(), coins)
        adapter.setOnItemClickListener(object : SelectSearchTranAdapter.OnItemClickListener {
            // The position is the grid index, which maps directly into coins.
            override fun onItemClick(position: Int) {
                txConfirm?.isEnabled = true
                selectPosition = position
            }
        })
        recyclerView?.adapter = adapter

        txCancel?.setOnClickListener { v ->
            // ignore a repeated click on the same view within 500 ms
            val currentTimeMillis = System.currentTimeMillis()
            // This check uses the same shared ClickUtil fields as every other view. A click within
            // 500 ms on another view id resets it, so the next cancel click is let through.
            val isFastClick = ClickUtil.lastClickTime != 0L && currentTimeMillis - ClickUtil.lastClickTime < 500L && ClickUtil.lastClickViewId == v.id
            ClickUtil.lastClickTime = currentTimeMillis
            ClickUtil.lastClickViewId = v.id
            if (!isFastClick) {
                dismiss()
            }
        }

        txConfirm?.setOnClickListener { v ->
            // ignore a repeated click on the same view within 500 ms
            val currentTimeMillis = System.currentTimeMillis()
            val isFastClick = ClickUtil.lastClickTime != 0L && currentTimeMillis - ClickUtil.lastClickTime < 500L && ClickUtil.lastClickViewId == v.id
            ClickUtil.lastClickTime = currentTimeMillis
            ClickUtil.lastClickViewId = v.id
            if (!isFastClick) {
                if (mOnConfirmClickListener != null) {
                    // The listener receives the chosen coin string, not the index.
                    mOnConfirmClickListener!!.onConfirmClick(coins.get(selectPosition))
                }
                // Dismisses after notifying, whether or not a listener is set.
                dismiss()
            }
        }
    }

    fun setOnConfirmClickListener(onConfirmClickListener: OnConfirmClickListener) {
        mOnConfirmClickListener = onConfirmClickListener
    }


    interface OnConfirmClickListener {
        fun onConfirmClick(position: String)
    }

    companion object {
        /**
         * Puts tipString into the arguments bundle; that bundle being present is what lets
         * initializeViews set up the dialog.
         */
        fun newInstance(tipString: String): SearchSelectTranDialog {
            val args = Bundle()
            val fragment = SearchSelectTranDialog()
            args.putString("tipString", tipString)
            fragment.setArguments(args)
            return fragment
        }
    }
}
