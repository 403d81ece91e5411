/*
 * Captures the generic map-of-SwitchAddrConfig type so Gson can rebuild it from JSON.
 */
package com.walletconnect

import com.google.gson.reflect.TypeToken

class CoinConfigMapTypeToken : TypeToken<Map<String?, SwitchAddrConfig?>?>()
