/*
 * Shows a fixed list of NFTInfo items as a picker dialog and reports the tapped one to a listener.
 * The constructor's list is bound once in onViewCreated through a MultiHolderAdapter whose only
 * binder is ChooseNFTBinder at type 0. Adapter events go to handleItemEvent, which casts the
 * message payload and passes it to whatever listener setListener last stored.
 */
package com.dallavan.wallet.module.nft.gallery

import android.os.Bundle
import android.os.Message
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.model.response.nft.NFTInfo
import com.dallavan.wallet.util.ScreenUtil
import com.walletconnect.ChooseNFTBinder
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams

class ChooseNFTDialog(private val dataSet: List<NFTInfo>) : BaseDialog() {
    /**
     * Stays null until setListener is called; taps that arrive while it is null are dropped.
     */
    private var listener: OnNFTSelectedListener? = null
    private var recyclerViewWrapper: RecyclerViewWrapper<NFTInfo?>? = null

    override fun getContentLayoutId(): Int = R.layout.view_empty_recyclerview

    override fun getDialogStyle(): Int = R.style.BaseDialogStyle1

    private fun createClickListener(): MultiHolderAdapter.ItemEventListener {
        return MultiHolderAdapter.ItemEventListener { _, type: Int, _, message: Message ->
            handleItemEvent(type, message)
        }
    }

    private fun handleItemEvent(type: Int, message: Message) {
        // Only event type 0 is handled; any other type from the adapter is ignored.
        if (type == 0) {
            val nftInfo = message.obj as NFTInfo
            listener?.onSelected(nftInfo)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter: MultiHolderAdapter<NFTInfo?> = MultiHolderAdapter(context)
        adapter.registerBinder(0, ChooseNFTBinder()).setEventListener(createClickListener())
        recyclerViewWrapper = RecyclerViewBuilder<NFTInfo?>(view.findViewById<RecyclerView>(R.id.recyclerView))
            .setAdapter(adapter).build()
        recyclerViewWrapper?.setData(dataSet)
    }

    override fun createDialogPaddingParams(): DialogPaddingParams {
        return DialogPaddingParams().apply {
            // Only the horizontal padding is set, 10 dp converted to pixels on each side; the
            // other fields keep their DialogPaddingParams defaults.
            left = ScreenUtil.dp2px(10f)
            right = ScreenUtil.dp2px(10f)
        }
    }

    fun interface OnNFTSelectedListener {
        fun onSelected(info: NFTInfo?)
    }

    fun setListener(listener: OnNFTSelectedListener?) {
        this.listener = listener
    }
}
