/*
 * Shows the address strings passed in through the dialog's arguments as a vertical list and
 * reports the one the user taps. newInstance copies the list into a Bundle, requestDatas reads it
 * back into addresses and attaches the adapter, and the adapter reads that field on every bind. A
 * tap dismisses the dialog and then calls the listener, which is read at click time, so it must be
 * set before the user taps.
 */
package com.dallavan.wallet.main.wallet.assetdetail.trx

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration
import s7.ClickUtils
import s7.DensityUtils

class SwitchAddressDialog : BaseDialog() {

    private var addresses: MutableList<String>?=null

    override fun getContentLayoutId(): Int {
        return R.layout.dialog_switch_address
    }

    override fun initializeViews(view: View) {
        super.initializeViews(view)
        val layoutManager=LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
        mContainerView.findViewById<RecyclerView>(R.id.rv_address).layoutManager=layoutManager

        //分隔线
        mContainerView.findViewById<RecyclerView>(R.id.rv_address)
            .addItemDecoration(LinearItemDecoration(context!!.getColor(R.color.color_FFF2F3F5),DensityUtils.dp2px(1f), false,false))

    }


    override fun requestDatas() {
        super.requestDatas()
        // Expects the dialog to have been built through newInstance, which stores the list under
        // this same key.
        addresses = arguments?.getSerializable("addresses") as MutableList<String>
        mContainerView.findViewById<RecyclerView>(R.id.rv_address).adapter = AddressesAdapter()
    }

    companion object {
        fun newInstance(addresses: List<String>): SwitchAddressDialog {
            val dialog = SwitchAddressDialog()
            val bundle = Bundle()
            // The list is copied into an ArrayList because putSerializable needs a Serializable
            // value and the List interface is not one.
            bundle.putSerializable("addresses", ArrayList(addresses))
            dialog.arguments = bundle
            return dialog
        }
    }

    interface OnAddressSelectListener {
        fun onAddressSelected(position: Int, address: String)
    }

    private var listener: OnAddressSelectListener? = null

    fun setOnAddressSelectListener(listener: OnAddressSelectListener) {
        this@SwitchAddressDialog.listener = listener
    }

    inner class AddressesAdapter : RecyclerView.Adapter<AddressesAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_address, parent, false)
            return ViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // If addresses is still null the row is left unbound, and getItemCount reports zero
            // rows in that case anyway.
            val address = addresses?.let { it[position] }?:return
            holder.itemView.findViewById<TextView>(R.id.tx_address).text=address
            holder.itemView.setOnClickListener {
                // A tap that ClickUtils reports as a fast click is ignored, so dismiss and the
                // callback do not run for it.
                if (ClickUtils.isFastClick(it)) return@setOnClickListener
                dismiss()
                // The position is the one captured when the row was bound, so the third row
                // reports 2 with its address.
                listener?.onAddressSelected(position, address)
            }
        }

        override fun getItemCount(): Int {
            return addresses?.size?:0
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    override fun createDialogPaddingParams(): DialogPaddingParams {
        val dialogPaddingParams = DialogPaddingParams()
        // Only the left and right insets are set, each to 10dp, and the other fields keep their
        // DialogPaddingParams defaults.
        dialogPaddingParams.left = DensityUtils.dp2px(10f)
        dialogPaddingParams.right = DensityUtils.dp2px(10f)
        return dialogPaddingParams
    }

}
