/*
 * Builds server URLs for a TokenItem by choosing a "res/<lowercased type>/..." path from CoinUtil
 * checks and putting ServiceLocator.baseUrl in front of it. It also builds request values from the
 * wallet held in StoredKeyUtil: token keys, distinct coin types, a JSON object of extended public
 * keys, a wallet identifier and the XWID. The object keeps no state of its own. The XWID is cached
 * in AppModule after it is first read from StoredKeyUtil. URL builders return "" for a null item,
 * and the gas and account-info builders also return "" when no chain case matches.
 */
package com.walletconnect

import android.text.TextUtils
import com.google.gson.JsonObject
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.wallet.BitcoinUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinConfig
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import wallet.core.jni.StoredKey

object TokenUrlBuilder {

    /**
     * Only the open-network chain gets a gas path, so for every other chain url stays empty and ""
     * is returned. For example, type "Abc" on that chain gives baseUrl + "res/abc/v2/gas".
     */
    fun getGasIconUrl(tokenItem: TokenItem?): String {
        if (tokenItem == null) return ""
        val token = tokenItem.type.lowercase()
        var url = ""
        if (CoinUtil.isBlockChainOfTheOpenNetwork(tokenItem)) {
            url = "res/$token/v2/gas"
        }
        if (url.isEmpty()) return ""
        return ServiceLocator.baseUrl + url
    }

    /**
     * 获取账户信息的url
     * @param tokenItem TokenItem
     * @return String
     */
    fun getAccountInfoUrl(tokenItem: TokenItem?): String {
        if (tokenItem == null) return ""

        val token = tokenItem.type
        var url = ""
        // The branches are checked in order and the first match wins. XTZ, MINA and the
        // open-network chain all share the "wallets/account" path, while NEAR drops the "wallets"
        // segment.
        if (CoinUtil.isXRP(tokenItem)) {
            url = "res/${token.lowercase()}/chainargs"
        } else if (CoinUtil.isXLM(tokenItem)) {
            url = "res/${token.lowercase()}/block"
        } else if (CoinUtil.isXTZ(tokenItem)) {
            val tx = token.lowercase()
            url = "res/$tx/wallets/account"
        } else if (CoinUtil.isMINA(tokenItem) || CoinUtil.isBlockChainOfTheOpenNetwork(tokenItem)) {
            val tx = token.lowercase()
            url = "res/$tx/wallets/account"
        } else if (CoinUtil.isNEAR(tokenItem)) {
            val tx = token.lowercase()
            url = "res/$tx/account"
        }
        // Any chain not listed above leaves url empty, so callers get "" rather than a bare base
        // URL.
        if (url.isEmpty()) return ""
        return ServiceLocator.baseUrl + url
    }

    /**
     * Builds one key per item and keeps duplicates and input order. A token becomes
     * "type.address", for example "ETH.0xabc", and a native coin is just its type, for example
     * "ETH". When hasData rejects the list, the result is an empty array.
     */
    fun getTokenKeys(tokenItems: List<TokenItem>): Array<String> {
        if (CheckDataUtil.hasData(tokenItems)) {
            val keys: MutableList<String> = ArrayList()
            for (token in tokenItems) {
                val type = token.type
                val address = token.address
                if (CoinUtil.isToken(token)) {
                    keys.add("$type.$address")
                } else {
                    keys.add(type)
                }
            }
            return keys.toTypedArray()
        }
        return arrayOf()
    }

    /**
     * 获取余额的url
     * @param tokenItem TokenItem
     * @return String
     */
    fun getBalanceUrl(tokenItem: TokenItem?): String {
        // For a non-null item this never returns "". A token adds its contract address as a path
        // segment, so type "Eth" with address "0xabc" gives "res/eth/token/0xabc/wallets/balance".
        if (tokenItem == null) return ""
        var balanceUrl = ""
        val type = tokenItem.type
        val address = tokenItem.address
        if (CoinUtil.isToken(tokenItem)) {
            balanceUrl = "res/${type.lowercase()}/token/$address/wallets/balance"
        } else {
            balanceUrl = "res/${type.lowercase()}/wallets/balance"
        }
        return ServiceLocator.baseUrl + balanceUrl
    }

