/*
 * Base token model that the search, custom and detail items extend, read from JSON through
 * matching Gson and Moshi name mappings and marked Serializable. Identity rests on type, name,
 * address and symbol alone, so balances, prices and flags never affect equality. The symbol getter
 * rewrites a few symbols for items that have no address.
 */
package com.dallavan.wallet.model.response.wallet.coinmanage

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import java.io.Serializable
import java.util.Locale

@JsonClass(generateAdapter = true)
open class TokenItem : Serializable, MultiHolderAdapter.IRecyclerItem {
    var type = ""
    /**
     * This applies only when address is empty, and the match ignores case, so a stored "op" reads
     * back as "ETH(OP)". Any symbol on an item with an address, or an unlisted symbol, comes back
     * unchanged. The stored field is never rewritten, but equals, hashCode and toString all read
     * through this getter.
     */
    var symbol = ""
        get() {
            if (address.isEmpty()) {
                when (field.uppercase(Locale.ROOT)) {
                    "MERL" -> return "BTC(MERL)"
                    "OP" -> return "ETH(OP)"
                    "ARB" -> return "ETH(ARB)"
                    "BASE" -> return "ETH(BASE)"
                }
            }
            return field
        }
    var address = ""
    var name = ""
    var logo: String? = null
    var checked = false
    var position = ""
    var isCustom = false
    var chainId = ""
    @SerializedName("net_name")
    @Json(name = "net_name")
    var netName: String = ""
    @SerializedName("multi_chain_name")
    @Json(name = "multi_chain_name")
    var multiChainName: String? = null
    @SerializedName("multi_chain_symbol")
    @Json(name = "multi_chain_symbol")
    var multiChainSymbol: String? = null
    var isMultiChain = false
    /**
     * Balance is kept as a string; balance and decimal default to "0" and 8 unless a subclass or
     * JSON sets them.
     */
    var balance = "0"
    var decimal = 8
    var price = ""
    @SerializedName("balance_value")
    @Json(name = "balance_value")
    var balanceValue = ""
    var add2HomeTime:Long? =0

    /**
     * The no-arg form leaves every field at its default.
     */
    constructor()

    constructor(type: String, symbol: String, address: String, name: String) {
        this.type = type
        this.symbol = symbol
        this.address = address
        this.name = name
    }

    /**
     * This is the constructor the subclasses here call; balance, decimal and isCustom keep their
     * defaults unless set afterwards.
     */
    constructor(
        type: String,
        symbol: String,
        address: String,
        name: String,
        logo: String,
        checked: Boolean
    ) {
        this.type = type
        this.symbol = symbol
        this.address = address
        this.name = name
        this.logo = logo
        this.checked = checked
    }


    /**
     * Compares only type, name, address and symbol. Two entries for one token that differ in
     * balance or checked state are therefore equal, so list lookups and set membership match on
     * identity alone.
     */
    override fun equals(obj: Any?): Boolean {
        if (obj === this) return true
        if (obj !is TokenItem) return false
        return obj.type == type && obj.name == name && (obj.address == address) && obj.symbol == symbol
    }

    /**
     * Hashes the same four fields that equals compares, which keeps the two consistent, so any
     * change must touch both.
     */
    override fun hashCode(): Int {
        var result = 17
        result = 31 * result + type.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + symbol.hashCode()
        result = 31 * result + address.hashCode()
        return result
    }

    override fun getItemType(): Int {
        return 0
    }

    /**
     * Every field except add2HomeTime is printed.
     */
    override fun toString(): String {
        return "TokenItem(type='$type', symbol='$symbol', address='$address', name='$name', logo=$logo, checked=$checked, position='$position', isCustom=$isCustom, chainId='$chainId', netName='$netName', multiChainName=$multiChainName, multiChainSymbol=$multiChainSymbol, isMultiChain=$isMultiChain, balance='$balance', decimal=$decimal, price='$price', balanceValue='$balanceValue')"
    }
}
