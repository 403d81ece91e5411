/*
 * Lets the user pick another wallet that holds an account for a given coin. newInstance stores the
 * coin. initializeViews sets up the RecyclerView, and requestDatas reads the coin and then builds
 * WalletAdapter, whose init filters the sorted stored keys by that coin once. Each row shows a
 * wallet's name and its address for the coin and marks the currently loaded wallet with a check.
 * Taps on other rows go to OnSelectedListener, and the dialog neither closes nor reloads its list
 * after a selection.
 */
package com.dallavan.wallet.module.walletconnect.browser.browser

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
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams
import wallet.core.jni.Account
import wallet.core.jni.StoredKey

class SwitchWalletDialog : BaseDialog() {
    /**
     * Set in initializeViews and used in requestDatas. Reading it before it is set throws.
     */
    private lateinit var rvWallets: RecyclerView
    /**
     * Set in requestDatas just before the adapter is built. The adapter's init and every bind read
     * it.
     */
    private lateinit var mCoin: String
    private var mOnSelectedListener: OnSelectedListener? = null
    override fun getContentLayoutId(): Int = R.layout.fragment_select_wallet
    /**
     * Ten dp of padding on the left and on the right.
     */
    override fun createDialogPaddingParams(): DialogPaddingParams {
        val dialogPaddingParams = DialogPaddingParams()
        dialogPaddingParams.left = ScreenUtil.dp2px(10f)
        dialogPaddingParams.right = ScreenUtil.dp2px(10f)
        return dialogPaddingParams
    }

    override fun initializeViews(contentView: View) {
        super.initializeViews(contentView)
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rvWallets = contentView.findViewById(R.id.rv_wallets)
        rvWallets.layoutManager = layoutManager
        rvWallets.addItemDecoration(LinearItemDecoration(requireContext().getColor(
            R.color.color_eeeeee), ScreenUtil.dp2px(1f), true, false))
    }

    override fun requestDatas() {
        super.requestDatas()
        // This order is needed: WalletAdapter's init reads mCoin, so the coin must be set before
        // the adapter is created.
        mCoin = arguments?.getString("coin") ?: ""
        rvWallets.adapter = WalletAdapter()
    }

    fun setOnSelectedListener(listener: OnSelectedListener) {
        mOnSelectedListener = listener
    }

    interface OnSelectedListener {
        fun onSelected(storedKey: StoredKey)
    }

    inner class WalletAdapter : RecyclerView.Adapter<WalletAdapter.ViewHolder>() {
        /**
         * Built once in init and never refreshed. It is null when loadSortStoredKeys returns null,
         * which getItemCount treats as zero rows.
         */
        private var mWallets: MutableList<StoredKey?>?

        init {
            val storedKeys: List<StoredKey>? = StoredKeyUtil.loadSortStoredKeys()
            var pairs:ArrayList<StoredKey?>? = null
            if (storedKeys != null) {
                pairs=ArrayList()
                // Only wallets that hold an account for the requested coin
                for (pair in storedKeys) {
                    // A wallet is kept only if it has an account for mCoin. For example, three
                    // stored wallets of which two hold such an account give two rows, in the order
                    // loadSortStoredKeys returned them.
                    val account: Account? = StoredKeyUtil.getAccountByCoin(mCoin, pair)
                    if (account != null) {
                        pairs.add(pair)
                    }
                }
            }
            mWallets = pairs
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // A null entry leaves the recycled row's views as they were.
            val pair: StoredKey? = mWallets?.get(position)
            if (pair == null) {
                return
            }
            val name: String = pair.name()
            holder.itemView.findViewById<TextView>(R.id.tv_wallet_name).text = name
            var address: String? = null
            // The account is looked up again on every bind. If none is found, the address text is
            // set to null.
            var account: Account? = StoredKeyUtil.getAccountByCoin(mCoin, pair)
            if (account != null) {
                address = account.address()
            }
            holder.itemView.findViewById<TextView>(R.id.tv_wallet_address).text = address
            val checked = pair.identifier()
            // The current wallet is reloaded on every bind and matched by identifier, so only the
            // row with that identifier shows the check.
            val storedKey: StoredKey? = StoredKeyUtil.loadStoredKey()
            val isCheck = checked == storedKey?.identifier()
            holder.itemView.findViewById<ImageView>(R.id.iv_wallet_check).visibility =
                if (isCheck) View.VISIBLE else View.GONE
            holder.itemView.setOnClickListener { view ->
                if (ClickUtil.isFastClick(view)) {
                    return@setOnClickListener
                }
                // Tapping the wallet that is already current does nothing. Any other row passes
                // its StoredKey to the listener, if one is set.
                if (isCheck) {
                    return@setOnClickListener
                }
                if (mOnSelectedListener != null) {
                    mOnSelectedListener!!.onSelected(pair)
                }
            }
        }

        public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_wallet_item, parent, false)
            return ViewHolder(v)
        }

        public override fun getItemCount(): Int {
            return if (mWallets != null) mWallets!!.size else 0
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    companion object {
        fun newInstance(coin: String): SwitchWalletDialog {
            val fragment = SwitchWalletDialog()
            val bundle = Bundle()
            bundle.putString("coin", coin)
            fragment.arguments = bundle
            return fragment
        }
    }
}
