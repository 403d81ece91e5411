/*
 * Holds a flat, immutable set of string values read from JSON. The entries fall into chain-named
 * values, dapp and transaction guides, and support, blog and social action values. Gson fills each
 * property from the key named in its annotation.
 */
package com.dallavan.wallet.model.response

import com.google.gson.annotations.SerializedName

/**
 * Every key matches its property name, so renaming a property keeps the JSON key it reads. No
 * parameter has a default, so constructing this directly requires all twenty-five strings.
 */
data class Articles(
    @SerializedName("algo")
    val algo: String,
    @SerializedName("dot")
    val dot: String,
    @SerializedName("guideUrl")
    val guideUrl: String,

    @SerializedName("riskWarning")
    val riskWarning: String,
    @SerializedName("howToFavoriteDapp")
    val howToFavoriteDapp: String,
    @SerializedName("howToUseDapp")
    val howToUseDapp: String,
    @SerializedName("howToUseDappBrowser")
    val howToUseDappBrowser: String,
    @SerializedName("ksm")
    val ksm: String,
    @SerializedName("ont")
    val ont: String,
    @SerializedName("speedOrCancelTxUrl")
    val speedOrCancelTxUrl: String,
    @SerializedName("stakingDescUrl")
    val stakingDescUrl: String,
    @SerializedName("terraClassic")
    val terraClassic: String,
    @SerializedName("vet")
    val vet: String,
    @SerializedName("xlm")
    val xlm: String,
    @SerializedName("xrp")
    val xrp: String,
    @SerializedName("xtz")
    val xtz: String,

    @SerializedName("customerService")
    val customerService: String,
    @SerializedName("blogUrl")
    val blogUrl: String,
    @SerializedName("coinFeedback")
    val coinFeedback: String,
    @SerializedName("helpCenter")
    val helpCenter: String,
    @SerializedName("explorer")
    val explorer: String,
    @SerializedName("facebookAction")
    val facebookAction: String,
    @SerializedName("twitterAction")
    val twitterAction: String,
    @SerializedName("telegramAction")
    val telegramAction: String,
    @SerializedName("mediumAction")
    val mediumAction: String
)
