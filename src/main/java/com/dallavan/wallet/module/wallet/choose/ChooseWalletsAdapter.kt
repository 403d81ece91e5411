/*
 * Backs a RecyclerView list of stored wallet keys for choosing a wallet. The constructor loads
 * keys through StoredKeyUtil, puts mnemonic wallets ahead of single-coin ones and reads the fiat
 * unit from MMKV; reloadStoredKeys repeats that load and redraws. Each bound row shows a section
 * header where a group starts, a backup warning, a balance taken from the list passed to
 * setWalletBalances, and a highlight on the current wallet. Row taps and the more button go to the
 * OnItemClickListener, while the backup warning asks for a password and opens the backup guide
 * screen.
 */
package com.dallavan.wallet.module.wallet.choose

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.databinding.RecyclerViewChooseWalletsBinding
import com.dallavan.wallet.model.response.wallet.manage.WalletBalance
import com.dallavan.wallet.util.BackupUtil
import com.dallavan.wallet.util.LanguageUtil
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.NumberUtils
import com.dallavan.wallet.util.PasswordUtil
import com.dallavan.wallet.util.ResourceUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.AppLogger
import com.dallavan.wallet.util.ClickUtil
import wallet.core.jni.StoredKey

class ChooseWalletsAdapter(context: Context) : RecyclerView.Adapter<ChooseWalletsAdapter.ViewHolder>() {

    /**
     * Callbacks receive the position captured when the row was bound, the row's key and the tapped
     * view.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int, storedKey: StoredKey, itemView: View)
        fun onMoreClick(position: Int, storedKey: StoredKey, itemView: View)
    }

    /**
     * Rows are matched to entries by wid; while this is null every row shows "--".
     */
    private var walletBalances: List<WalletBalance>? = null
    private var context: Context?
    private var inflater: LayoutInflater
    /**
     * Read-only from outside; entries may be null, and such rows are not bound.
     */
    var storedKeys: MutableList<StoredKey?>
        private set
    /**
     * Fiat code shown uppercased on every row.
     */
    private var legalUnit: String
    private var itemClickListener: OnItemClickListener? = null

    init {
        inflater = LayoutInflater.from(context)
        this.context = context
        storedKeys = StoredKeyUtil.loadSortStoredKeys()
        sortStoredKeys()
        // Fallback used when MMKV holds nothing under key4LegalUnit or returns null.
        val defaultLegalUnit = if (LanguageUtil.isChinese()) "CNY" else "USD"
        legalUnit = MMKVUtil.getString2("key4LegalUnit", defaultLegalUnit) ?: defaultLegalUnit
    }

    // Mnemonic wallets come before single-coin wallets
    private fun sortStoredKeys() {
        if (storedKeys.size > 1) {
            // The comparator treats null keys and keys of the same kind as equal, so the stable
            // sortWith keeps the loadSortStoredKeys order within each group; for example [S1, M1,
            // S2, M2] becomes [M1, M2, S1, S2].
            storedKeys.sortWith(Comparator { storedKey, otherKey ->
                when {
                    storedKey == null || otherKey == null -> 0
                    storedKey.isMnemonic && otherKey.isMnemonic -> 0
                    storedKey.isMnemonic -> -1
                    otherKey.isMnemonic -> 1
                    else -> 0
                }
            })
        }
    }

