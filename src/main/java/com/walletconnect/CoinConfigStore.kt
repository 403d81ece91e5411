/*
 * Keeps SwitchAddrConfig values per getCurrentWid() value and coin, all inside one JSON map stored
 * through MMKVUtil. getConfig and saveConfig both reload the full map first, and saveConfig writes
 * the whole map back.
 */
package com.walletconnect

import android.content.Context
import com.google.gson.Gson
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinConfig
import java.util.LinkedHashMap
import java.util.Locale

object CoinConfigStore {
    /**
     * The whole config map is stored as one JSON string under this key.
     */
    private const val SP_KEY_SWITCH_ADDR = "sp_key_switch_addr"

    @JvmStatic
    fun isUtxoCoin(tokenItem: TokenItem): Boolean {
        // Upper-cases with Locale.ROOT, so "btc" becomes "BTC" whatever the device locale is.
        return CoinConfig.SUPPORT_UTXO_COINS.contains(tokenItem.type.uppercase(Locale.ROOT))
    }

    @JvmStatic
    fun getConfig(context: Context, coin: String): SwitchAddrConfig {
        // Joins getCurrentWid() and the coin with "-", so configs stay separate per wid and coin.
        val key = StoredKeyUtil.getCurrentWid() + "-" + coin
        val configs = loadConfigs(context)
        // A missing entry returns a new default config, and that default is not saved.
        return configs[key] ?: SwitchAddrConfig()
    }

    @JvmStatic
    fun saveConfig(context: Context, coin: String, config: SwitchAddrConfig) {
        val key = StoredKeyUtil.getCurrentWid() + "-" + coin
        // The full map is loaded first so that saving one key keeps the other entries.
        val configs = loadConfigs(context)
        configs[key] = config
        saveConfigs(context, configs)
    }

    private fun loadConfigs(context: Context?): MutableMap<String, SwitchAddrConfig> {
        val config = MMKVUtil.getString2(SP_KEY_SWITCH_ADDR, "")
        val configs: MutableMap<String, SwitchAddrConfig> = LinkedHashMap()
        // An empty or never-written value gives an empty map.
        if (TextUtil.isEmpty(config)) {
            return configs
        }
        try {
            // If the stored JSON cannot be parsed, the exception is swallowed and an empty map is
            // returned.
            return Gson().fromJson(config, CoinConfigMapTypeToken().type)
        } catch (ignore: Exception) {
        }
        return configs
    }

    private fun saveConfigs(context: Context?, data: Map<String, SwitchAddrConfig>) {
        try {
            // Serialization or storage errors are printed and never thrown to the caller.
            MMKVUtil.saveString(SP_KEY_SWITCH_ADDR, Gson().toJson(data))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
