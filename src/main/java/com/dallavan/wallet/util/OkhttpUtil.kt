/*
 * Builds JSON POST requests and holds one shared OkHttpClient. Both getRequest overloads serialize
 * their object with toString and send it as an application/json body to the given URL.
 */
package com.dallavan.wallet.util

import com.facebook.stetho.okhttp3.StethoInterceptor
import com.google.gson.JsonObject
import com.walletconnect.DebugConfig
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject

object OkhttpUtil {
    private const val TIMEOUT: Long = 30

    private val CONTENT_TYPE = "application/json".toMediaType()

    /**
     * get request
     * @param params JsonObject
     * @param url String
     * @return Request
     */
    fun getRequest(params: JsonObject, url: String): Request {
        // Despite its name, this builds a POST, not a GET.
        return Request.Builder()
            .post(params.toString().toRequestBody(CONTENT_TYPE))
            .url(url)
            .build()
    }

    /**
     *
     * @param json JSONObject
     * @param url String
     * @return Request
     */
    fun getRequest(json: JSONObject, url: String): Request {
        return Request.Builder()
            .post(json.toString().toRequestBody(CONTENT_TYPE))
            .url(url)
            .build()
    }

    /**
     * check
     * @param json String
     * @return Boolean
     */
    fun isJSON(json: String) =
        try {
            // Only text that the org.json JSONObject constructor accepts counts, so a JSON array
            // yields false.
            JSONObject(json)
            true
        } catch (e: Exception) {
            false
        }

    /**
     * Built once when the object initializes, so DebugConfig.isDebug() is read only then. Both
     * branches use 30-second timeouts, and debug adds body-level logging and the Stetho network
     * interceptor.
     */
    val httpClient: OkHttpClient = run {
        val builder: OkHttpClient.Builder = if (DebugConfig.isDebug()) {
            OkHttpClient.Builder()
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
                .addNetworkInterceptor(StethoInterceptor())
        } else {
            OkHttpClient.Builder()
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
        }
        builder.build()
    }
}
