package com.dallavan.wallet.main.find.dex

import com.dallavan.wallet.model.response.dex.pair.TradePair
import com.dallavan.wallet.util.MMKVUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The user's DEX pairs: the collected ("custom") pairs in the order the user keeps them, the
 * search history and the pair last selected for trading. A pair is stored as its code
 * "stock/money", with ":bancor" appended for a Bancor pair, so the same code list can be sent to
 * the backend to fetch the pairs' quotes.
 */
object CollectManager {
    private const val KEY_COLLECTED = "dex_collected_pairs"
    private const val KEY_HISTORY = "dex_search_history"
    private const val KEY_SELECTED = "dex_selected_pair"
    private const val BANCOR_SUFFIX = ":bancor"
    private const val MAX_HISTORY = 10
    private val gson = Gson()

    @JvmStatic
    fun codeOf(pair: TradePair): String =
        pair.stock.lowercase() + "/" + pair.money.lowercase() + if (pair.is_bancor) BANCOR_SUFFIX else ""

    private fun readCodes(key: String): MutableList<String> {
        val json = MMKVUtil.getString2(key, null) ?: return ArrayList()
        return gson.fromJson<MutableList<String>>(json, object : TypeToken<MutableList<String>>() {}.type)
            ?: ArrayList()
    }

    private fun writeCodes(key: String, codes: List<String>) {
        MMKVUtil.saveString(key, gson.toJson(codes))
    }

    private fun pairOf(code: String): TradePair {
        val bancor = code.endsWith(BANCOR_SUFFIX)
        val parts = code.removeSuffix(BANCOR_SUFFIX).split("/")
        return TradePair(parts[0], parts.getOrElse(1) { "" }, bancor)
    }

    /** The codes of the collected pairs, or null when none is collected. */
    @JvmStatic
    fun getCollectCodes(): Array<String>? = readCodes(KEY_COLLECTED).takeIf { it.isNotEmpty() }?.toTypedArray()

    @JvmStatic
    fun isCollected(pair: TradePair): Boolean = readCodes(KEY_COLLECTED).contains(codeOf(pair))

    /** A newly collected pair goes to the top of the custom list. */
    @JvmStatic
    fun addCollect(pair: TradePair) {
        val codes = readCodes(KEY_COLLECTED)
        val code = codeOf(pair)
        if (!codes.contains(code)) {
            codes.add(0, code)
            writeCodes(KEY_COLLECTED, codes)
        }
    }

    @JvmStatic
    fun removeCollect(pair: TradePair) {
        val codes = readCodes(KEY_COLLECTED)
        if (codes.remove(codeOf(pair))) {
            writeCodes(KEY_COLLECTED, codes)
        }
    }

    /** Replaces the collected pairs by the given ones, in their order. */
    @JvmStatic
    fun saveCollected(pairs: List<TradePair>) {
        writeCodes(KEY_COLLECTED, pairs.map { codeOf(it) }.distinct())
    }

    @JvmStatic
    fun isBancorPair(pair: TradePair?): Boolean = pair?.is_bancor == true

    /** A pair priced in the DEX coin (money is the DEX coin). */
    @JvmStatic
    fun isCetPair(pair: TradePair): Boolean = pair.money.equals(DexConfig.getCoin(), true)

    /** A pair whose traded token is the DEX coin (stock is the DEX coin). */
    @JvmStatic
    fun isCetBased(pair: TradePair): Boolean = pair.stock.equals(DexConfig.getCoin(), true)

    /** The most recent pair first, each pair once, at most MAX_HISTORY pairs. */
    @JvmStatic
    fun addHistory(pair: TradePair) {
        val codes = readCodes(KEY_HISTORY)
        val code = codeOf(pair)
        codes.remove(code)
        codes.add(0, code)
        writeCodes(KEY_HISTORY, codes.take(MAX_HISTORY))
    }

    @JvmStatic
    fun getHistory(): MutableList<TradePair> = readCodes(KEY_HISTORY).map { pairOf(it) }.toMutableList()

    @JvmStatic
    fun clearHistory() {
        writeCodes(KEY_HISTORY, emptyList())
    }

    @JvmStatic
    fun saveSelectedPair(pair: TradePair) {
        MMKVUtil.saveString(KEY_SELECTED, codeOf(pair))
    }

    /** The pair last selected for trading, else CET/USDT. */
    @JvmStatic
    fun getDefaultPair(): TradePair =
        MMKVUtil.getString2(KEY_SELECTED, null)?.takeIf { it.isNotEmpty() }?.let { pairOf(it) }
            ?: TradePair(DexConfig.getCoin().lowercase(), "usdt")

    /** Forgets the selected pair (the backend no longer knows it), so the default pair is used again. */
    @JvmStatic
    fun reset() {
        MMKVUtil.saveString(KEY_SELECTED, null)
    }
}
