/*
 * Models a trading pair named by its stock and money symbols, with price and volume figures held
 * as strings that default to "0". Equality and hashCode use only stock, money and is_bancor, so
 * pairs that differ only in prices compare equal and share one slot in sets or maps. Each instance
 * reports recycler item type 0 and is Serializable.
 */
package com.dallavan.wallet.model.response.dex.pair

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import java.io.Serializable

class TradePair(var stock: String, var money: String) : Serializable,
    MultiHolderAdapter.IRecyclerItem {
    var close: String = "0"
    var high: String = "0"
    var low: String = "0"
    var open: String = "0"
    var quote: String = "0"
    var total: String = "0"
    var amount: String = "0"
    var precision: Int = 8
    var cet_price: String = "0"
    var grain_size: Int = 8
    var is_bancor: Boolean = false

    /**
     * Java serialization skips this field, so a deserialized pair has collected set to false.
     */
    @Transient
    var collected: Boolean = false

    constructor(stock: String, money: String, isBancor: Boolean) : this(stock, money) {
        is_bancor = isBancor
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is TradePair) return false

        return other.stock == this.stock
                && other.money == this.money
                && other.is_bancor == this.is_bancor
    }

    override fun hashCode(): Int {
        var result = 17
        result = 31 * result + this.stock.hashCode()
        result = 31 * result + this.money.hashCode()
        result = 31 * result + this.is_bancor.hashCode()
        return result
    }

    override fun toString(): String {
        return this.stock + "/" + this.money + ",isBancor = " + this.is_bancor
    }

    override fun getItemType(): Int = 0
}
