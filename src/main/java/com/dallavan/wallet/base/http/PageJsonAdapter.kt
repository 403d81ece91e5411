/*
 * Reads and writes Page JSON for one element type T through Moshi adapters for the int, boolean
 * and list fields. fromJson reads the object in a single pass, records in a bit mask which of the
 * five keys appeared, then builds Page through its primary constructor when all five were present,
 * or else through Kotlin's defaults constructor so that absent keys get Page's declared defaults.
 * toJson always writes all five keys in a fixed order.
 */
package com.dallavan.wallet.base.http

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

class PageJsonAdapter<T>(moshi: Moshi, types: Array<Type>) : JsonAdapter<Page<T>>() {
    init {
        // Page has one type parameter, so exactly one type argument is needed to build the list
        // adapter.
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
        }
    }

    /**
     * The order of these names fixes the indexes that selectName returns in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "curr_page",
        "has_next",
        "total",
        "total_page",
        "data",
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java, emptySet(), "curr_page"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java, emptySet(), "has_next"
    )

    private val listAdapter = moshi.adapter<List<T>>(
        Types.newParameterizedType(List::class.java, types[0]), emptySet(), "data"
    )

    /**
     * The reflective constructor lookup is costly, so it is done once and cached; volatile makes
     * the cached value visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<Page<T>>? = null

    override fun fromJson(reader: JsonReader): Page<T> {
        var curr: Int = 0
        var has_next: Boolean = false
        var total: Int = 0
        var total_page: Int = 0
        var data_: List<T>? = null
        // Each bit still set marks a field that was absent and takes its default value
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A key that is present with a JSON null throws rather than falling back to the
            // default; only a missing key gets the default.
            when (reader.selectName(options)) {
                0 -> {
                    curr = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "curr_page", "curr_page", reader
                    )
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    has_next = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "has_next", "has_next", reader
                    )
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "total", "total", reader
                    )
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    total_page = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "total_page", "total_page", reader
                    )
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    data_ = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "data_", "data", reader
                    )
                    mask = mask and 0x10.inv()
                }
                -1 -> {
                    // selectName returns -1 for names not in options, so the unknown key and its
                    // value are both skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -32 is -1 with the low five bits cleared, meaning every key was read; data_ is then
        // non-null, because bit 0x10 is cleared only after a non-null list is assigned.
        if (mask == -32) {
            return Page(
                curr_page = curr,
                has_next = has_next,
                total = total,
                total_page = total_page,
                data = data_ as List<T>,
            )
        }
        // Kotlin's defaults constructor takes the five values, an int mask of fields to default
        // and a marker argument.
        val localConstructor: Constructor<Page<T>> = this.constructorRef
            ?: (Page::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ) as Constructor<Page<T>>).also { this.constructorRef = it }
        // With only curr_page and data present, mask is -18 (bits 0x2, 0x4 and 0x8 still set), so
        // has_next, total and total_page take Page's defaults; a null data_ is replaced by
        // emptyList() because bit 0x10 stays set.
        return localConstructor.newInstance(curr, has_next, total, total_page, data_, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: Page<T>?) {
        // Null pages are rejected here; callers writing nullable values need the nullSafe()
        // wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("curr_page")
        intAdapter.toJson(writer, value_.curr_page)
        writer.name("has_next")
        booleanAdapter.toJson(writer, value_.has_next)
        writer.name("total")
        intAdapter.toJson(writer, value_.total)
        writer.name("total_page")
        intAdapter.toJson(writer, value_.total_page)
        writer.name("data")
        listAdapter.toJson(writer, value_.data)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Page)"
}
