/*
 * A dialog that lists the stored keys in WalletManager's sorted order, each marked with whether it
 * is the current wallet. The tapped wallet's id is passed to an OnWalletSelectedListener.
 * onViewCreated fills the list once, registers a single row type and hands the list to the
 * recycler wrapper. There is no filtering or refresh.
 */
package com.dallavan.wallet.main.wallet.addressbook

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams
import com.dallavan.wallet.mode.wrapper.StoredKeyWrapper
import addressholders.WalletSelectItemHolder
import utils.DensityUtils
import walletutils.WalletManager
import wallet.core.jni.StoredKey

class WalletSelectDialog : BaseDialog() {
    /**
     * loadWallets clears this list first, so a recreated view does not duplicate rows.
     */
    private val wallets: MutableList<StoredKeyWrapper> = ArrayList()
    private var listener: OnWalletSelectedListener? = null
    private lateinit var recyclerWrapper: RecyclerViewWrapper<StoredKeyWrapper>

    private fun createItemClickListener(): MultiHolderAdapter.ItemEventListener {
        return MultiHolderAdapter.ItemEventListener { _, type, _, holder ->
            when (type) {
                0 -> {
                    // The holder's obj is taken as the wallet id string. If no listener has been
                    // set, the tap is dropped.
                    val id: String = holder?.obj as String
                    listener?.onWalletSelected(id)
                }
            }
        }
    }

    private fun loadWallets(selectAll: Boolean) {
        wallets.clear()
        // The current id is read once, and each key is flagged when its identifier equals it.
        val currentWalletid: String? = WalletManager.currentWalletId()
        val keys: MutableList<StoredKey> = WalletManager.sortStoredKeys()
        for (key: StoredKey in keys) {
            wallets.add(StoredKeyWrapper(key, currentWalletid == key.identifier()))
        }
    }

    override fun createDialogPaddingParams(): DialogPaddingParams {
        val params: DialogPaddingParams = DialogPaddingParams()
        params.horizontalPadding = DensityUtils.dp2px(10f)
        params.verticalPadding = DensityUtils.dp2px(10f)
        return params
    }

    fun setOnWalletSelectedListener(listener: OnWalletSelectedListener) {
        this.listener = listener
    }

    override fun getContentLayoutId(): Int {
        return R.layout.dialog_wallet_select
    }

    override fun getDialogStyle(): Int {
        return R.style.DialogWarning
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reads the same "all" argument as CoinSelectDialog, defaulting to false when there are no
        // arguments.
        loadWallets(getArguments()?.getBoolean("all", false) ?: false)
        val adapter: MultiHolderAdapter<StoredKeyWrapper> = MultiHolderAdapter<StoredKeyWrapper>(context)
        adapter.addHolder(0, WalletSelectItemHolder())
                .setItemEventListener(createItemClickListener())
        val recyclerView: RecyclerView = view.findViewById<RecyclerView>(R.id.base_recyclerview)
        recyclerWrapper = RecyclerViewBuilder<StoredKeyWrapper>(recyclerView)
            .setAdapter(adapter)
            .build()
        recyclerWrapper.setData(wallets)
    }

    interface OnWalletSelectedListener {
        fun onWalletSelected(wid: String)
    }
}
