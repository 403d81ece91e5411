/*
 * Describes one Serializable DApp entry, built either empty for field-by-field filling or through
 * the secondary constructor that sets twelve fields. Its rpc_url getter asks DAppUtil by name on
 * every read, so a registered special RPC overrides the stored value. Identity rests on _id and
 * link only: equals and hashCode use exactly these two, so items differing elsewhere still compare
 * equal and collapse in sets or maps.
 */
package com.dallavan.wallet.model.response.dapp

import com.dallavan.wallet.module.walletconnect.browser.DAppUtil
import java.io.Serializable

class DAppItem : Serializable {
    var status: Int = 0
    var _id: String = ""
    var coin_type: String = ""
    var name: String = ""
    // the names in each language (the advanced screen's bridge list; the stored name is the server's pick)
    var name_en: String = ""
    var name_zh_cn: String = ""
    var name_zh_hk: String = ""
    var about: String = ""
    var link: String = ""
    var logo: String = ""
    var ct: String = ""
    var ut: String = ""
    var rpc_url: String = ""
        // A special RPC registered for this DApp's name takes precedence over the stored one
        get() {
            val rpcSpecial = DAppUtil.getRpcSpecial(name)
            return if (rpcSpecial.isNullOrEmpty()) field else rpcSpecial
        }
    var trx_rpc_url: String = ""
    var type_name: String = ""
    var coin: String = ""
    var isLink: Boolean? = false
    var blockchain: String = ""
    var type: Int = 0
    var chain_id: Int = 0
    var mark: Int = 0

    constructor()

    /**
     * Leaves status, coin_type, the name variants, ct, ut, type_name and blockchain at their
     * defaults, so callers needing them must set them afterward.
     */
    constructor(
        _id: String,
        name: String,
        about: String,
        type: Int,
        link: String,
        logo: String,
        rpc_url: String,
        trx_rpc_url: String,
        chain_id: Int,
        mark: Int,
        coin: String,
        isLink: Boolean?
    ) : this() {
        this._id = _id
        this.name = name
        this.about = about
        this.type = type
        this.link = link
        this.logo = logo
        // Writes the backing field, but later reads still pass through the getter override.
        this.rpc_url = rpc_url
        this.trx_rpc_url = trx_rpc_url
        this.chain_id = chain_id
        this.mark = mark
        this.coin = coin
        this.isLink = isLink
    }

    override fun equals(obj: Any?): Boolean {
        if (obj === this) {
            return true
        }
        if (obj !is DAppItem) {
            return false
        }
        val item = obj
        return item._id == _id && item.link == link
    }

    override fun hashCode(): Int {
        // Mixes the same two fields equals compares, so equal items hash alike; with _id hash a
        // and link hash b the result is (17*31+a)*31+b, wrapping on overflow.
        var result = 17
        result = result * 31 + _id.hashCode()
        result = result * 31 + link.hashCode()
        return result
    }

    override fun toString(): String {
        return "DAppItem(" +
            "_id='" + _id + '\'' +
            ", coin_type='" + coin_type + '\'' +
            ", name='" + name + '\'' +
            ", about='" + about + '\'' +
            ", type=" + type +
            ", link='" + link + '\'' +
            ", logo='" + logo + '\'' +
            ", ct='" + ct + '\'' +
            ", ut='" + ut + '\'' +
            ", rpc_url='" + rpc_url + '\'' +
            ", trx_rpc_url='" + trx_rpc_url + '\'' +
            ", chain_id=" + chain_id +
            ", mark=" + mark +
            ", status=" + status +
            ", type_name='" + type_name + '\'' +
            ", coin='" + coin + '\'' +
            ", isLink=" + isLink +
            ", blockchain='" + blockchain + '\'' +
            ')'
    }
}
