package com.dallavan.wallet.util

import android.content.Context
import com.dallavan.wallet.model.response.rate.CurrencyItem
import com.dallavan.wallet.util.wallet.coin.CoinConfigInfo

/**
 * The application context and the loaded coin and currency config, as held by [AppModule].
 */
object AppContext {

    @JvmStatic
    fun getContext(): Context = AppModule.provideContext()

    @JvmStatic
    fun getInstance(): Context = AppModule.provideContext()

    @JvmStatic
    fun provideContext(): Context = AppModule.provideContext()

    @JvmStatic
    fun getCurrencyItem(coin: String?): CurrencyItem? = AppModule.provideCurrentCurrency(coin)

    /** The DEX version the ranking list was built under. */
    private var currentDexVersion: String? = null

    @JvmStatic
    fun setDexVersion(dexVersion: String?) {
        currentDexVersion = dexVersion
    }

    @JvmStatic
    fun getCoinConfig(coin: String?): CoinConfigInfo = AppModule.provideCoinConfigInfo(coin)
}