    inner class ViewHolder(binding: RecyclerViewChooseWalletsBinding) : RecyclerView.ViewHolder(binding.root) {
        val binding: RecyclerViewChooseWalletsBinding

        init {
            this.binding = binding
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val binding: RecyclerViewChooseWalletsBinding = RecyclerViewChooseWalletsBinding.inflate(LayoutInflater.from(context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val storedKey: StoredKey? = storedKeys[position]
        // Returning early leaves the recycled view showing whatever the previous binding put
        // there.
        if (storedKey == null || context == null) {
            return
        }
        val binding: RecyclerViewChooseWalletsBinding = viewHolder.binding
        // Section header above the first item and above the first single-coin wallet after the mnemonic ones
        val isShowTimestamp: Boolean = (position == 0) || (!storedKey.isMnemonic && storedKeys[position - 1] != null && storedKeys[position - 1]!!.isMnemonic)
        // For [M1, M2, S1] a header appears at 0 with the wallet title and at 2 with the
        // single-wallet title; position == 0 is tested first, so index -1 is never read.
        if (isShowTimestamp) {
            binding.timestamp.visibility = View.VISIBLE
            binding.timestamp.text = if (storedKey.isMnemonic) context?.getString(R.string.wallet) else context?.getString(R.string.be_single_wallet)
        } else {
            binding.timestamp.visibility = View.GONE
        }
        // The warning stays visible until BackupUtil reports this identifier as backed up.
        binding.txNoBackUp.visibility = if (BackupUtil.isBackup(storedKey.identifier())) View.GONE else View.VISIBLE
        binding.txNoBackUp.setOnClickListener {
            // Ignore repeated taps on the same view within 500 ms
            val currentTimeMillis = System.currentTimeMillis()
            // ClickUtil is shared state, so a tap on any other view resets the window. For
            // example, taps at 1000 ms and 1400 ms on the same view: the second is ignored.
            val isValidClick = !(ClickUtil.lastClickTime != 0L && currentTimeMillis - ClickUtil.lastClickTime < 500L && ClickUtil.lastClickViewId == it.id)
            ClickUtil.lastClickTime = currentTimeMillis
            ClickUtil.lastClickViewId = it.id
            if (isValidClick) {
                // context must be a FragmentActivity for this cast; the password entered here is
                // passed in the bundle to the backup guide route.
                PasswordUtil.showDialog(context as FragmentActivity) { success, pwd ->
                    if (success) {
                        val bundle = Bundle()
                        bundle.putString("pwd", pwd)
                        bundle.putString("type", "backup_after_create")
                        bundle.putString("walletName", storedKey.name())
                        bundle.putString("storedKeyId", storedKey.identifier())
                        ComposeMainActivity.start(context!!, "wallet/backup_guide", bundle)
                    }
                }
            }
        }
        val walletName = storedKey.name()
        var walletAddress = storedKey.identifier();

        // "--" remains when the key has no identifier, no wid is mapped to it, or no balance
        // carries that wid.
        var walletBalanceInfo: String = "--"
        if (!TextUtil.isEmpty(walletAddress)) {
            val wid = StoredKeyUtil.getWidByStoredKeyId(walletAddress)
            if (!TextUtil.isEmpty(wid)) {
                val walletBalance: WalletBalance? = walletBalances?.find { it.wid == wid }
                if (walletBalance != null) {
                    // Rounds to two decimals first, then adds thousands separators.
                    walletBalanceInfo = NumberUtils.show3Comma(NumberUtils.show2Decimal(walletBalance.value))
                }
            }
        }
        // The walletName view receives the formatted balance, while fiatValue below receives the
        // wallet name.
        binding.walletName.text = walletBalanceInfo
        val storeId: String? = StoredKeyUtil.getCurrentStoredKeyId()
        // Only the row whose identifier equals the current stored key id gets the arrow and the
        // current background; empty ids never match.
        val isCurrentWallet: Boolean = !TextUtils.isEmpty(walletAddress) && !TextUtils.isEmpty(storeId) && walletAddress == storeId
        binding.arrowIcon.visibility = if (isCurrentWallet) View.VISIBLE else View.GONE
        binding.fiatValue.text = walletName;
        val backgroundRes: Int = if (isCurrentWallet) R.drawable.bg_shape_solid_fff2f2f7_stroke_radius20_current else R.drawable.bg_shape_solid_fff2f2f7_stroke_radius20
        // Set on every bind, like the padding below, so a recycled view never keeps another row's
        // highlight.
        binding.content.background = ContextCompat.getDrawable(context!!, backgroundRes)
        binding.balance.text = legalUnit.uppercase()
        // Mnemonic rows use a generic icon and hide the address line; single-coin rows take the
        // icon from the coin code and show their one address.
        if (storedKey.isMnemonic) {
            binding.content.setPadding(0, AppLogger.dpIntToPx(15), 0, AppLogger.dpIntToPx(15))
            binding.checkIcon.setImageResource(R.drawable.ic_coin)
            binding.amount.visibility = View.GONE
        } else {
            binding.content.setPadding(0, AppLogger.dpIntToPx(10), 0, AppLogger.dpIntToPx(10))
            val coinCode: String? = StoredKeyUtil.getSingleWalletCoin(storedKey)
            // Without a coin code the icon keeps whatever the recycled view held.
            if (coinCode != null) {
                val coinIconRes = ResourceUtil.getResourceId(coinCode.lowercase(), true)
                binding.checkIcon.setImageResource(coinIconRes)
            }
            binding.amount.visibility = View.VISIBLE
            val address: String? = StoredKeyUtil.getSingleWalletAddress(storedKey)
            binding.amount.text = address
        }
        // position is the value at bind time and is not re-read when the tap happens.
        viewHolder.itemView.setOnClickListener {
            itemClickListener?.onItemClick(position, storedKey, it)
        }
        binding.imageMore.setOnClickListener {
            // Ignore repeated taps on the same view within 500 ms
            val currentTimeMillis = System.currentTimeMillis()
            // Shares ClickUtil with the backup warning, so a tap on txNoBackUp in between resets
            // the window for this button.
            val isValidClick = !(ClickUtil.lastClickTime != 0L && currentTimeMillis - ClickUtil.lastClickTime < 500L && ClickUtil.lastClickViewId == it.id)
            ClickUtil.lastClickTime = currentTimeMillis
            ClickUtil.lastClickViewId = it.id
            if (isValidClick) {
                itemClickListener?.onMoreClick(position, storedKey, it)
            }
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.itemClickListener = onItemClickListener
    }

    /**
     * Does not redraw by itself; call refresh afterwards so bound rows pick up the new balances.
     */
    fun setWalletBalances(walletBalances: List<WalletBalance>) {
        this.walletBalances = walletBalances
    }

    fun reloadStoredKeys() {
        // Replaces the list instance, so a list read earlier from storedKeys no longer tracks the
        // adapter.
        this.storedKeys = StoredKeyUtil.loadSortStoredKeys()
        sortStoredKeys()
        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // Counts null entries too, each taking a row position.
        return storedKeys.size
    }

    fun refresh() {
        this.notifyDataSetChanged()
    }
}
