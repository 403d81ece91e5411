package com.walletconnect

import com.dallavan.wallet.api.ApiUtil
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import okio.Buffer
import retrofit2.Call
import java.lang.reflect.Modifier

/**
 * Turns a Retrofit request Observable into the key its result is cached under: the method, URL and
 * body of each request it is built on (a merge or zip of several has all of theirs), plus the
 * current wallet id when the data belongs to one wallet. The requests are read from the Observable
 * without subscribing it, so none is sent.
 */
object RequestTransformers {

    @JvmStatic
    fun <T> forWid(widRelated: Boolean): ObservableTransformer<T, String> =
        ObservableTransformer { upstream ->
            Observable.fromCallable {
                val calls = mutableListOf<Call<*>>()
                findCalls(upstream, 0, calls)
                // Without a Retrofit call there is nothing to key on, so it counts as a miss.
                if (calls.isEmpty()) throw CacheMissException()
                val wid = if (widRelated) ApiUtil.getXWID() ?: "" else ""
                calls.joinToString(" ") {
                    val request = it.request()
                    val body = request.body?.let { b -> Buffer().apply { b.writeTo(this) }.readUtf8() } ?: ""
                    "${request.method} ${request.url} $body"
                } + " $wid"
            }
        }

    /** Looks through the Observable chain's sources (a zip's too) for the Retrofit calls it is built on. */
    private fun findCalls(source: Any, depth: Int, calls: MutableList<Call<*>>) {
        if (source is Call<*>) {
            calls.add(source)
            return
        }
        if (depth > 8) return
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
                val sources = (value as? Array<*>)?.toList() ?: (value as? Iterable<*>)?.toList() ?: listOf(value)
                sources.filter { it is Call<*> || it is ObservableSource<*> }.forEach { findCalls(it!!, depth + 1, calls) }
            }
            type = type.superclass
        }
    }
}
