/*
 * Dialog that lists the dapp_list entries of one DAppTypeItem through SelectTranAdapter and lets
 * the user pick one before confirming. newInstance stores the item and a tip text in the
 * arguments. initializeViews reads them back, picks a grid or a single column, and wires the
 * adapter so that a tap records selectPosition and enables confirm. Confirm hands the current
 * selectPosition to OnConfirmClickListener and closes the dialog, while cancel only closes it.
 * Both buttons go through the shared ClickUtil double-tap check.
 */
package com.dallavan.wallet.module.walletconnect.browser

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.model.response.dapp.DAppTypeItem
import com.dallavan.wallet.module.walletconnect.SelectTranAdapter
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams

class HotSelectTranDialog : BaseDialog() {
    companion object {
        /**
         * The keys written here are the ones initializeViews reads, so renaming one side breaks
         * the other.
         */
        fun newInstance(tipString: String, dAppTypeItem: DAppTypeItem): HotSelectTranDialog {
            val args: Bundle = Bundle()
            val fragment = HotSelectTranDialog()
            args.putSerializable("dAppTypeItem", dAppTypeItem)
            args.putString("tipString", tipString)
            fragment.arguments = args
            return fragment
        }
    }

    private var dAppTypeItem: DAppTypeItem? = null
    private var recyclerView: RecyclerView? = null
    private var txCancel: ImageView? = null
    private var txConfirm: TextView? = null
    private var txTip: TextView? = null
    /**
     * -1 means nothing has been tapped yet; it stays -1 until an item is tapped or
     * setSelectPosition is called.
     */
    private var selectPosition: Int = -1

    var mOnConfirmClickListener: OnConfirmClickListener? = null

    override fun getContentLayoutId() = R.layout.dialog_select_tran

    override fun initializeViews(contentView: View) {
        super.initializeViews(contentView)
        // All view lookup and listener setup sit inside this block, so with no arguments nothing
        // is bound or wired.
        arguments?.let { bundle ->
            dAppTypeItem = bundle.getSerializable("dAppTypeItem") as DAppTypeItem
            val tipString = bundle.getString("tipString")
            recyclerView = contentView.findViewById(R.id.rvList)
            txConfirm = contentView.findViewById(R.id.txConfirm)
            txCancel = contentView.findViewById(R.id.txCancel)
            txTip = contentView.findViewById(R.id.txTip)
            txTip?.text = tipString
            // More than four entries give a two-column grid; otherwise the list is one vertical
            // column. Example: five entries use the grid, four use the list.
            if(dAppTypeItem != null && dAppTypeItem?.dapp_list != null && dAppTypeItem!!.dapp_list?.size!! > 4){
                recyclerView?.layoutManager = GridLayoutManager(requireActivity(), 2)
            }else{
                recyclerView?.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
            }
            activity?.let {
                dAppTypeItem?.dapp_list?.let { list ->
                    val adapter = SelectTranAdapter(requireActivity(), list)
                    adapter.setOnItemClickListener(object : SelectTranAdapter.OnItemClickListener {
                        // Every tap overwrites the stored position and enables confirm, so the
                        // last tapped item wins.
                        override fun onItemClick(position: Int) {
                            txConfirm?.isEnabled = true
                            selectPosition = position
                        }
                    })
                    recyclerView?.adapter = adapter
                }
            }

            txCancel?.setOnClickListener { view ->
                // Ignore repeated taps on the same view within 500 ms
                val time: Long = System.currentTimeMillis()
                val fastDoubleClick: Boolean = (ClickUtil.lastClickTime != 0L) && (time - ClickUtil.lastClickTime < 500L) && ClickUtil.lastClickViewId == view.id
                ClickUtil.lastClickTime = time
                ClickUtil.lastClickViewId = view.id
                if (!fastDoubleClick) {
                    dismiss()
                }
            }

            // Uses the same 500 ms ClickUtil as cancel. Because the check compares view ids,
            // cancel followed quickly by confirm lets both through.
            txConfirm?.setOnClickListener { view ->
                val time: Long = System.currentTimeMillis()
                val fastDoubleClick: Boolean = (ClickUtil.lastClickTime != 0L) && (time - ClickUtil.lastClickTime < 500L) && ClickUtil.lastClickViewId == view.id
                ClickUtil.lastClickTime = time
                ClickUtil.lastClickViewId = view.id
                if (!fastDoubleClick) {
                    // Passes selectPosition as it is at tap time, which is -1 if nothing was
                    // selected, then closes the dialog.
                    mOnConfirmClickListener?.onConfirmClick(getSelectPosition())
                    dismiss()
                }
            }
        }
    }

    /**
     * Sets left and right padding to ScreenUtil.dp2px(0f); the other fields keep the
     * DialogPaddingParams defaults.
     */
    override fun createDialogPaddingParams(): DialogPaddingParams {
        val params = DialogPaddingParams()
        params.left = ScreenUtil.dp2px(0f)
        params.right = ScreenUtil.dp2px(0f)
        return params
    }

    interface OnConfirmClickListener {
        fun onConfirmClick(position: Int)
    }

    fun getSelectPosition(): Int {
        return selectPosition
    }
    /**
     * Overwrites the selection without changing the adapter or the confirm button.
     */
    fun setSelectPosition(position: Int) {
        selectPosition = position
    }
    fun setOnConfirmClickListener(onConfirmClickListener: OnConfirmClickListener) {
        mOnConfirmClickListener = onConfirmClickListener
    }
}
