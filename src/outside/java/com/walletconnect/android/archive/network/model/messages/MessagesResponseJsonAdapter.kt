/*
 * Reads and writes MessagesResponse as a JSON object in which only topic is required, while
 * nextId, messages and direction may be absent or null. Each field goes through its own adapter,
 * fetched from the supplied Moshi at construction. The ArchiveMessage list and the Direction
 * values are handled by whatever adapters that Moshi has registered. fromJson gathers values into
 * locals in any key order and builds the response after endObject. toJson writes every key in a
 * fixed order and passes null optional values to their adapters.
 */
package com.walletconnect.android.archive.network.model.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.walletconnect.android.internal.common.model.ArchiveMessage

class MessagesResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MessagesResponse>() {

    /**
     * Positions 0 to 3 here are the cases matched in fromJson. Reordering these names without
     * changing the branches would assign values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "topic",
        "nextId",
        "messages",
        "direction"
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "topic")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "nextId")

    private val nullableListOfArchiveMessageAdapter: JsonAdapter<List<ArchiveMessage>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ArchiveMessage::class.java),
            emptySet(), "messages")

    private val nullableDirectionAdapter: JsonAdapter<Direction?> =
        moshi.adapter(Direction::class.java, emptySet(), "direction")

    override fun fromJson(reader: JsonReader): MessagesResponse {
        var topic: String? = null
        var nextId: String? = null
        var messages: List<ArchiveMessage>? = null
        var direction: Direction? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // topic is non-nullable, so an explicit null throws here and a key that never
                // appears throws after the loop.
                0 -> topic = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "topic", "topic", reader)
                // Optional fields accept null and also stay null when their key never appears. For
                // example, {"topic":"t"} yields nextId, messages and direction all null.
                1 -> nextId = nullableStringAdapter.fromJson(reader)
                2 -> messages = nullableListOfArchiveMessageAdapter.fromJson(reader)
                3 -> direction = nullableDirectionAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MessagesResponse(
            topic = topic ?: throw Util.missingProperty("topic", "topic", reader),
            nextId = nextId,
            messages = messages,
            direction = direction
        )
    }

    override fun toJson(writer: JsonWriter, value_: MessagesResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("topic")
        stringAdapter.toJson(writer, value_.topic)
        writer.name("nextId")
        nullableStringAdapter.toJson(writer, value_.nextId)
        writer.name("messages")
        nullableListOfArchiveMessageAdapter.toJson(writer, value_.messages)
        writer.name("direction")
        nullableDirectionAdapter.toJson(writer, value_.direction)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(MessagesResponse)"
    }
}
