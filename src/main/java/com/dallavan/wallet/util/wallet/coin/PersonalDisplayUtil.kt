/*
 * Keeps, for each wallet identifier, the list of tokens chosen for display plus an initialized
 * flag. The data lives in one in-memory map that is loaded lazily from a single MMKV JSON string.
 * getAccountDisplay loads the map and returns the live entry, creating one if it is missing. Each
 * mutator edits that entry in place and then writes the whole map back. Most methods take the
 * wallet from StoredKeyUtil.getCurrentStoredKeyId, but getPersonalDisplayTokens resolves it
 * through TokenUrlBuilder.getXwid instead.
 */
package com.dallavan.wallet.util.wallet.coin

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.TokenUrlBuilder
import wallet.core.jni.StoredKey

object PersonalDisplayUtil {
    private const val SP_ACCOUNT_DISPLAY = "accountDisplay"
    private const val KEY_ACCOUNT_DISPLAY = "accountDisplay"
    /**
     * A null value means the map has not been loaded yet. It is filled on first use by
     * getAccountDisplay or removeAccountDisplay, and keyed by stored key identifier.
     */
    private var sAccountPersonalDisplayTokens: MutableMap<String, AccountDisplay>? = null
    /**
     * On the first save for a wallet, every item is stamped with one shared add2HomeTime. Later
     * saves replace the list but leave the existing times alone. Either way the wallet is then
     * marked initialized.
     */
    fun savePersonalTokenItems(source: List<TokenItem>?) {
        val identifier = StoredKeyUtil.getCurrentStoredKeyId()
        if (identifier == null || identifier.isEmpty()) {
            return
        }
        val accountDisplay = getAccountDisplay(identifier)
        var isAlreadyInitialized = false
        if (accountDisplay != null) {
            isAlreadyInitialized = accountDisplay.isAlreadyInitialized
            if (!isAlreadyInitialized) {
                val cur = System.currentTimeMillis()
                source?.let {
                    for (tokenItem in source) {
                        tokenItem.add2HomeTime = cur
                    }
                }
            }
            accountDisplay.displayTokens = source
            accountDisplay.isAlreadyInitialized = true
        }
        // The whole map is serialized, so every wallet's entry is rewritten, not only the current
        // one.
        val jsonStr = Gson().toJson(sAccountPersonalDisplayTokens)
        MMKVUtil.saveString(KEY_ACCOUNT_DISPLAY, jsonStr, SP_ACCOUNT_DISPLAY)
    }

    /**
     * A null or empty list returns before anything changes, so this overload cannot clear a list.
     * It sets the flag to the given value and stamps no times.
     */
    fun savePersonalTokenItems(source: List<TokenItem>?, isAlreadyInitialized: Boolean) {
        val identifier: String? = StoredKeyUtil.getCurrentStoredKeyId()
        if (identifier == null || identifier!!.isEmpty()) {
            return
        }
        if (source == null || source!!.isEmpty()) {
            return
        }
        val accountDisplay: AccountDisplay? = getAccountDisplay(identifier)
        if (accountDisplay != null) {
            accountDisplay!!.displayTokens = source
            accountDisplay!!.isAlreadyInitialized = isAlreadyInitialized
        }
        val jsonStr: String = Gson().toJson(sAccountPersonalDisplayTokens)
        MMKVUtil.saveString(KEY_ACCOUNT_DISPLAY, jsonStr, SP_ACCOUNT_DISPLAY)
    }

    /**
     * Unlike getAccountDisplay, this never creates an entry. If nothing is stored or the id is
     * absent, it returns without writing. Both branches perform the same remove-and-save; the
     * first one loads the map beforehand.
     */
    @JvmStatic
    fun removeAccountDisplay(storedKeyId: String) {
        if (sAccountPersonalDisplayTokens == null) {
            val jsonStr: String? =
                MMKVUtil.getString2(KEY_ACCOUNT_DISPLAY, null as String?, SP_ACCOUNT_DISPLAY)
            if (TextUtil.isEmpty(jsonStr)) {
                return
            }
            sAccountPersonalDisplayTokens = Gson().fromJson<MutableMap<String, AccountDisplay>>(
                jsonStr,
                object : TypeToken<Map<String, AccountDisplay>>() {}.getType()
            )
            if (sAccountPersonalDisplayTokens == null || !sAccountPersonalDisplayTokens!!.containsKey(
                    storedKeyId
                )
            ) {
                return
            }
            if (sAccountPersonalDisplayTokens != null) {
                sAccountPersonalDisplayTokens!!.remove(storedKeyId)
            }
            MMKVUtil.saveString(
                KEY_ACCOUNT_DISPLAY,
                Gson().toJson(sAccountPersonalDisplayTokens),
                SP_ACCOUNT_DISPLAY
            )
            return
        }
        if (sAccountPersonalDisplayTokens == null || !sAccountPersonalDisplayTokens!!.containsKey(
                storedKeyId
            )
        ) {
            return
        }
        if (sAccountPersonalDisplayTokens != null) {
            sAccountPersonalDisplayTokens!!.remove(storedKeyId)
        }
        MMKVUtil.saveString(
            KEY_ACCOUNT_DISPLAY,
            Gson().toJson(sAccountPersonalDisplayTokens),
            SP_ACCOUNT_DISPLAY
        )
    }

