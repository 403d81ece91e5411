/*
 * Shows one row per stored wallet key, with the wallet name, a balance looked up by wallet id and
 * the legal currency unit, and highlights the row of the current wallet. The key list is loaded
 * sorted when the adapter is built and reloaded by refreshStoredKeys, which also redraws. Balances
 * arrive through setWalletBalances, which does not redraw, so callers follow it with refresh. Taps
 * on a row or on its arrow go to the listener set by setOnItemClickListener, together with the row
 * position and its key.
 */
package com.dallavan.wallet.main.wallet.walletmanage

import android.content.Context
import android.graphics.Color
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.model.response.wallet.manage.WalletBalance
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.UnitUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import wallet.core.jni.StoredKey

class MultWalletsAdapter(private val context: Context) : RecyclerView.Adapter<MultWalletsAdapter.ViewHolder>() {
    private val inflater: LayoutInflater
    /**
     * Null until setWalletBalances is called, and while null every row shows "--" as its amount.
     */
    private var walletBalances: List<WalletBalance>? = null
    private var itemClickListener: ItemClickListener? = null
    /**
     * Gives the item count and the row order, in the order that loadSortStoredKeys returns.
     */
    private var storedKeys: List<StoredKey> = StoredKeyUtil.loadSortStoredKeys()

    /**
     * Read once at construction, so a new unit only shows in an adapter created after the change.
     */
    private val legalUnit : String
    
    init {
        inflater = LayoutInflater.from(context)
        legalUnit = UnitUtil.legalUnit()

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.recycler_view_mult_wallets, viewGroup, false)
        return ViewHolder(view)
    }

    /**
     * Reloads keys from storage, so added, removed or renamed wallets appear, then redraws every
     * row.
     */
    fun refreshStoredKeys () {
        storedKeys = StoredKeyUtil.loadSortStoredKeys()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val storedKey = storedKeys[position] ?: return
        val name = storedKey.name()
        val identifier = storedKey.identifier()
        // The key id is mapped to a wallet id, and indexOf then finds the balance whose
        // WalletBalance equality matches one built from that id. The index is -1 both when
        // balances are unset and when none matches.
        val key = StoredKeyUtil.getWidByStoredKeyId(identifier)
        val index = walletBalances?.indexOf(WalletBalance(key)) ?: -1
        if (index != -1) {
            val walletBalance = walletBalances?.get(index)
            // The value is passed with scale 2, so every row's amount uses the same precision.
            holder.itemView.findViewById<TextViewWithCustomFont>(R.id.tx_legal_amount).text = BigDecimalUtil.setScale(walletBalance?.value, 2)
        } else {
            holder.itemView.findViewById<TextViewWithCustomFont>(R.id.tx_legal_amount).text = "--"
        }

        holder.itemView.findViewById<TextView>(R.id.tx_wallet_name).text = name
        holder.itemView.findViewById<TextView>(R.id.tx_legal_unit).text = legalUnit.uppercase()

        // the current wallet is shown highlighted, all others plain
        val currentIdentifier = StoredKeyUtil.getCurrentStoredKeyId()
        // An empty identifier is always drawn plain, even if the current id is also empty. Only a
        // non-empty id equal to the current one gets the blue style.
        if (TextUtils.isEmpty(identifier) || identifier != currentIdentifier) {
            holder.itemView.findViewById<ConstraintLayout>(R.id.cl_container).setBackgroundResource(R.drawable.wallet_manage_white_bg)
            holder.itemView.findViewById<ImageView>(R.id.image_user_icon).setImageResource(R.drawable.wallet_manage_user_icon)
            holder.itemView.findViewById<ImageView>(R.id.image_arrow).setImageResource(R.drawable.black_dot_icon)
            holder.itemView.findViewById<TextView>(R.id.tx_wallet_name).setTextColor(Color.parseColor("#464c71"))
            holder.itemView.findViewById<TextViewWithCustomFont>(R.id.tx_legal_amount).setTextColor(Color.parseColor("#00093e"))
            holder.itemView.findViewById<TextView>(R.id.tx_legal_unit).setTextColor(Color.parseColor("#464c71"))
        } else {
            holder.itemView.findViewById<ConstraintLayout>(R.id.cl_container).setBackgroundResource(R.drawable.wallet_manage_blue_bg)
            holder.itemView.findViewById<ImageView>(R.id.image_user_icon).setImageResource(R.drawable.wallet_current_icon)
            holder.itemView.findViewById<ImageView>(R.id.image_arrow).setImageResource(R.drawable.white_dot_icon)
            holder.itemView.findViewById<TextView>(R.id.tx_wallet_name).setTextColor(Color.parseColor("#ffffff"))
            holder.itemView.findViewById<TextViewWithCustomFont>(R.id.tx_legal_amount).setTextColor(Color.parseColor("#ffffff"))
            holder.itemView.findViewById<TextView>(R.id.tx_legal_unit).setTextColor(Color.parseColor("#ffffff"))
        }

        // Both listeners are set again on every bind because holders are recycled. The position
        // passed is the one captured at bind time.
        holder.itemView.setOnClickListener { v -> itemClickListener?.onItemClick(position, storedKey, v) }
        holder.itemView.findViewById<ImageView>(R.id.image_arrow).setOnClickListener { v -> itemClickListener?.onArrowClick(position, storedKey, v) }
    }

    fun setOnItemClickListener(onItemClickListener: ItemClickListener) {
        itemClickListener = onItemClickListener
    }

    /**
     * Only stores the list, so call refresh afterwards to redraw the amounts.
     */
    fun setWalletBalances(walletBalances: List<WalletBalance>) {
        this.walletBalances = walletBalances
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return storedKeys.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    /**
     * Tapping the row and tapping its arrow are reported separately, so callers can handle the two
     * actions differently.
     */
    interface ItemClickListener {
        fun onItemClick(position: Int, storedKey: StoredKey, v: View)
        fun onArrowClick(position: Int, storedKey: StoredKey, v: View)
    }
}
