/*
 * Shows a dialog listing address strings in a vertical, divider-separated list and reports the
 * tapped one to a listener. newInstance stores a copy of the list in the fragment arguments,
 * requestDatas reads it back into the addresses field and attaches the adapter, and the inner
 * adapter reads that field of the enclosing dialog. A tap dismisses the dialog, then passes the
 * row index and address to the listener.
 */
package com.dallavan.wallet.module.wallet.assetdetail.trx

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseBindingDialogFragment
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration
import com.dallavan.wallet.databinding.DialogTrxSwitchAddressBinding
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.ScreenUtil
import com.walletconnect.AppLogger
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams
import java.util.ArrayList

class SwitchAddressDialog : BaseBindingDialogFragment<DialogTrxSwitchAddressBinding>() {
    /**
     * Optional. If setListener is never called, a tap still dismisses the dialog but reports
     * nothing.
     */
    private var listener: OnAddressSelectedListener? = null
    /**
     * Stays null until requestDatas runs, and the adapter shows zero rows while it is null.
     */
    private var addresses: List<String>? = null

    override fun createDialogPaddingParams(paddingParams: DialogPaddingParams) {
        // 10dp padding on both dialog edges
        paddingParams.left = AppLogger.dpToPx(10f)
        paddingParams.right = AppLogger.dpToPx(10f)
    }

    fun setListener(listener: OnAddressSelectedListener) {
        this.listener = listener
    }

    override fun initializeViews(contentView: View) {
        super.initializeViews(contentView)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.VERTICAL
        binding.addressList.layoutManager = layoutManager
        binding.addressList.addItemDecoration(LinearItemDecoration(
            requireContext().getColor(R.color.divider),
            ScreenUtil.dp2px(1f), false, false))
    }

    override fun requestDatas() {
        super.requestDatas()
        // Expects the list that newInstance stored under the "addresses" key, so the dialog must
        // be built through newInstance.
        val serializable = arguments?.getSerializable("addresses") as MutableList<String>
        addresses = serializable
        binding.addressList.adapter = AddressesAdapter()
    }

    companion object {
        fun newInstance(addresses: List<String>): SwitchAddressDialog {
            val dialog = SwitchAddressDialog()
            val bundle = Bundle()
            // Copied into a java.util.ArrayList because putSerializable needs a Serializable,
            // which an arbitrary List need not be.
            val list = ArrayList(addresses)
            bundle.putSerializable("addresses", list)
            dialog.arguments = bundle
            return dialog
        }
    }

    inner class AddressesAdapter : RecyclerView.Adapter<AddressesAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_trx_address, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // A row is left unbound if the list is null.
            val address = addresses?.get(position) ?: return
            val tv_address = holder.itemView.findViewById<TextView>(R.id.tv_address)
            tv_address.text = address
            // The position is the one captured at bind time, not a value read when the row is
            // tapped.
            holder.itemView.setOnClickListener { v: View ->
                if (ClickUtil.isFastClick(v)) {
                    return@setOnClickListener
                }
                // The dialog is dismissed before the listener runs, so the listener sees it
                // already closing.
                dismiss()
                listener?.onAddressSelected(position, address)
            }
        }

        override fun getItemCount(): Int {
            return addresses?.size ?: 0
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    interface OnAddressSelectedListener {
        fun onAddressSelected(position: Int, address: String)
    }
}
