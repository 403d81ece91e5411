/*
 * Shows a list of TokenItem chains in a dialog and reports the tapped one through a
 * ChainSelectListener. In onViewCreated, the constructor's items go to a RecyclerViewWrapper. Its
 * MultiHolderAdapter binds them with NFTChainItemBinder under view type 0 and sends item events to
 * itemClickListener. Only event code 0 counts as a selection, and the item is read from msg.obj.
 */
package com.dallavan.wallet.module.nft.choosechain

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.widget.dialog.base.BaseBindingDialogFragment
import com.dallavan.wallet.databinding.DialogChooseNftChainBinding
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.walletconnect.AppLogger
import com.walletconnect.NFTChainItemBinder
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams

class ChooseNFTChainDialog(private val items: List<TokenItem>): BaseBindingDialogFragment<DialogChooseNftChainBinding>() {
    /**
     * The no-argument constructor passes an empty list, so a dialog created this way shows no
     * rows.
     */
    constructor() : this(ArrayList())

    fun interface ChainSelectListener {
        fun onChainSelected(info: TokenItem)
    }

    private var recyclerController: RecyclerViewWrapper<TokenItem>? = null
    private var listener: ChainSelectListener? = null

    /**
     * Because this is a getter, each read builds a new listener object. That object reads the
     * listener field only when an event fires, so a ChainSelectListener set after the list is
     * built is still used.
     */
    private val itemClickListener: MultiHolderAdapter.ItemEventListener
        get() = MultiHolderAdapter.ItemEventListener { type, code, v, msg ->
            when (code) {
                // Any other code is ignored. msg.obj is cast to TokenItem without a check, so
                // anything else placed there for code 0 throws ClassCastException.
                0 -> {
                    val info = msg.obj as TokenItem
                    listener?.onChainSelected(info)
                }
            }
        }

    fun setChainSelectListener(listener: ChainSelectListener?) {
        this.listener = listener
    }

    override fun getDialogStyle(): Int {
        return R.style.SortSelectDialogStyle
    }

    override fun createDialogPaddingParams(paddingParams: DialogPaddingParams) {
        paddingParams.left = AppLogger.dpToPx(10f)
        paddingParams.right = AppLogger.dpToPx(10f)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.list)
        val adapter = MultiHolderAdapter<TokenItem>(context)
        adapter.registerBinder(0, NFTChainItemBinder()).setEventListener(itemClickListener)
        recyclerController = RecyclerViewBuilder<TokenItem>(recyclerView)
            .setAdapter(adapter)
            .build()
        recyclerController?.setData(items)
    }
}
