/*
 * Lists the wallets that hold an account for one coin and reports a tapped wallet to a listener.
 * newInstance stores the coin in the arguments, and initializeViews sets up a vertical list with
 * 1dp dividers. requestDatas reads the coin and then attaches a new WalletAdapter. The adapter
 * filters the wallets once, when it is built, so mCoin must be assigned before the adapter is
 * created. Each row shows the wallet's name and its address for that coin, marks the current
 * wallet, and ignores taps on it.
 */
package com.dallavan.wallet.walletconnect.browser.browser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration
import util.ClickUtils
import util.DensityUtils
import walletdata.WalletManager
import wallet.core.jni.StoredKey

class SwitchWalletDialog : BaseDialog() {
    private var mOnSelectedListener: OnSelectedListener? = null
    /**
     * lateinit: the adapter's init and its row binding both read it, so any use before
     * requestDatas assigns it throws.
     */
    private lateinit var mCoin: String

    companion object {
        fun newInstance(
            coin: String,
        ): SwitchWalletDialog {
            val dialog = SwitchWalletDialog()
            val bundle = Bundle()
            bundle.putString("coin", coin)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun createDialogPaddingParams(): DialogPaddingParams {
        val params = DialogPaddingParams()
        params.left = DensityUtils.dp2px(10f)
        params.right = DensityUtils.dp2px(10f)
        return params
    }

    override fun getContentLayoutId(): Int {
        return R.layout.dialog_switch_wallet
    }


    override fun initializeViews(view: View) {
        super.initializeViews(view)
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mContainerView.findViewById<RecyclerView>(R.id.rv_wallets).layoutManager = layoutManager
        mContainerView.findViewById<RecyclerView>(R.id.rv_wallets).addItemDecoration(
            LinearItemDecoration(
                context!!.getColor(R.color.color_191926), DensityUtils.dp2px(1f), true, false
            )
        )
    }

    override fun requestDatas() {
        super.requestDatas()
        // Assigned before the adapter is constructed because the adapter's init filters on mCoin;
        // a missing argument becomes an empty coin key.
        mCoin = arguments?.getString("coin") ?: ""
        mContainerView.findViewById<RecyclerView>(R.id.rv_wallets).adapter = WalletAdapter()
    }

    internal inner class WalletAdapter :
        RecyclerView.Adapter<WalletAdapter.ViewHolder>() {
        /**
         * Filled only in init, so the list is a snapshot and is not refreshed if wallets change
         * while the dialog is open.
         */
        private var mWallets: List<StoredKey>? = null

        init {
            // only wallets holding an account for the current coin
            mWallets = WalletManager.getWallets()
                ?.filter { t -> WalletManager.getAccount(mCoin, t) != null } as MutableList<StoredKey>?
        }

        override fun getItemCount(): Int {
            // A null wallet list, as when getWallets returned null, gives zero rows.
            return mWallets?.size ?: 0
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = mWallets?.get(position) ?: return
            val name = item.name()
            holder.itemView.findViewById<TextView>(R.id.tx_wallet_name).text = name
            val addr = WalletManager.getAccount(mCoin, item)?.address()
            holder.itemView.findViewById<TextView>(R.id.tx_address).text = addr
            // Rows are compared by identifier with the current wallet, and the match gets the
            // check mark.
            val select = item.identifier() == WalletManager.getCurrentWallet()?.identifier()
            holder.itemView.findViewById<ImageView>(R.id.image_choose).visibility =
                if (select) View.VISIBLE else View.GONE
            holder.itemView.setOnClickListener {
                if (ClickUtils.isFastClick(it)) {
                    return@setOnClickListener
                }
                // Tapping the already-current wallet does nothing, while any other row passes its
                // StoredKey to the listener; this handler does not dismiss the dialog.
                if (select) {
                    return@setOnClickListener
                } else {
                    mOnSelectedListener?.onSelected(item)
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ViewHolder {
            val view: View =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_wallets, parent, false)
            return ViewHolder(view)
        }

        internal inner class ViewHolder(
            itemView: View
        ) : RecyclerView.ViewHolder(itemView)
    }

    interface OnSelectedListener {
        /**
         * The parameter is nullable, but the adapter only passes a wallet taken from its own list.
         */
        fun onSelected(item: StoredKey?)
    }

    fun setOnSelectedListener(listener: OnSelectedListener) {
        mOnSelectedListener = listener
    }
}
