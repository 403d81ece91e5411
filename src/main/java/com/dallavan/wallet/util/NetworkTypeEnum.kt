package com.dallavan.wallet.util

/** The kind of network the device is on, as NetworkUtil reports it. */
enum class NetworkTypeEnum {
    TYPE_NONE,
    TYPE_WIFI,
    TYPE_2G,
    TYPE_3G,
    TYPE_4G,
    TYPE_5G,
    TYPE_OTHER
}