    /**
     * Items already present by equals are not added again, and only a newly added item gets a
     * fresh add2HomeTime and goes to the end of the list. The flag is set and the map saved even
     * when the item was a duplicate.
     */
    fun addPersonalTokenItem(tokenItem: TokenItem) {
        val identifier: String? = StoredKeyUtil.getCurrentStoredKeyId()
        if (identifier == null || identifier!!.isEmpty()) {
            return
        }
        val accountDisplay: AccountDisplay? = getAccountDisplay(identifier)
        if (accountDisplay != null) {
            var isNeedAdd = true
            if (accountDisplay.displayTokens != null) {
                for (tokenItem1 in accountDisplay.displayTokens) {
                    if (tokenItem1 == tokenItem) {
                        isNeedAdd = false
                        break
                    }
                }
            }
            if (isNeedAdd) {
                tokenItem.add2HomeTime = System.currentTimeMillis()
                // A null displayTokens is replaced with a new list first; the map is then saved and
                // the wallet is marked initialized.
                if (accountDisplay.displayTokens == null) {
                    accountDisplay.displayTokens = ArrayList<TokenItem>()
                }
                accountDisplay.displayTokens?.add(tokenItem)
            }
            accountDisplay.isAlreadyInitialized = true
        }
        MMKVUtil.saveString(
            KEY_ACCOUNT_DISPLAY,
            Gson().toJson(sAccountPersonalDisplayTokens),
            SP_ACCOUNT_DISPLAY
        )
    }

    /**
     * Returns the object held in the map, so callers' changes to it are kept in memory and reach
     * storage at the next save. For an id with no data, a new entry with the flag false and an
     * empty list is inserted but not saved. If the stored JSON parses to null, the new entry is
     * held in no map.
     */
    fun getAccountDisplay(storedKeyId: String?): AccountDisplay? {
        if (storedKeyId == null || storedKeyId!!.isEmpty()) {
            return null
        }
        if (sAccountPersonalDisplayTokens == null) {
            val jsonStr: String? =
                MMKVUtil.getString2(KEY_ACCOUNT_DISPLAY, null as String?, SP_ACCOUNT_DISPLAY)
            // With nothing stored, an empty map is used, so a fresh entry is created below.
            if (jsonStr == null || jsonStr!!.isEmpty()) {
                sAccountPersonalDisplayTokens = LinkedHashMap()
            } else {
                sAccountPersonalDisplayTokens = Gson().fromJson<MutableMap<String, AccountDisplay>>(
                    jsonStr,
                    object : TypeToken<Map<String, AccountDisplay>>() {}.type
                )
                if (sAccountPersonalDisplayTokens != null && sAccountPersonalDisplayTokens!!.containsKey(
                        storedKeyId
                    )
                ) {
                    return if (sAccountPersonalDisplayTokens != null) {
                        sAccountPersonalDisplayTokens!!.get(storedKeyId)
                    } else null
                }
            }
        } else if (sAccountPersonalDisplayTokens != null && sAccountPersonalDisplayTokens!!.containsKey(
                storedKeyId
            )
        ) {
            return if (sAccountPersonalDisplayTokens != null) {
                sAccountPersonalDisplayTokens!!.get(storedKeyId)
            } else null
        }
        // For example, the first call for id "a" on empty storage leaves the map as {a: (false,
        // [])} and returns that entry.
        val accountDisplay: AccountDisplay = AccountDisplay(false, ArrayList())
        if (sAccountPersonalDisplayTokens != null) {
            sAccountPersonalDisplayTokens!!.put(storedKeyId, accountDisplay)
        }
        return accountDisplay
    }

    /**
     * This returns the cached list itself, not a copy, so changing the result changes what later
     * calls see. As a side effect of getAccountDisplay, a wallet with no data gains an empty entry
     * in memory.
     */
    fun getPersonalDisplayTokens(): List<TokenItem> {
            val wid = TokenUrlBuilder.getXwid()
            if (TextUtil.isEmpty(wid)) {
                return emptyList()
            }
            val storedKey: StoredKey = StoredKeyUtil.getStoredKeyByWid(wid)
                ?: return emptyList()
            val identifier: String? = storedKey.identifier()
            if (identifier == null || identifier.isEmpty()) {
                return emptyList()
            }
            val accountDisplay: AccountDisplay? = getAccountDisplay(identifier)
            return accountDisplay?.displayTokens ?: emptyList()
    }

    /**
     * A wallet with no saved data reads false, because getAccountDisplay hands back a fresh entry
     * whose flag is false.
     */
    fun isAlreadyInitializedPersonalDisplayTokens(): Boolean {
            val identifier: String? = StoredKeyUtil.getCurrentStoredKeyId()
            if (TextUtils.isEmpty(identifier)) {
                return false
            }
            identifier?.let {
                val accountDisplay: AccountDisplay? = getAccountDisplay(identifier)
                if (accountDisplay != null) {
                    return accountDisplay!!.isAlreadyInitialized
                }
            }

            return false
    }


    /**
     * The item is removed by equals, when the list has data by CheckDataUtil.hasData. The wallet
     * is marked initialized and the map saved even when nothing was removed.
     */
    fun removePersonalTokenItem(tokenItem: TokenItem?) {
        val identifier: String? = StoredKeyUtil.getCurrentStoredKeyId()
        if (TextUtils.isEmpty(identifier)) {
            return
        }
        val accountDisplay: AccountDisplay? = getAccountDisplay(identifier)
        if (accountDisplay != null) {
            val displayTokens = accountDisplay.displayTokens
            if (CheckDataUtil.hasData<TokenItem>(displayTokens)) {
                displayTokens!!.remove(tokenItem)
            }
            accountDisplay.isAlreadyInitialized = true
        }
        val jsonStr: String = Gson().toJson(sAccountPersonalDisplayTokens)
        MMKVUtil.saveString(KEY_ACCOUNT_DISPLAY, jsonStr, SP_ACCOUNT_DISPLAY)
    }
}
