package com.dallavan.wallet.model.response.transfer.ethereum

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.dallavan.wallet.util.BigDecimalUtil

/**
 * Ethereum gas object.
 *
 * @property feelist  gas list
 * @property slow the fee of slow gas.
 * @property average gas price of mean
 * @property fast gas price of fast mining
 * @property limit_min the min limit gas
 * @property limit_max the max limit gas
 * @property token_limit the token max limit gas
 * @property gas_price price of gas
 */
@JsonClass(generateAdapter = true)
class EthGasInfoV2 : Parcelable {

    var feelist: MutableList<EthGasPriceItem>?  = mutableListOf()
    var slow: String = "0"
    var average: String = "0"
    var fast: String = "0"
    var limit_min: String = "0"
    var limit_max: String  = "0"
    /**
     * Used when no token_limit arrives in JSON or parcel; a fresh object always starts at 60000,
     * not "0".
     */
    var token_limit: String  = "60000"
    var gas_price: String = "0"
    var congestion:Boolean =false


    override fun toString(): String {
        return "EthGasInfoV2(feelist=$feelist, slow='$slow', average='$average', fast='$fast', limit_min='$limit_min', limit_max='$limit_max', congestion=$congestion, token_limit='$token_limit', gas_price='$gas_price')"
    }


    /**
     * return the slow gas fees
     * @param precision int precision
     * @return string
     */
    fun slowGwei(precision: Int): String {
        // slow is in wei; BigDecimalUtil converts it to gwei at the requested precision.
        return BigDecimalUtil.weiToGwei(slow, precision)
    }
    /**
     * return the average gas fees
     * @param precision int precision
     * @return string
     */
    fun averageGwei(precision: Int): String {
        return BigDecimalUtil.weiToGwei(average, precision)
    }

    /**
     * return the fast gas fees
     * @param precision int precision
     * @return string
     */
    fun fastGwei(precision: Int): String {
        return BigDecimalUtil.weiToGwei(fast, precision)
    }



    constructor()
    /**
     * Fields are read in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later value. feelist and gas_price are not parceled, so after
     * unparceling they keep their defaults.
     */
    constructor(parcel: Parcel) : this() {
        // toString() on a null read yields the text "null" rather than a null field.
        slow = parcel.readString().toString()
        average = parcel.readString().toString()
        fast = parcel.readString().toString()
        limit_min = parcel.readString().toString()
        limit_max = parcel.readString().toString()
        // Congestion travels as one byte: 1 for true, 0 for false.
        congestion = parcel.readByte() != 0.toByte()
        token_limit = parcel.readString().toString()
    }
    override fun describeContents(): Int { return 0 }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(slow)
        parcel.writeString(average)
        parcel.writeString(fast)
        parcel.writeString(limit_min)
        parcel.writeString(limit_max)
        parcel.writeByte((if (congestion) 1 else 0).toByte())
        parcel.writeString(token_limit)
    }

    companion object CREATOR : Parcelable.Creator<EthGasInfoV2> {
        override fun createFromParcel(parcel: Parcel): EthGasInfoV2 { return EthGasInfoV2(parcel) }
        override fun newArray(size: Int): Array<EthGasInfoV2?> { return arrayOfNulls(size) }
    }

}
