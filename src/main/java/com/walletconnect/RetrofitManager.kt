/*
 * Builds and caches one Retrofit instance per service interface, and all of them share one
 * OkHttpClient, one Moshi instance and one call adapter factory. A caller that passes newBaseUrl
 * to createService switches the base URL and drops the cache if the URL differs. The next lookup
 * then builds a Retrofit on the current baseUrl and returns the service proxy from it. Call errors
 * reach a listener that only logs them.
 */
package com.walletconnect

import com.facebook.stetho.okhttp3.StethoInterceptor
import com.squareup.moshi.Moshi
import com.dallavan.wallet.util.LogUtil
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

object RetrofitManager {
    private val serviceCache = ConcurrentHashMap<Class<*>, Retrofit>(8)

    /**
     * Read from the wallet.api.url system property, with a default when it is unset. Assigning it
     * directly does not clear serviceCache, so services that are already cached keep the URL they
     * were built with.
     */
    var baseUrl: String = System.getProperty("wallet.api.url", "https://api.example/")

    /**
     * Moshi consults the factories added here in the order they are added, and before its built-in
     * adapters.
     */
    val moshi: Moshi = Moshi.Builder()
        .add(MapJsonAdapter.FACTORY)
        .add(ApiResponseTypeAdapterFactory())
        .add(StringAdapterFactory())
        .build()

    /**
     * Built on first use and then shared by every cached Retrofit. TimeoutInterceptor is added
     * first, so it runs before the debug-only body logging; Stetho sees traffic only as a network
     * interceptor.
     */
    val okHttpClient by lazy {
        val builder = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(TimeoutInterceptor())
        if (BuildConfigHelper.isDebug()) {
            builder.addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
            builder.addNetworkInterceptor(StethoInterceptor())
        }
        builder.build()
    }

    fun <S> createService(service: Class<out S>, newBaseUrl: String? = null): S {
        if (newBaseUrl != null) {
            // Clear cache if baseUrl changes
            if (baseUrl != newBaseUrl) {
                // A cache entry stores the URL it was built with, so it must be dropped when the
                // base URL changes.
                serviceCache.clear()
            }
            baseUrl = newBaseUrl
        }

        // Thread-safe cache lookup with fallback to creation
        return (serviceCache[service] ?: run {
            // Two threads that miss at the same time may each build a Retrofit. Only the first one
            // stored is kept, and both threads get that one.
            val retrofit = Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(baseUrl)
                .addCallAdapterFactory(callAdapterFactory)
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .build()
            // putIfAbsent returns existing value if key exists, null otherwise
            serviceCache.putIfAbsent(service, retrofit) ?: retrofit
        }).create(service)
    }

    /**
     * Lazy, so it is ready when createService first reads it even though it is declared later.
     * Business errors and other failures are only logged here and are not rethrown.
     */
    val callAdapterFactory by lazy {
        ApiCallAdapterFactory(object : ApiCallAdapterFactory.ErrorListener {
            override fun onBizError(errCode: Int, msg: String) {
                LogUtil.d("NetRequestManager", "Biz ErrorCode = $errCode msg = $msg")
            }

            override fun onError(throwable: Throwable) {
                val error = ApiException.from(throwable)
                LogUtil.d("NetRequestManager", "Other Error = ${throwable.message}   ApiException code = ${error.code}   msg = ${error.message}")
            }
        })
    }
}
