/*
 * Binds one UTXO to a list row, showing a descending ordinal, the address parsed for the token
 * type, and the value, converted with a fixed digit count for two coin kinds and shown raw
 * otherwise; tokenItem must be set before any bind.
 */
package com.walletconnect

import android.content.Context
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.model.response.utxo.UTXOItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil

/**
 *
 * UTXO item delegate
 *
 */

class UtxoItemDelegate : MultiHolderAdapter.ItemBinder<UTXOItem>() {
    /**
     * Must be assigned before the first bind, since reading an unset lateinit property throws.
     */
    lateinit var tokenItem: TokenItem

    override fun getLayoutId(): Int = R.layout.listitem_utxo_item
    override fun bind(
        context: Context, pos: Int, itemData: UTXOItem, holder: MultiHolderAdapter.MultiViewHolder,
        childViewClickListener: MultiHolderAdapter.ItemEventListener?, count: Int) {
        val btcNumber: TextView = holder.findView(R.id.btc_number)
        val btcAddress: TextView = holder.findView(R.id.utxo_address)
        val utxoValue: TextView = holder.findView(R.id.utxo_value)
        // Numbers rows downward from count: with count 5, position 0 shows 5 and position 4 shows
        // 1.
        btcNumber.text = context.getString(
            R.string.UTXO_transaction_number,
            count - pos
        )
        btcAddress.text = StoredKeyUtil.parseBSVAddress(tokenItem.type, itemData.address)
        // ERG values use 9 digits and ADA 6; every other coin keeps the raw string.
        val value = when {
            CoinUtil.isERG(tokenItem) -> BigDecimalUtil.parseCoin2DecimalCanShowZero(itemData.value, 9)
            CoinUtil.isADA(tokenItem) -> BigDecimalUtil.parseCoin2DecimalCanShowZero(itemData.value, 6)
            else -> itemData.value
        }

        utxoValue.text = context.getString(R.string.storage_amount) + ": " + value
    }
}
