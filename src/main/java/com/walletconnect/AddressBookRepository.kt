/*
 * Keeps a per-wallet address book as a JSON list of AddressV3, stored under the addr_book key in
 * SecretStorage, and syncs it with the server's secret store. Reads go through getAddressList. It
 * first runs checkRemoteAddressList, which asks whether the cloud copy has content, fetches it and
 * passes it to compareAndSave, and only afterwards parses the local copy. compareAndSave settles
 * each server secret by update_time: newer server data is decrypted and stored locally, and newer
 * local data is encrypted and posted back. Local edits in saveAddress and removeAddress rewrite
 * the JSON and stamp update_time with server time, which is the value that comparison uses.
 */
package com.walletconnect

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.address.AddressV3
import com.dallavan.wallet.model.response.CheckSecretResp
import com.dallavan.wallet.model.response.SecretResp
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.NetworkUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.TimeUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import io.reactivex.Observable

object AddressBookRepository {

    private const val ADDR_BOOK = "addr_book"

    /**
     * Inserts newItem at the head of the list. If oldItem matches an entry by type (ignoring case)
     * and exact address, that first match is removed, so an edit moves the entry to the front.
     * Example: book [A, B], oldItem = B, newItem = B2 gives [B2, A]. When oldItem is null or
     * matches nothing, nothing is removed, so an equal entry can end up listed twice.
     */
    fun saveAddress(wid: String, newItem: AddressV3, oldItem: AddressV3?) {
        val key = SecretStorage.buildStorageKey(wid, ADDR_BOOK)
        val localAppSecret = SecretStorage.loadSecret(key)
        if (localAppSecret != null) {
            val json = localAppSecret.content
            var addrBook: MutableList<AddressV3>? = null
            // Unparseable stored JSON is printed and treated as an empty list, so the rewritten
            // book then holds only newItem.
            try {
                addrBook = Gson().fromJson<MutableList<AddressV3>>(
                    json,
                    object : TypeToken<List<AddressV3>>() {

                    }.type
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (addrBook == null) {
                addrBook = mutableListOf()
            }
            if (oldItem != null) {
                val first = addrBook.find {
                    it.type.equals(oldItem.type, ignoreCase = true) && it.address == oldItem.address
                }
                if (first != null) {
                    first.type = newItem.type
                    first.memo = newItem.memo
                    first.address = newItem.address
                    first.name = newItem.name
                    first.chainId = newItem.chainId
                    addrBook.remove(first)
                }
            }
            addrBook.add(0, newItem)
            val content = Gson().toJson(addrBook, object : TypeToken<MutableList<AddressV3>>() {

            }.type)
            localAppSecret.content = content
            // A fresh server-time update_time makes the local copy count as newer in the next
            // compareAndSave against an older server copy.
            localAppSecret.update_time = TimeUtil.getServerTime()
            SecretStorage.saveSecret(localAppSecret)
        } else {
            // With no stored secret yet, a new one is created for this wallet, holding a one-item
            // list and stamped with the current server time.
            val addressV3List = ArrayList<AddressV3>()
            addressV3List.add(newItem)
            val content =
                Gson().toJson(addressV3List, object : TypeToken<MutableList<AddressV3>>() {

                }.type)
            val localSecret = SecretResp(ADDR_BOOK, content, wid, TimeUtil.getServerTime())
            SecretStorage.saveSecret(localSecret)
        }
    }

    // 对比并保存地址簿
    fun compareAndSave(serverData: List<SecretResp>): Observable<Boolean> {
        // Merges server secrets into local storage and collects local copies that are newer than
        // the server's into one batch upload. It emits true when nothing needed uploading or when
        // the upload returned code 0.
        AppLogger.log(this, "compareAndSave")
        val now = TimeUtil.getServerTime()
        val batchPost: MutableList<JsonObject> = mutableListOf()
        for (serverSecret in serverData) {
            // Stays true when there is no local copy, so a missing local secret is always filled
            // from the server.
            var replaceLocal = true
            // 本地不存在直接替换
            val storeKey = SecretStorage.storageKeyOf(serverSecret)
            val localAppSecret = SecretStorage.loadSecret(storeKey)
            // 先判断是不是新的hmacKey(用以区分v1和v2)
            val isCorrectAppKey = if (serverSecret.content.contains("v2:")) "v2" else ""
            if (TextUtil.isEmpty(com.walletconnect.HmacKeyStore.getHmacKey(serverSecret.w_id, isCorrectAppKey))) {
                return Observable.error<Boolean>(HmacKeyNotExistException())
            }
            if (localAppSecret != null) {
                // 对比上次修改时间
                // 云端 > 本地  替换本地
                // 云端 < 本地  云端重传
                // 云端 = 本地  检查本地内容
                if (serverSecret.update_time > localAppSecret.update_time) {
                    replaceLocal = true
                } else if (serverSecret.update_time < localAppSecret.update_time) {
                    // The upload always uses the v2 key, whichever version the server content
                    // used.
                    val hmacKey = com.walletconnect.HmacKeyStore.getHmacKey(serverSecret.w_id, "v2")
                    val content =
                        SecretPayload.encryptContent(localAppSecret.content, hmacKey)
                    var request = SecretPayload.batchPostRequest(
                        wid = localAppSecret.w_id,
                        timeStamp = now,
                        methodPost = "POST",
                        urlPost = "/res/wallets/secret/batchpost",
                        key = localAppSecret.key,
                        content = content
                    )
                    batchPost.add(request)
                    replaceLocal = false
                } else {
                    // 本地内容无法解析时替换本地
                    val localSecret = SecretStorage.loadSecret(
                        SecretStorage.buildStorageKey(
                            serverSecret.w_id,
                            ADDR_BOOK
                        )
                    )
                    if (localSecret == null || localSecret.content.isEmpty()) {
                        replaceLocal = false
                    } else {
                        try {
                            val localAddrBookList = Gson().fromJson<MutableList<AddressV3>>(
                                localSecret.content,
                                object : TypeToken<MutableList<AddressV3>>() {

                                }.type
                            )
                            replaceLocal = false
                        } catch (e: Exception) {
                            replaceLocal = true
                        }
                    }
                }
            }
            // Local storage therefore holds the plain JSON that the other methods parse with Gson,
            // and content is encrypted only when it is queued for upload.
            if (replaceLocal) {
                // The server content is decrypted with the wallet's key before it is stored locally.
                val decryptedContent =
                    SecretPayload.decryptContent(serverSecret.content, serverSecret.w_id)
                serverSecret.content = decryptedContent
                SecretStorage.saveSecret(serverSecret)
            }
        }
        // An empty batch means no network call. Otherwise a single batchpost request carries every
        // queued secret with the shared timestamp now, and a non-zero code becomes an error
        // carrying the server message.
        return if (batchPost.isEmpty()) {
            Observable.just(true)
        } else {
            ServiceLocator.createService(WalletApi2::class.java).postSecretBatch(now, batchPost)
                .flatMap { listBaseResponse: HttpResult<Any> ->
                    if (listBaseResponse.code == 0) {
                        Observable.just(true)
                    } else {
                        Observable.error<Boolean>(Throwable(listBaseResponse.message))
                    }
                }
        }
    }

    /**
     * Removes the first entry that matches item by type (ignoring case) and exact address. It does
     * nothing when no secret is stored, the list is empty or nothing matches, and a parse failure
     * is only logged.
     */
    fun removeAddress(wid: String, item: AddressV3) {

        val key = SecretStorage.buildStorageKey(wid, ADDR_BOOK)
        val exist = SecretStorage.loadSecret(key)
            ?: return
        val json = exist.content
        try {
            val addrBook = Gson().fromJson<MutableList<AddressV3>>(
                json,
                object : TypeToken<MutableList<AddressV3>>() {
                }.type
            )
            if (CheckDataUtil.hasData(addrBook)) {
                val oldLocal = addrBook.find {
                    it.type.equals(item.type, ignoreCase = true) && it.address == item.address
                }
                if (oldLocal != null) {
                    addrBook.remove(oldLocal)
                    val content =
                        Gson().toJson(
                            addrBook,
                            object : TypeToken<MutableList<AddressV3>>() {
                            }.type
                        )
                    exist.content = content
                    // This new update_time is what compareAndSave later weighs against the server
                    // copy's time.
                    exist.update_time = TimeUtil.getServerTime()
                    SecretStorage.saveSecret(exist)
                }
            }
        } catch (e: Exception) {
            LogUtil.e(e.message)
        }
    }

    // 获取指定地址
    fun getAddress(
        wid: String = StoredKeyUtil.getCurrentWid(),
        addr: String,
        symbol: String,
        useLocalWhenHmackeyNotExist: Boolean = false
    ): Observable<AddressV3> {
        // Runs the full remote check before filtering, and the first match wins. "Not found" is
        // signalled with a blank AddressV3() rather than an error.
        return getAddressList(wid, useLocalWhenHmackeyNotExist).flatMap { addressV3s ->
            if (addressV3s.isNotEmpty()) {
                val filterItems = addressV3s.filter {
                    it.type.equals(symbol, ignoreCase = true) && it.address == addr
                }.toMutableList()
                Observable.just(if (filterItems.isNotEmpty()) filterItems[0] else AddressV3())
            } else {
                Observable.just(AddressV3())
            }
        }
    }

    // 获取地址簿
    fun getAddressList(
        wid: String = StoredKeyUtil.getCurrentWid(),
        useLocalWhenHmackeyNotExist: Boolean = false
    ): Observable<MutableList<AddressV3>> {
        // The local read runs only after the remote check emits, whatever Boolean it carries. If
        // the check errors (no wallets, a failed request or a missing hmac key), the error reaches
        // the caller and no local list is read.
        return checkRemoteAddressList(wid, useLocalWhenHmackeyNotExist)
            .flatMap { getLocalAddressList(wid) }
    }

    // 获取指定币种地址簿
    fun getAddressListBySymbol(wid: String, symbol: String): Observable<MutableList<AddressV3>> {
        return getAddressList(wid, false)
            .flatMap { addressV3s ->
                if (addressV3s.isEmpty()) {
                    Observable.just(addressV3s)
                }
                // Keeps the entries whose type equals symbol, ignoring case, so an empty list
                // filters to an empty list.
                val filterItems = addressV3s.filter { it.type.equals(symbol, ignoreCase = true) }
                Observable.just(filterItems.toMutableList())
            }
    }

    /**
     * Returns an empty list when no secret is stored, its content is empty or it fails to parse,
     * and it makes no network call.
     */
    private fun getLocalAddressList(wid: String): Observable<MutableList<AddressV3>> {
        val key = SecretStorage.buildStorageKey(wid, ADDR_BOOK)
        val localAppSecret = SecretStorage.loadSecret(key)
            ?: return Observable.just(mutableListOf())
        val json = localAppSecret.content
        if (json.isEmpty()) {
            return Observable.just(ArrayList<AddressV3>())
        }
        try {
            return Observable.just(
                Gson().fromJson(
                    json,
                    object : TypeToken<MutableList<AddressV3>>() {
                    }.type
                )
            )
        } catch (e: Exception) {
            return Observable.just(ArrayList<AddressV3>())
        }
    }

    // 拉取最新地址簿并保存
    private fun checkRemoteAddressList(wid: String, useLocalWhenHmackeyNotExist: Boolean): Observable<Boolean> {
        // Emits true when offline, without contacting the server, so callers go on to read the
        // cached local list.
        return if (!NetworkUtil.isNetworkConnected(AppModule.provideContext()))
        // 没网络直接返回上次缓存的
            Observable.just(true)
        else if (StoredKeyUtil.getMultiWalletsCount() == 0)
            Observable.error(com.walletconnect.WalletNotExistException())
        else {
            val checkSecretInfo: MutableList<JsonObject> = mutableListOf()
            val requestRemote =
                SecretPayload.checkRequest(wid, ADDR_BOOK)
            checkSecretInfo.add(requestRemote)
            ServiceLocator.createService(WalletApi2::class.java).checkSecrets(checkSecretInfo)
                .flatMap { result: HttpResult<List<CheckSecretResp>> ->
                    if (result.code == 0 && CheckDataUtil.hasData(result.data)) {
                        Observable.just(!result.data[0].content_is_empty)
                    } else {
                        Observable.error<Boolean>(Throwable(result.message))
                    }
                }
                .flatMap { cloudSyncOpen: Boolean ->
                    if (!cloudSyncOpen) Observable.just(false)
                    else if (TextUtil.isEmpty(com.walletconnect.HmacKeyStore.getHmacKey(wid))) {
                        if (useLocalWhenHmackeyNotExist)
                            Observable.just(false)
                        else
                            Observable.error<Boolean>(com.walletconnect.HmacKeyNotExistException())
                    }
                    else {
                        val now = TimeUtil.getServerTime()
                        val batchGet: MutableList<JsonObject> = mutableListOf()
                        val batchGetRequest =
                            SecretPayload.batchGetRequest(
                                wid = wid,
                                timeStamp = now,
                                methodPost = "POST",
                                urlPost = "/res/wallets/secret/batchget",
                                key = ADDR_BOOK
                            )
                        batchGet.add(batchGetRequest)
                        // Fetches only this wallet's addr_book secret and merges it through
                        // compareAndSave. That method's own key check uses the version found in
                        // the content and can fail whatever useLocalWhenHmackeyNotExist says.
                        ServiceLocator.createService(WalletApi2::class.java).getSecrets(now, batchGet)
                            .flatMap { result: HttpResult<List<SecretResp>> ->
                                if (result.code == 0) {
                                    compareAndSave(result.data)
                                } else {
                                    Observable.error<Boolean>(Throwable(result.message))
                                }
                            }
                    }
                }
        }
    }

    // 地址簿是否为空
    fun isLocalAddressListEmpty(wid: String = StoredKeyUtil.getCurrentWid()): Observable<Boolean> {
        // Reads only local storage and skips the remote sync that getAddressList performs.
        return getLocalAddressList(wid).flatMap { addrV3 -> Observable.just(addrV3.isEmpty()) }
    }
}