    /**
     * Removes duplicate types and keeps the order in which each type is first seen. The comparison
     * is case-sensitive and uses a linear contains check, so ["ETH","ETH","BTC"] gives
     * ["ETH","BTC"].
     */
    fun getDistinctTypes(tokenItems: List<TokenItem>): Array<String> {
        val types: MutableList<String> = ArrayList()
        if (CheckDataUtil.hasData(tokenItems)) {
            for (index in tokenItems.indices) {
                val tokenItem = tokenItems[index]
                val type = tokenItem.type
                if (!types.contains(type)) {
                    types.add(type)
                }
            }
        }
        return types.toTypedArray()
    }

    /**
     * With no stored key, this returns an empty object. A mnemonic wallet walks either all
     * supported coins or only the default displayed coins, depending on all. BTC keys come from
     * addBitcoinXpubs, and other coins with an empty xpub are skipped. LUNA is stored as
     * "luna2_xpub" and the rest as "<coin>_xpub". Any other wallet adds its one coin's xpub even
     * when it is empty.
     */
    fun getXpubJson(all: Boolean): JsonObject {
        val jsonObject = JsonObject()
        if (StoredKeyUtil.loadStoredKey() == null) return jsonObject
        if (StoredKeyUtil.isMnemonic()) {
            val coins =
                if (all) CoinConfig.SUPPORT_COINS else CoinConfig.DEFAULT_DISPLAY_COINS
            for (coin in coins) {
                if ("BTC" == coin) {
                    addBitcoinXpubs(jsonObject)
                    continue
                }
                val xpub = StoredKeyUtil.getXPUBByCoin(coin)
                if (!TextUtils.isEmpty(xpub)) {
                    LogUtil.d("ApiUtil", "$coin->xpub = $xpub")
                    if ("LUNA" == coin) {
                        jsonObject.addProperty("luna2_xpub", xpub)
                    } else {
                        jsonObject.addProperty("${coin.lowercase()}_xpub", xpub)
                    }
                }
            }
        } else {
            val singleWalletCoin = StoredKeyUtil.getSingleWalletCoin()
            if ("BTC" == singleWalletCoin && StoredKeyUtil.isMnemonicSingle()) {
                addBitcoinXpubs(jsonObject)
            } else {
                val xpub = StoredKeyUtil.getXPUBByCoin(singleWalletCoin)
                LogUtil.d("ApiUtil", "$singleWalletCoin->xpub = $xpub")
                // This runs before the LUNA check, so a LUNA single wallet ends up with both
                // "luna_xpub" and "luna2_xpub".
                jsonObject.addProperty("${singleWalletCoin.lowercase()}_xpub", xpub)
                if ("LUNA" == singleWalletCoin) {
                    jsonObject.addProperty("luna2_xpub", xpub)
                } else {
                    jsonObject.addProperty("${singleWalletCoin.lowercase()}_xpub", xpub)
                }
            }
        }
        return jsonObject
    }

    /**
     * A mnemonic wallet is identified by its BTC xpub. A single-coin mnemonic wallet uses
     * "<name>_XPUB:<extended public key>" of account 0. Any other wallet uses "<name>:<address>"
     * of account 0, for example "ETH:0x1". With no stored key or no accounts, this returns "".
     */
    fun getWalletIdentifier(): String {
        val storedKey = StoredKeyUtil.loadStoredKey() ?: return ""
        if (storedKey.isMnemonic) { //助记词钱包
            val xpub = getXpub("BTC")
            return xpub
        }
        if (storedKey.isMnemonicSingle) { //单币助记词钱包
            if (storedKey.accountCount() > 0) {
                val account = storedKey.account(0)
                val tokenName = CoinUtil.getNameByCoinType(account.coin())
                val address = account.extendedPublicKey()
                return "$tokenName" + "_XPUB:" + address
            }
        } else {
            if (storedKey.accountCount() > 0) {
                val account = storedKey.account(0)
                val tokenName = CoinUtil.getNameByCoinType(account.coin())
                val address = account.address()
                return "$tokenName:$address"
            }
        }
        return ""
    }

    /**
     * 获取余额的url
     * @param tokenItem TokenItem
     * @return String
     */
    fun getNativeBalanceUrl(tokenItem: TokenItem?): String {
        // Unlike getBalanceUrl, this always uses the native-coin path, even when the item is a
        // token.
        if (tokenItem == null) return ""
        val type = tokenItem.type
        val balanceUrl = "res/${type.lowercase()}/wallets/balance"
        return ServiceLocator.baseUrl + balanceUrl
    }

