/*
 * Shows the stored wallet keys in a dialog, marks the current one, and reports the tapped wallet's
 * stored key id to a listener. onViewCreated loads walletItems, builds a list with one binder over
 * StoredKeyAdapter and routes item events to onItemClicked. The list loads once per view creation
 * and is not refreshed while the dialog is open.
 */
package com.dallavan.wallet.module.wallet.addressbook

import android.os.Bundle
import android.os.Message
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.model.wrapper.StoredKeyWrapper
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams
import com.walletconnect.StoredKeyAdapter

class WalletSelectDialog : BaseDialog() {

    private var listener: OnWalletSelectedListener? = null
    private val walletItems = mutableListOf<StoredKeyWrapper>()
    private lateinit var mRecyclerWrapper: RecyclerViewWrapper<StoredKeyWrapper>

    override fun getContentLayoutId(): Int = R.layout.dialog_address_wallet_select

    override fun getDialogStyle(): Int = R.style.BaseDialogStyleGray

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadWallets(arguments?.getBoolean("all", false) ?: false)
        val multiHolderAdapter = MultiHolderAdapter<StoredKeyWrapper>(context).apply {
            registerBinder(0, StoredKeyAdapter())
            setEventListener { position, eventId, v, msg ->
                onItemClicked(position, eventId, v, msg)
            }
        }
        mRecyclerWrapper = RecyclerViewBuilder<StoredKeyWrapper>(view.findViewById<RecyclerView>(R.id.recycler_view))
                .setAdapter(multiHolderAdapter)
                .build()
        mRecyclerWrapper.setData(walletItems)
    }

    private fun onItemClicked(position: Int, eventId: Int, v: View?, msg: Message) {
        if (eventId == 0) {
            // The message object is the stored key id string, passed on as the listener's coin
            // argument; with no listener set the tap is dropped.
            val storedKeyId = msg.obj as String
            listener?.onWalletSelected(storedKeyId)
        }
    }

    private fun loadWallets(all: Boolean) {
        walletItems.clear()
        val curId = StoredKeyUtil.getCurrentStoredKeyId()
        // A wrapper's flag is true only when its key's identifier equals the current stored key
        // id, so at most one row is marked when identifiers are unique.
        StoredKeyUtil.loadSortStoredKeys().forEach {
            walletItems.add(StoredKeyWrapper(it, curId == it.identifier()))
        }
    }

    /**
     * Builds fresh params with 10dp vertical and horizontal padding, converted to pixels through
     * ScreenUtil.dp2px.
     */
    override fun createDialogPaddingParams(): DialogPaddingParams {
        val paddingParams = DialogPaddingParams()
        paddingParams.verticalPadding = ScreenUtil.dp2px(10f)
        paddingParams.horizontalPadding = ScreenUtil.dp2px(10f)
        return paddingParams
    }

    fun setListener(listener: OnWalletSelectedListener) {
        this.listener = listener
    }

    interface OnWalletSelectedListener {
        fun onWalletSelected(coin: String)
    }


}
