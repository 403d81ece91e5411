/*
 * Converts TokenItem objects to and from JSON objects using Moshi. Incoming keys are matched
 * against a fixed name table, and each value is read through a type-specific delegate adapter that
 * is looked up once, when the class is built. The values are then copied onto a new TokenItem.
 * Non-null properties keep the TokenItem default when their key is missing. The four nullable
 * properties are overwritten only when their key appears, so an explicit JSON null clears them.
 * Writing emits every property in a fixed order under the same keys.
 */
package com.dallavan.wallet.model.response.wallet.coinmanage

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Generated JsonAdapter for [TokenItem].
 */
@StabilityInferred(parameters = 0)
public class TokenItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TokenItem>() {
  /**
   * The order of these names fixes the index that selectName returns in fromJson. For example,
   * "net_name" is index 9 and lands in netName. Inserting or reordering a name means renumbering
   * every when branch that follows it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "symbol", "address", "name",
      "logo", "checked", "position", "isCustom", "chainId", "net_name", "multi_chain_name",
      "multi_chain_symbol", "isMultiChain", "balance", "decimal", "price", "balance_value",
      "add2HomeTime")

  /**
   * The trailing name only labels this lookup. This single adapter serves every non-null string
   * property, not just type.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  /**
   * Passes JSON null through unchanged. It is shared by logo, multi_chain_name and
   * multi_chain_symbol.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "logo")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "checked")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "decimal")

  /**
   * javaObjectType asks for the boxed Long, so a JSON null can be held for add2HomeTime.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "add2HomeTime")

  public override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("TokenItem").append(')') }

  public override fun fromJson(reader: JsonReader): TokenItem {
    // A null local means the key was not seen, which lets the final copy fall back to the object's
    // own default.
    var type: String? = null
    var symbol: String? = null
    var address: String? = null
    var name: String? = null
    var logo: String? = null
    var checked: Boolean? = null
    var position: String? = null
    var isCustom: Boolean? = null
    var chainId: String? = null
    var netName: String? = null
    var multiChainName: String? = null
    var multiChainSymbol: String? = null
    var isMultiChain: Boolean? = null
    var balance: String? = null
    var decimal: Int? = null
    var price: String? = null
    var balanceValue: String? = null
    var add2HomeTime: Long? = null
    // For nullable properties a null local cannot tell an absent key from an explicit null, so
    // these flags record that the key was present.
    var logoSet: Boolean = false
    var multiChainNameSet: Boolean = false
    var multiChainSymbolSet: Boolean = false
    var add2HomeTimeSet: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a non-null property throws a JsonDataException that names both the
        // property and the JSON key.
        0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        1 -> symbol = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("symbol", "symbol",
            reader)
        2 -> address = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("address",
            "address", reader)
        3 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        4 -> {
          logo = nullableStringAdapter.fromJson(reader)
          logoSet = true
        }
        5 -> checked = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("checked",
            "checked", reader)
        6 -> position = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("position",
            "position", reader)
        7 -> isCustom = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isCustom",
            "isCustom", reader)
        8 -> chainId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("chainId",
            "chainId", reader)
        // The first argument is the Kotlin property and the second is the JSON key, so the error
        // reports both netName and net_name.
        9 -> netName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("netName",
            "net_name", reader)
        10 -> {
          multiChainName = nullableStringAdapter.fromJson(reader)
          multiChainNameSet = true
        }
        11 -> {
          multiChainSymbol = nullableStringAdapter.fromJson(reader)
          multiChainSymbolSet = true
        }
        12 -> isMultiChain = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("isMultiChain", "isMultiChain", reader)
        13 -> balance = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("balance",
            "balance", reader)
        14 -> decimal = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("decimal",
            "decimal", reader)
        15 -> price = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price", "price",
            reader)
        16 -> balanceValue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "balanceValue", "balance_value", reader)
        17 -> {
          add2HomeTime = nullableLongAdapter.fromJson(reader)
          add2HomeTimeSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The unknown key and its whole value, including nested objects or arrays, are consumed,
          // so extra fields never fail parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The object is built with its no-argument constructor and then mutated. Given {"symbol":"X"},
    // type keeps its default and symbol becomes X.
    return TokenItem().apply {
        this.type = type ?: this.type
        this.symbol = symbol ?: this.symbol
        this.address = address ?: this.address
        this.name = name ?: this.name
        // With {"logo":null}, logoSet is true and logo is cleared to null. When the logo key is
        // absent, the default stays.
        if (logoSet) this.logo = logo
        this.checked = checked ?: this.checked
        this.position = position ?: this.position
        this.isCustom = isCustom ?: this.isCustom
        this.chainId = chainId ?: this.chainId
        this.netName = netName ?: this.netName
        if (multiChainNameSet) this.multiChainName = multiChainName
        if (multiChainSymbolSet) this.multiChainSymbol = multiChainSymbol
        this.isMultiChain = isMultiChain ?: this.isMultiChain
        this.balance = balance ?: this.balance
        this.decimal = decimal ?: this.decimal
        this.price = price ?: this.price
        this.balanceValue = balanceValue ?: this.balanceValue
        if (add2HomeTimeSet) this.add2HomeTime = add2HomeTime
    }
  }

  /**
   * Writes the keys in the same spellings used by options, so output read back through fromJson
   * lands on the same properties.
   */
  public override fun toJson(writer: JsonWriter, value_: TokenItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("symbol")
    stringAdapter.toJson(writer, value_.symbol)
    writer.name("address")
    stringAdapter.toJson(writer, value_.address)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("logo")
    // Nullable properties go to their adapter even when null. Whether the key then appears depends
    // on the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.logo)
    writer.name("checked")
    booleanAdapter.toJson(writer, value_.checked)
    writer.name("position")
    stringAdapter.toJson(writer, value_.position)
    writer.name("isCustom")
    booleanAdapter.toJson(writer, value_.isCustom)
    writer.name("chainId")
    stringAdapter.toJson(writer, value_.chainId)
    writer.name("net_name")
    stringAdapter.toJson(writer, value_.netName)
    writer.name("multi_chain_name")
    nullableStringAdapter.toJson(writer, value_.multiChainName)
    writer.name("multi_chain_symbol")
    nullableStringAdapter.toJson(writer, value_.multiChainSymbol)
    writer.name("isMultiChain")
    booleanAdapter.toJson(writer, value_.isMultiChain)
    writer.name("balance")
    stringAdapter.toJson(writer, value_.balance)
    writer.name("decimal")
    intAdapter.toJson(writer, value_.decimal)
    writer.name("price")
    stringAdapter.toJson(writer, value_.price)
    writer.name("balance_value")
    stringAdapter.toJson(writer, value_.balanceValue)
    writer.name("add2HomeTime")
    nullableLongAdapter.toJson(writer, value_.add2HomeTime)
    writer.endObject()
  }
}
