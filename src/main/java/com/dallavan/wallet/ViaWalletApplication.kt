package com.dallavan.wallet

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import com.dallavan.wallet.base.update.BgMoreThanLimitTimeEvent
import com.dallavan.wallet.model.CoinDetailItem
import com.dallavan.wallet.model.response.rate.CurrencyItem
import com.dallavan.wallet.module.applock.AppLockManager
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.DarkModeUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.wallet.coin.CoinConfigInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import com.walletconnect.AppLockEvent
import com.walletconnect.android.Core
import com.walletconnect.android.CoreClient
import com.walletconnect.web3.wallet.client.Wallet
import com.walletconnect.web3.wallet.client.Web3Wallet
import org.greenrobot.eventbus.EventBus
import wallet.core.jni.StoredKey

/**
 * The application: holds the state AppModule hands out (coin configuration, legal-currency rates,
 * the current stored key and the wallet's X-WID) and counts the started and resumed activities.
 * Back from a stay in the background as long as the lock time, it tells the screens: secret
 * screens close on BgMoreThanLimitTimeEvent, and the home screen asks for the password on
 * AppLockEvent when the app lock is on.
 */
class ViaWalletApplication : Application() {

    private var coinConfigMap: Map<String, CoinConfigInfo>? = null
    private var coinDetailMap: Map<String, CoinDetailItem>? = null
    private var currencyMap: Map<String, CurrencyItem>? = null
    private var storedKey: StoredKey? = null
    private var storedText: String? = null

    /** Activities started and not yet stopped. */
    private var activityCount = 0

    /** Activities resumed and not yet paused. */
    private var foregroundCount = 0

    override fun onCreate() {
        super.onCreate()
        AppModule.init(this)
        MMKV.initialize(this)
        coinConfigMap = loadCoinConfig()
        // The theme chosen in the preferences is stored under this key; it applies from the start.
        DarkModeUtil.setMode(MMKVUtil.getInt("key_theme_mode", AppCompatDelegate.MODE_NIGHT_NO))
        registerActivityLifecycleCallbacks(ActivityCounter())
        initWalletConnect()
    }

    /**
     * WalletConnect v2: the core client on the relay of the setting `wallet.relay.url`, then the
     * wallet client over it; WCDelegate receives their events once the screens reach it.
     */
    private fun initWalletConnect() {
        val metaData = Core.Model.AppMetaData(
            name = getString(R.string.app_name),
            description = getString(R.string.app_name),
            url = APP_URL,
            icons = emptyList(),
            redirect = null
        )
        CoreClient.initialize(metaData = metaData, relayServerUrl = System.getProperty("wallet.relay.url", DEFAULT_RELAY_URL), application = this) { error ->
            LogUtil.e(TAG, "WalletConnect core: ${error.throwable.message}")
        }
        Web3Wallet.initialize(Wallet.Params.Init(core = CoreClient)) { error ->
            LogUtil.e(TAG, "WalletConnect wallet: ${error.throwable.message}")
        }
    }

    /** The coin parameters (decimals, derivation path, address prefixes...) keyed by coin name. */
    private fun loadCoinConfig(): Map<String, CoinConfigInfo> {
        val json = assets.open(COIN_CONFIG_ASSET).bufferedReader().use { it.readText() }
        return Gson().fromJson(json, object : TypeToken<Map<String, CoinConfigInfo>>() {}.type)
    }

    fun getCoinConfigMap(): Map<String, CoinConfigInfo>? = coinConfigMap

    fun getCoinDetailMap(): Map<String, CoinDetailItem>? = coinDetailMap

    fun setCoinDetailMap(coinDetailMap: Map<String, CoinDetailItem>?) {
        this.coinDetailMap = coinDetailMap
    }

    fun getCurrencyMap(): Map<String, CurrencyItem>? = currencyMap

    fun setCurrencyMap(currencyMap: Map<String, CurrencyItem>?) {
        this.currencyMap = currencyMap
    }

    fun getStoredKey(): StoredKey? = storedKey

    fun setStoredKey(storedKey: StoredKey?) {
        this.storedKey = storedKey
    }

    /** The X-WID of the current wallet, kept across starts where StoredKeyUtil reads it. */
    fun getStoredText(): String? {
        if (storedText == null) {
            storedText = MMKVUtil.getString2(KEY_X_WID, null, KEY_X_WID)
        }
        return storedText
    }

    fun setStoredText(storedText: String?) {
        this.storedText = storedText
        MMKVUtil.saveString(KEY_X_WID, storedText, KEY_X_WID)
    }

    fun getActivityCount(): Int = activityCount

    fun getForegroundCount(): Int = foregroundCount

    private inner class ActivityCounter : ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        override fun onActivityStarted(activity: Activity) {
            if (activityCount++ == 0 && AppLockManager.needLock()) {
                EventBus.getDefault().post(BgMoreThanLimitTimeEvent())
                if (AppLockManager.isEnabled()) {
                    EventBus.getDefault().postSticky(AppLockEvent())
                }
                AppLockManager.reset()
            }
        }

        override fun onActivityResumed(activity: Activity) {
            foregroundCount++
        }

        override fun onActivityPaused(activity: Activity) {
            foregroundCount--
        }

        override fun onActivityStopped(activity: Activity) {
            if (--activityCount == 0) {
                AppLockManager.onBackground()
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {}
    }

    companion object {
        private const val COIN_CONFIG_ASSET = "coins/coin_config.json"
        private const val KEY_X_WID = "x_wid"
        private const val TAG = "ViaWalletApplication"
        private const val APP_URL = "https://wallet.dallavan.com"

        /** The WalletConnect relay, with the project id the relay knows the app by. */
        private const val DEFAULT_RELAY_URL = "wss://relay.walletconnect.org?projectId=wallet"
    }
}
