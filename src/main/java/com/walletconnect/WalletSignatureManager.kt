/*
 * Refreshes stored key data for a wallet in three steps. It fetches a list of message entries for
 * the wallet id. It then signs each entry with the matching stored key, unlocked by the password,
 * and posts the signed list back. Finally it stores the returned map. Each step continues only
 * when the response code is 0; otherwise the Observable fails with the server's message. The unify
 * flag chooses between saving the whole returned map and putting only its first key.
 */
package com.walletconnect

import android.annotation.SuppressLint
import com.google.gson.JsonObject
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.crypto.CurveUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import io.reactivex.Observable

object WalletSignatureManager {

    @JvmStatic
    @SuppressLint("CheckResult")
    fun refreshWalletCache(pwd: String, wid: String, unify: Boolean): Observable<Boolean> {
        return ServiceLocator.createService(WalletApi2::class.java).getHmacKeys(wid)
            .flatMap {
                if (it.code == 0) {
                    signMessages(it.data, pwd)
                } else {
                    Observable.error(Throwable(it.message))
                }
            }
            .flatMap {
                if (it.code == 0) {
                    if (unify) {
                        HmacKeyStore.saveHmacKeyMap(it.data)
                    } else {
                        HmacKeyStore.putFirstHmacKey(it.data)
                    }
                    Observable.just(true)
                } else {
                    Observable.error(Throwable(it.message))
                }
            }
    }

    /**
     * Mutates each entry of body in place by adding curve, public_key and message_signature, then
     * posts that same list. Mnemonic wallets always sign as BTC, using the key derived along that
     * coin's configured path. Other wallets use their single coin's key.
     */
    private fun signMessages(body: List<JsonObject>, pwd: String): Observable<HttpResult<Map<String, String>>> {
        AppLogger.logDebugTagged(this, "timeline", "4: ${System.currentTimeMillis()}")
        body.forEach {
            val wid = it["w_id"].asString
            val message = it["message"].asString
            val storedKey = StoredKeyUtil.getStoredKeyByWid(wid)
            val coin =
                if (storedKey.isMnemonic) "BTC"
                else StoredKeyUtil.getSingleWalletCoin(storedKey)

            val coinType = CoinUtil.getCoinTypeByName(coin)
            val coinConfigInfo = AppModule.provideCoinConfigInfo(coin)
            LogUtil.d("HmacUtil", "coin = $coin")
            val privateKey =
                if (storedKey.isMnemonic || storedKey.isMnemonicSingle) {
                    storedKey.wallet(pwd.toByteArray()).getKey(coinType, coinConfigInfo.derivationPath)
                } else {
                    storedKey.privateKey(coinType, pwd.toByteArray())
                }

            // Cardano's extended curve is signed as the KDA variant, and both are reported as
            // "ed25519Extended". For example, "ed25519ExtendedCardano" signs with
            // "ed25519ExtendedKDA" and is sent as "ed25519Extended".
            var curve = coinConfigInfo.curve
            if (curve == "ed25519ExtendedCardano") {
                curve = "ed25519ExtendedKDA"
            }
            val signature = HmacUtil.signBitcoinMessage(privateKey, message, curve)

            // Key pair data is saved only when pairOf returns non-null.
            KeyUtils.pairOf(privateKey)?.let { pair ->
                WalletStorage.saveKey(wid = wid, b64Key = pair.first)
                WalletStorage.saveKeyVersion(wid, version = pair.second, schemeName = "v2")
            }
            val publicKey = CurveUtil.getPublicKey(coin, privateKey)
            LogUtil.d("HmacUtil", "publicKey = $publicKey")
            if (curve == "ed25519ExtendedKDA" || curve == "ed25519ExtendedCardano") {
                curve = "ed25519Extended"
            }
            it.addProperty("curve", curve)
            it.addProperty("public_key", publicKey)
            it.addProperty("message_signature", signature)
        }
        AppLogger.logDebugTagged(this, "timeline", "5: ${System.currentTimeMillis()}")
        return ServiceLocator.createService(WalletApi2::class.java).postHmacKeys(body)
    }
}
