/*
 * Builds a cold RxJava stream that picks its data source by connectivity and by subclass
 * overrides. While online with caching on, it emits a cached or bundled asset value first, then
 * the server value, and stores that server value. While offline it emits only the cache or asset
 * value, and otherwise fails with ConnectException. Subclasses supply createCall() for the server
 * request and getType() for Gson parsing, and may override shouldUseCache(), getAssetPath() and
 * isWidRelated(). Cached values are JSON strings in a dedicated MMKV file, under a key produced by
 * getKey().
 */
package com.walletconnect

import android.annotation.SuppressLint
import androidx.annotation.MainThread
import com.google.gson.Gson
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.FileUtils
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.NetworkUtil
import com.dallavan.wallet.util.TextUtil
import io.reactivex.Observable
import java.lang.reflect.Type
import java.net.ConnectException

@SuppressLint("CheckResult")
abstract class NetworkBoundResource<ResultType : Any> @MainThread constructor() {
    companion object {
        const val tag = "NetworkBoundResource"
        /**
         * Name of the MMKV file that holds every cached JSON value written and read by this class.
         */
        const val mmkvFileName = "viawallet_net_cache"
    }

    // Emits cached or bundled asset data when available and refreshes it from the server while online.
    private val asObservable: Observable<ResultType> =
        Observable.create<ResultType> { emitter ->
            log("shouldFetch: ${shouldFetch()}, shouldUseCache: ${shouldUseCache()}")
            (if (shouldFetch()) {
                // Online with caching: emit the cache first. If the cache fails, try the asset.
                // With neither, the server result alone decides between success and error.
                if (shouldUseCache()) {
                    loadFromCache().subscribe({
                        logSuccess("loadFromCache", it)
                        emitter.onNext(it)
                        // the server's value follows the cached one; a failed refresh leaves the cached one
                        fetchFromServer().subscribe({
                            logSuccess("fetchFromServer", it)
                            emitter.onNext(it)
                            saveCallResult(it)
                            emitter.onComplete()
                        }, { emitter.onComplete() })
                    }, {
                        logError("loadFromCache", it)
                        (if (shouldUseAsset()) {
                            loadFromAsset().subscribe({
                                logSuccess("loadFromAsset", it)
                                emitter.onNext(it)
                                fetchFromServer().subscribe({
                                    logSuccess("fetchFromServer", it)
                                    emitter.onNext(it)
                                    saveCallResult(it)
                                    emitter.onComplete()
                                }, { emitter.onComplete() })
                            }, {
                                // Both local sources failed, so a server error now reaches the
                                // subscriber instead of being turned into a plain completion.
                                logError("loadFromAsset", it)
                                fetchFromServer().subscribe({
                                    logSuccess("fetchFromServer", it)
                                    emitter.onNext(it)
                                    saveCallResult(it)
                                    emitter.onComplete()
                                }, {
                                    logError("fetchFromServer", it)
                                    emitter.onError(it)
                                })
                            })
                        } else {
                            fetchFromServer().subscribe({
                                logSuccess("fetchFromServer", it)
                                emitter.onNext(it)
                                saveCallResult(it)
                                emitter.onComplete()
                            }, {
                                logError("fetchFromServer", it)
                                emitter.onError(it)
                            })
                        })
                    })
                } else {
                    // With caching disabled, the server result is emitted but never written to
                    // MMKV.
                    fetchFromServer().subscribe({
                        logSuccess("fetchFromServer", it)
                        emitter.onNext(it)
                        emitter.onComplete()
                    }, {
                        logError("fetchFromServer", it)
                        emitter.onError(it)
                    })
                }
            } else {
                // Offline: only local sources are tried, and any failure is reported as
                // ConnectException rather than the underlying cache or asset error.
                if (shouldUseCache()) {
                    loadFromCache().subscribe({
                        logSuccess("loadFromCache", it)
                        emitter.onNext(it)
                        emitter.onComplete()
                    }, {
                        logError("loadFromCache", it)
                        if (shouldUseAsset()) {
                            loadFromAsset().subscribe({
                                logSuccess("loadFromAsset", it)
                                emitter.onNext(it)
                                emitter.onComplete()
                            }, {
                                logError("loadFromAsset", it)
                                emitter.onError(ConnectException())
                            })
                        } else {
                            emitter.onError(ConnectException())
                        }
                    })
                } else {
                    // Offline with caching off, there is no source left to try.
                    logError("init", Exception("No cache and network"))
                    emitter.onError(ConnectException())
                }
            })
        }

