/*
 * Lists stored wallets for choosing, grouping mnemonic wallets ahead of single-coin ones and
 * showing a header at the start of each group. Keys are loaded once at construction and sorted.
 * Balances arrive later through setWalletBalances and are matched to rows by wid, so refresh must
 * follow for totals to appear. A tap reports the key id and a group index to the registered
 * listener.
 */
package com.dallavan.wallet.base.update

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.databinding.RecyclerViewChooseWalletsBinding
import com.dallavan.wallet.model.response.wallet.manage.WalletBalance
import com.dallavan.wallet.util.BackupUtil
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.LanguageUtil
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.ResourceUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.AppLogger.dpIntToPx
import wallet.core.jni.StoredKey

class MultWallets4UpdateAdapter(context: Context) :
    RecyclerView.Adapter<MultWallets4UpdateAdapter.ViewHolder>() {
    private var onItemClickListener: OnItemClickListener? = null

    private var mContext: Context? = context
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Filled once here; sortStoredKeys only reorders this list, and nothing in the adapter reloads
     * it.
     */
    private val storedKeys: MutableList<StoredKey?> = StoredKeyUtil.loadSortStoredKeys()
    private val legalUnit: String

    private var walletBalances: List<WalletBalance>? = null

    /**
     * Sorting here means positions already follow group order on the first bind. The unit is CNY
     * when LanguageUtil.isChinese() is true and USD otherwise; the same default is used when the
     * stored value comes back null.
     */
    init {
        sortStoredKeys()
        val defaultUnit = if (LanguageUtil.isChinese()) "CNY" else "USD"
        legalUnit = MMKVUtil.getString2("key4LegalUnit", defaultUnit) ?: defaultUnit
    }

    fun sortStoredKeys() {
        // Lists of zero or one entry need no sorting.
        if (storedKeys.size > 1) {
            storedKeys.sortWith(WalletOrderComparator)
        }
    }

    // Mnemonic wallets are placed before single-coin wallets.
    private object WalletOrderComparator : Comparator<StoredKey?> {
        /**
         * Nulls and same-kind pairs compare equal, and sortWith is stable, so they keep their
         * loaded order. For example, [single A, mnemonic B, single C] becomes [B, A, C].
         */
        override fun compare(o1: StoredKey?, o2: StoredKey?): Int {
            return when {
                o1 == null || o2 == null -> 0
                o1.isMnemonic && o2.isMnemonic -> 0
                o1.isMnemonic -> -1
                o2.isMnemonic -> 1
                else -> 0
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val storedKey = storedKeys[position]
        // A null entry leaves the row unbound, so a recycled holder keeps its earlier contents.
        if (storedKey == null || mContext == null) {
            return
        }
        val binding = holder.binding

        binding.walletIcon.setImageDrawable(ContextCompat.getDrawable(mContext!!, R.drawable.ic_loading))
        binding.arrowIcon?.visibility = View.GONE

        // The header shows on row 0 and on the first single row after a mnemonic one. Because &&
        // binds tighter than ||, position - 1 is read only when position > 0. For [M, M, S, S],
        // headers appear at 0 (mnemonic) and 2 (single).
        if (position == 0 || !storedKey.isMnemonic && storedKeys[position - 1]?.isMnemonic == true) {
            binding.timestamp?.visibility = View.VISIBLE
            binding.timestamp.text =
                if (storedKey.isMnemonic) mContext?.getString(R.string.mnemonic_wallet) else mContext?.getString(
                    R.string.single_wallet
                )
        } else {
            binding.timestamp?.visibility = View.GONE
        }
        binding.address?.visibility =
            if (BackupUtil.isBackup(storedKey.identifier())) View.GONE else View.VISIBLE

        val storedKeyName = storedKey.name()
        val storedKeyId = storedKey.identifier()

        // The value stays "--" when the id or wid is empty or no balance has that wid, which
        // includes before setWalletBalances is called. On duplicate wids the first match wins, and
        // its value is passed to setScale with scale 2.
        var finalTotalAt = "--"
        if (!TextUtil.isEmpty(storedKeyId)) {
            val wid = StoredKeyUtil.getWidByStoredKeyId(storedKeyId)
            if (!TextUtil.isEmpty(wid)) {
                val walletBalance = walletBalances?.firstOrNull {
                    it.wid == wid
                }
                if (walletBalance != null) {
                    finalTotalAt = BigDecimalUtil.setScale(walletBalance.value, 2)
                }
            }
        }
        // walletName holds the total, fiatValue holds the wallet name, and balance holds the
        // upper-cased unit.
        binding.walletName.text = finalTotalAt

        binding.fiatValue.text = storedKeyName
        binding.balance.text = legalUnit.uppercase()

        // Mnemonic rows get 15dp vertical padding, a fixed chosen icon and no address line. Single
        // rows get 10dp, a coin icon and their address.
        if (storedKey.isMnemonic) {
            binding.content.setPadding(
                0,
                dpIntToPx(15), 0, dpIntToPx(15)
            )
            binding.checkIcon.setImageResource(R.drawable.ic_multiple_chosen)
            binding.amount?.visibility = View.GONE
        } else {
            binding.content.setPadding(
                0,
                dpIntToPx(10), 0, dpIntToPx(10)
            )
            val coin = StoredKeyUtil.getSingleWalletCoin(storedKey)?.lowercase()
            // When no coin is found, checkIcon keeps whatever image the recycled holder last
            // showed.
            if (coin != null) {
                val resourceId = ResourceUtil.getResourceId(coin)
                binding.checkIcon.setImageResource(resourceId)
            }
            binding.amount?.visibility = View.VISIBLE
            binding.amount.text = StoredKeyUtil.getSingleWalletAddress(storedKey)
        }

        // The listener is set again on every bind so that the captured key and id match the
        // current row.
        holder.itemView.setOnClickListener { view: View ->
            onWalletItemClick(
                storedKey,
                storedKeyId,
                view
            )
        }
    }

    private fun onWalletItemClick(storedKey: StoredKey, storedKeyId: String, view: View) {
        // The listener receives the group (0 for mnemonic, 1 for single), not the adapter
        // position.
        val position = if (storedKey.isMnemonic) 0 else 1
        if (onItemClickListener != null) {
            onItemClickListener!!.onItemClick(position, storedKeyId, view)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = RecyclerViewChooseWalletsBinding.inflate(LayoutInflater.from(mContext), parent, false)
        return ViewHolder(binding)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * This only stores the list; call refresh afterwards to rebind the rows.
     */
    fun setWalletBalances(walletBalances: List<WalletBalance>) {
        this.walletBalances = walletBalances
    }

    override fun getItemCount(): Int {
        return storedKeys.size
    }

    /**
     * Rebinds every row, for example after new balances or a re-sort.
     */
    fun refresh() {
        notifyDataSetChanged()
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, storedKeyId: String, itemView: View)
    }

    inner class ViewHolder(val binding: RecyclerViewChooseWalletsBinding) :
        RecyclerView.ViewHolder(binding.root)
}
