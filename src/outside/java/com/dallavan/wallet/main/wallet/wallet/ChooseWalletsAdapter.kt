/*
 * Shows each stored wallet key as a list row with its name, a fiat total, a type icon and a picked
 * or normal marker, and reports row and marker taps to one listener. Keys are loaded sorted from
 * WalletManager at construction and again in reloadStoredKeys. Balances arrive separately through
 * setWalletBalances and are matched to rows only while binding. Setting balances does not notify
 * the list, so callers use refresh afterwards to redraw the totals.
 */
package com.dallavan.wallet.main.wallet.wallet

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.mode.response.wallet.manage.WalletBalance
import java.util.Locale
import util.AmountUtils
import util.AppModule
import util.CoinIconUtils
import util.SharedPrefsHelper
import util.StringUtils
import language.LanguageUtil
import wallet.core.jni.StoredKey
import walletstore.WalletManager

class ChooseWalletsAdapter(private val context: Context) :
    RecyclerView.Adapter<ChooseWalletsAdapter.ViewHolder>() {
    private var itemClickListener: WalletSelectListener? = null
    /**
     * Replaced only by reloadStoredKeys; getItemCount reports its size.
     */
    private var storedKeys: List<StoredKey> = WalletManager.loadSortStoredKeys()
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Read once at construction, so a later change of the setting shows only in a new adapter;
     * with nothing stored it defaults to CNY under a Chinese locale and USD otherwise.
     */
    private val legalUnit: String = SharedPrefsHelper.from(AppModule.provideContext())
        .read()
        .getString("key4LegalUnit", if (LanguageUtil.isChinese()) "CNY" else "USD")!!

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val storedKey = storedKeys[position] ?: return

        val walletName = storedKey.name()
        val identifier = storedKey.identifier()

        // "--" remains when the key has no identifier, no wid maps to it, or no balance entry
        // carries that wid.
        var totalBalance = "--"
        if (!StringUtils.isEmpty(identifier)) {
            val wid = WalletManager.getWidByIdentifier(identifier)
            if (!StringUtils.isEmpty(wid)) {
                // Takes the first balance whose wid equals this key's wid, e.g. wid "a" against
                // balances [b, a] picks the second entry; before setWalletBalances nothing is
                // found.
                var find: WalletBalance? = null
                if (walletBalances != null) {
                    for (walletBalance in walletBalances!!) {
                        if (walletBalance.wid == wid) {
                            find = walletBalance
                            break
                        }
                    }
                }
                totalBalance = find?.let {
                    AmountUtils.formatDigital(it.value, 2)
                } ?: "--"
            }
        }
        holder.itemView.findViewById<TextViewWithCustomFont>(R.id.tx_legal_amount).text =
            totalBalance
        holder.itemView.findViewById<TextView>(R.id.tx_wallet_name).text = walletName
        // Uppercased with the default locale, so a stored "usd" displays as "USD".
        holder.itemView.findViewById<TextView>(R.id.tx_legal_unit).text =
            legalUnit.uppercase(Locale.getDefault())

        // pick current wallet
        val currentWid = WalletManager.getCurrentWalletId()
        val imageSelected: Int
        // Picked only when the key identifier is non-empty and equals the current wallet id.
        if (!TextUtils.isEmpty(identifier) && !TextUtils.isEmpty(currentWid)   && identifier == currentWid) {
            imageSelected = R.drawable.ic_wallet_picked
        }else{
            imageSelected = R.drawable.ic_wallet_normal
        }
        holder.itemView.findViewById<ImageView>(R.id.image_selected)
            .setImageResource(imageSelected)

        // Mnemonic keys get a fixed tag, while other keys use the icon for their coin type, looked
        // up by its lowercase name.
        if (storedKey.isMnemonic) {
            holder.itemView.findViewById<ImageView>(R.id.image_wallet_type)
                .setImageResource(R.drawable.ic_mnemonic_tag)
        } else {
            val coin: String? = WalletManager.getCoinType(storedKey)
            coin?.let {
                val resource =
                    CoinIconUtils.getIconResId(context, it.lowercase(Locale.getDefault()))
                holder.itemView.findViewById<ImageView>(R.id.image_wallet_type)
                    .setImageResource(resource)
            }
        }
        // Position and key are captured per bind, so listeners are set again every time a recycled
        // view is rebound.
        holder.itemView.setOnClickListener {
            handleItemClick(position, storedKey, it)
        }
        holder.itemView.findViewById<ImageView>(R.id.image_selected).setOnClickListener {
            handleSelectClick(position, storedKey, it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            inflater.inflate(R.layout.recycle_view_item_choose_wallet, parent, false)
        return ViewHolder(view)
    }

    fun setOnItemClickListener(onItemClickListener: WalletSelectListener) {
        itemClickListener = onItemClickListener
    }

    interface WalletSelectListener {
        fun onWalletClick(position: Int, storedKey: StoredKey, view: View)

        fun onSelectClick(position: Int, storedKey: StoredKey, view: View)
    }

    override fun getItemCount(): Int {
        return storedKeys.size
    }

    /**
     * Only stores the list; call refresh to rebind rows with it.
     */
    fun setWalletBalances(walletBalances: List<WalletBalance>) {
        this.walletBalances = walletBalances
    }

    private var walletBalances: List<WalletBalance>? = null

    /**
     * Re-reads the sorted keys and rebinds every row, e.g. after a wallet is added or removed.
     */
    fun reloadStoredKeys() {
        storedKeys = WalletManager.loadSortStoredKeys()
        notifyDataSetChanged()
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)


    /**
     * Taps are dropped while no listener is set.
     */
    private fun handleItemClick(position: Int, storedKey: StoredKey, view: View) {
        if (itemClickListener != null) {
            itemClickListener!!.onWalletClick(position, storedKey, view)
        }
    }

    private fun handleSelectClick(position: Int, storedKey: StoredKey, view: View) {
        if (itemClickListener != null) {
            itemClickListener!!.onSelectClick(position, storedKey, view)
        }
    }

}