    internal fun saveCallResult(d: ResultType) {
        log("saveCallResult")
        // HttpResult values with a non-zero code return early, so an error response never
        // overwrites a stored value.
        if (d is HttpResult<*> && d.code != 0) {
            logError("saveCallResult", Exception("httpResult.code error"))
            return
        }
        // The key is resolved asynchronously, and one write happens for each key that getKey()
        // emits.
        getKey().subscribe {
            log("cacheKey: $it")
            val cacheValue = Gson().toJson(d)
            log("cacheValue: $cacheValue")

            // Empty JSON is not stored; loadFromCache would treat an empty stored string as
            // invalid anyway.
            if (!TextUtil.isEmpty(cacheValue)) {
                MMKVUtil.saveString(it, cacheValue, mmkvFileName)
                logSuccess("saveCallResult")
            }
        }
    }

    /**
     * Evaluated on each subscription, so the same instance can take the online path on one
     * subscription and the offline path on another.
     */
    private fun shouldFetch(): Boolean =
        NetworkUtil.isNetworkConnected(AppModule.provideContext())

    open fun shouldUseCache(): Boolean = true

    /**
     * An empty path, which is the default, turns the asset fallback off through shouldUseAsset().
     */
    open fun getAssetPath(): String = ""

    internal fun shouldUseAsset(): Boolean = !TextUtil.isEmpty(getAssetPath())

    private fun loadFromCache(): Observable<ResultType> {
        log("loadFromCache")
        // Lookup order: an absent key gives CacheMissException; a present but empty value is
        // deleted and gives InvalidCacheException; otherwise the JSON is parsed with getType().
        return getKey().flatMap {
            log("cacheKey: $it")
            if (MMKVUtil.contains(it, mmkvFileName)) {
                log("contains cacheKey")
                val cacheValue = MMKVUtil.getString(it, "", mmkvFileName)
                log("cacheValue: $cacheValue")
                if (TextUtil.isEmpty(cacheValue)) {
                    log("remove cacheKey: $it")
                    MMKVUtil.removeData(it, mmkvFileName)
                    Observable.error(InvalidCacheException())
                } else {
                    // Parsing needs the runtime Type from getType() because ResultType is erased
                    // at runtime.
                    Observable.just(Gson().fromJson(cacheValue, getType()))
                }
            } else {
                log("not contains cacheKey")
                Observable.error(CacheMissException())
            }
        }
    }

    /**
     * Passed to RequestTransformers.forWid when the cache key is built in getKey().
     */
    open fun isWidRelated(): Boolean = true

    internal fun loadFromAsset(): Observable<ResultType> {
        log("loadFromAsset")
        return Observable.create<ResultType> { emitter ->
            val assetName = getAssetPath()
            val assetValue =
                FileUtils.readAssetJsonData(AppModule.provideContext(), assetName)
            log("readAsset: $assetValue")
            // A missing or empty asset yields ReadAssetException, which sends the caller on to the
            // server fetch.
            if (TextUtil.isEmpty(assetValue)) {
                emitter.onError(ReadAssetException())
            } else {
                emitter.onNext(Gson().fromJson(assetValue, getType()))
            }
        }
    }

    /**
     * Each call builds a fresh request through createCall(); nothing is stored here, since storing
     * is left to saveCallResult.
     */
    internal fun fetchFromServer(): Observable<ResultType> {
        log("fetchFromServer")
        return createCall()
    }

    fun asObservable(): Observable<ResultType> = asObservable

    /**
     * The key comes from the stream returned by createCall(), transformed by
     * RequestTransformers.forWid(isWidRelated()). Cache reads and writes both go through this
     * method, so they use the same key for one resource.
     */
    private fun getKey(): Observable<String> =
        createCall()
            .compose {
                it.compose(RequestTransformers.forWid(isWidRelated()))
            }

    abstract fun createCall(): Observable<ResultType>

    abstract fun getType(): Type

    private fun log(msg: String) {
        AppLogger.log(this, tag, "$msg, thread: ${Thread.currentThread().id}")
    }

    /**
     * Serializes the whole result to JSON for the log, so each success costs a full Gson pass.
     */
    internal fun logSuccess(method: String, result: ResultType) {
        AppLogger.log(
            this,
            tag,
            "$method success: ${Gson().toJson(result)}, thread: ${Thread.currentThread().id}"
        )
    }

    internal fun logSuccess(method: String) {
        AppLogger.log(this, tag, "$method success, thread: ${Thread.currentThread().id}")
    }

    /**
     * Logs only the throwable's message, not its stack trace.
     */
    internal fun logError(method: String, t: Throwable) {
        AppLogger.log(
            this,
            tag,
            "$method error: ${t.message}, thread: ${Thread.currentThread().id}"
        )
    }
}
