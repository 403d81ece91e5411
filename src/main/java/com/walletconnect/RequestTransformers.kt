package com.walletconnect

import com.dallavan.wallet.api.ApiUtil
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import okio.Buffer
import retrofit2.Call
import java.lang.reflect.Modifier

/**
 * Turns a Retrofit request Observable into the key its result is cached under: the request's
 * method, URL and body, plus the current wallet id when the data belongs to one wallet. The
 * request is read from the Observable without subscribing it, so no request is sent.
 */
object RequestTransformers {

    @JvmStatic
    fun <T> forWid(widRelated: Boolean): ObservableTransformer<T, String> =
        ObservableTransformer { upstream ->
            Observable.fromCallable {
                // Without a Retrofit call there is nothing to key on, so it counts as a miss.
                val request = findCall(upstream, 0)?.request() ?: throw CacheMissException()
                val body = request.body?.let { Buffer().apply { it.writeTo(this) }.readUtf8() } ?: ""
                val wid = if (widRelated) ApiUtil.getXWID() ?: "" else ""
                "${request.method} ${request.url} $body $wid"
            }
        }

    /** Looks through the Observable chain's sources for the Retrofit call it was built on. */
    private fun findCall(source: Any, depth: Int): Call<*>? {
        if (source is Call<*>) return source
        if (depth > 8) return null
        var type: Class<*>? = source.javaClass
        while (type != null && type != Any::class.java) {
            for (field in type.declaredFields) {
                if (Modifier.isStatic(field.modifiers) || field.type.isPrimitive) continue
                val value = try {
                    field.isAccessible = true
                    field.get(source)
                } catch (e: Exception) {
                    null
                }
                if (value is Call<*> || value is ObservableSource<*>) {
                    findCall(value, depth + 1)?.let { return it }
                }
            }
            type = type.superclass
        }
        return null
    }
}
