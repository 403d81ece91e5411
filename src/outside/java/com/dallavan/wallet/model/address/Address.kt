/*
 * Defines a saved address record that LitePal persists, that a multi-holder recycler adapter can
 * show, and that can be passed around as Serializable. Equality and hashing use only the four
 * constructor fields, and two helpers convert the record into a TokenItem or an AddressV2.
 */
package com.dallavan.wallet.model.address

import coinconfig.getCoinConfigInfo
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport
import java.io.Serializable

data class Address(
    var address: String = "",
    var addressName: String = "",
    var type: String = "",
    var time: Long = 0L
) : LitePalSupport(), MultiHolderAdapter.IRecyclerItem, Serializable {
    /**
     * The id is left out of equals and hashCode, so two rows with different ids but the same four
     * fields compare equal.
     */
    @Column(unique = true)
    var id: Long = 0

    /**
     * Every address uses the single view type 0.
     */
    override fun getItemType(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is Address) return false

        if (address != other.address) return false
        if (addressName != other.addressName) return false
        if (type != other.type) return false
        if (time != other.time) return false

        return true
    }

    override fun hashCode(): Int {
        var result = address.hashCode()
        result = 31 * result + addressName.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + time.hashCode()
        return result
    }

    /**
     * The symbol stays at TokenItem's default when no coin config matches the uppercased type.
     */
    fun toTokenItem(): TokenItem {
        val coinConfigInfo = type.uppercase().getCoinConfigInfo()
        val tokenInfo = TokenItem()
        tokenInfo.type = type
        if (coinConfigInfo != null) {
            tokenInfo.symbol = coinConfigInfo.symbol
        }
        return tokenInfo
    }

    fun toAddressV2(): AddressV2 {
        val addressV2 = AddressV2()
        addressV2.address = this.address
        addressV2.name = this.addressName
        // The uppercased type also fills symbol, so "eth" sets both type and symbol to "ETH".
        addressV2.type = this.type.uppercase()
        addressV2.symbol = this.type.uppercase()
        return addressV2
    }
}