    /**
     * 获取交易的url
     * @param tokenItem TokenItem
     * @param chainId Int
     * @return String
     */
    fun getTransactionsUrl(tokenItem: TokenItem?, chainId: Int = 0, nft: Boolean = false): String {
        if (tokenItem == null) return ""
        val type = tokenItem.type
        val address = tokenItem.address
        var txUrl = ""
        // The token check comes first, so the KDA and nft branches only apply to non-token items.
        // ETH and ETC tokens pass the contract as a query parameter, and other tokens put it in
        // the path.
        if (CoinUtil.isToken(tokenItem)) {
            if (CoinUtil.isEthToken(tokenItem)) {
                txUrl = "res/${type.lowercase()}/wallets/transactions?token=${tokenItem.address}&type=token"
            } else if (CoinUtil.isETCToken(tokenItem)) {
                txUrl = "res/${type.lowercase()}/wallets/transactions?token=${tokenItem.address}&type=token"
            } else {
                txUrl = "res/${type.lowercase()}/token/$address/wallets/transactions"
            }
        } else if (CoinUtil.isKDA(tokenItem)) {
            // The chain id defaults to 0. For example, type "KDA" with chainId 2 gives
            // "res/kda/wallets/transactions?chain_id=2".
            txUrl = "res/${type.lowercase()}/wallets/transactions?chain_id=$chainId"
        } else if (CoinUtil.isSOLANA(tokenItem) && nft) {
            // 获取SOL_NFT的交易历史
            txUrl = "res/sol/token/nft/wallets/transactions"
        } else {
            txUrl = "res/${type.lowercase()}/wallets/transactions"
        }
        return ServiceLocator.baseUrl + txUrl
    }

    /**
     * Thin wrapper that returns StoredKeyUtil's xpub for the coin name unchanged.
     */
    fun getXpub(coin: String): String {
        val xpub = StoredKeyUtil.getXPUBByCoin(coin)
        return xpub
    }

    /**
     * 获取账户信息的url
     * @param tokenItem TokenItem
     * @return String
     */
    fun getAccountUrl(tokenItem: TokenItem?, address: String?): String {
        if (tokenItem == null) return ""
        val type = tokenItem.type
        val accountUrl: String
        // A null or empty address gives the general account path; otherwise the address is added
        // as the last segment.
        if (address.isNullOrEmpty()) {
            accountUrl = "res/${type.lowercase()}/wallets/account"
        } else {
            accountUrl = "res/${type.lowercase()}/wallets/account/$address"
        }
        return ServiceLocator.baseUrl + accountUrl
    }

    /**
     * The value cached in AppModule is read first. Only when it is empty does the code fall back
     * to StoredKeyUtil's current wid, and only a non-empty result is written back to the cache. A
     * null result becomes "".
     */
    fun getXwid(): String {
        var wid = AppModule.provideXWID()
        if (TextUtil.isEmpty(wid)) {
            wid = StoredKeyUtil.getCurrentWid()
            if (!TextUtil.isEmpty(wid)) {
                AppModule.setXWID(wid)
            }
        }
        return wid ?: ""
    }

    // 获取钱包ID
    fun getWidsForStoredKeys(storedKeys: List<StoredKey>): Array<String?>? {
        return StoredKeyUtil.getWids4SaveStoredKeys(storedKeys)
    }

    /**
     * Each pair from BitcoinUtil becomes one property, with first as the key and second as the
     * value. Pairs with an empty key or value are skipped, and a later pair with the same key
     * replaces an earlier one.
     */
    fun addBitcoinXpubs(jsonObject: JsonObject) {
        val bitcoinXPUB = BitcoinUtil.getXPUBs4Api()
        if (CheckDataUtil.hasData(bitcoinXPUB)) {
            for (bitcoinX in bitcoinXPUB!!) {
                if (TextUtils.isEmpty(bitcoinX.first) || TextUtils.isEmpty(bitcoinX.second)) {
                    continue
                }
                jsonObject.addProperty(bitcoinX.first, bitcoinX.second)
            }
        }
    }
}
