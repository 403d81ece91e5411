/*
 * Holds the application instance in a static field so code without a Context can reach resources,
 * coin configuration, currency data, the stored key and stored text. init must run before any
 * other method, or reading the lateinit field throws UninitializedPropertyAccessException. Each
 * getter and setter passes straight through to the application object, so the data lives there and
 * not here.
 */
package com.dallavan.wallet.util

import android.app.Application
import android.content.Context
import android.content.res.Resources
import com.dallavan.wallet.ViaWalletApplication
import com.dallavan.wallet.model.CoinDetailItem
import com.dallavan.wallet.model.response.rate.CurrencyItem
import com.dallavan.wallet.util.wallet.coin.CoinConfigInfo
import wallet.core.jni.StoredKey

class AppModule {


    companion object {
        private lateinit var sApplication: ViaWalletApplication

        @JvmStatic
        fun getChainFullName(type: String?): String {
            // Returns "" when the config map has no data or no entry for the type; type must be
            // non-null once the map has data.
            return if (CheckDataUtil.hasData(sApplication.getCoinConfigMap())) {
                if (sApplication.getCoinConfigMap()!!.containsKey(type!!)) {
                    sApplication.getCoinConfigMap()!![type]!!.chainFullName
                } else ""
            } else ""
        }

        @JvmStatic
        fun getFullName(type: String?): String {
            return if (CheckDataUtil.hasData(sApplication.getCoinConfigMap())) {
                if (sApplication.getCoinConfigMap()!!.containsKey(type!!)) {
                    sApplication.getCoinConfigMap()!![type]!!.fullName
                } else ""
            } else ""
        }

        @JvmStatic
        fun getStoredKey(): StoredKey {
            // Non-null only after a key has been set through setStoredKey.
            return sApplication.getStoredKey()!!
        }

        @JvmStatic
        fun init(application: ViaWalletApplication) {
            sApplication = application
        }

        @JvmStatic
        fun provideApplication(): Application {
            return sApplication
        }

        @JvmStatic
        fun provideCoinConfigInfo(coinName: String?): CoinConfigInfo {
            // Never returns null: a null name, a missing or empty map, or an unknown coin each
            // give a new empty CoinConfigInfo.
            if (coinName == null) {
                return CoinConfigInfo()
            }
            val coins = sApplication.getCoinConfigMap() ?: return CoinConfigInfo()
            if (CheckDataUtil.hasData(coins)) {
                val coinConfigInfo: CoinConfigInfo = if (coins[coinName] != null) {
                    coins[coinName]!!
                } else {
                    CoinConfigInfo()
                }
                return coinConfigInfo
            }
            return CoinConfigInfo()
        }

        @JvmStatic
        fun provideCoinsConfigInfo(): Map<String, CoinConfigInfo> {
            // Requires the config map to have been loaded.
            return sApplication.getCoinConfigMap()!!
        }


        @JvmStatic
        fun provideContext(): Context {
            return sApplication.applicationContext
        }

        /** The chain the older DEX screens show prices for (set by the K-line screen). */
        private var currentChain: String? = null

        @JvmStatic
        fun setChain(chain: String?) {
            currentChain = chain
        }

        @JvmStatic
        fun provideCurrentCurrency(coin: String?): CurrencyItem? {
            var currencyItem: CurrencyItem? = null
            // Returns null when the currency map has no data or no entry for the coin; coin must
            // be non-null once the map has data.
            if (CheckDataUtil.hasData(sApplication.getCurrencyMap())) {
                val map = sApplication.getCurrencyMap()!!
                currencyItem = map[coin!!]
            }
            return currencyItem
        }


        @JvmStatic
        fun provideResources(): Resources {
            return sApplication.resources
        }


        @JvmStatic
        fun provideXWID(): String? {
            // Reads the same stored text that setXWID writes.
            return sApplication.getStoredText()
        }

        @JvmStatic
        fun setCoinConfig(coinDetailItemMap: Map<String, CoinDetailItem>?) {
            sApplication.setCoinDetailMap(coinDetailItemMap)
        }

        @JvmStatic
        fun setCurrentCurrency(currencies: Map<String, CurrencyItem>) {
            sApplication.setCurrencyMap(currencies)
        }

        @JvmStatic
        fun setStoredKey(storedKey: StoredKey?) {
            sApplication.setStoredKey(storedKey)
        }

        @JvmStatic
        fun setXWID(xwid: String?) {
            sApplication.setStoredText(xwid)
        }
    }
}
