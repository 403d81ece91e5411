/*
 * Callback reporting either a response or an IOException for a call.
 */
package com.walletconnect

import java.io.IOException

interface HttpCallback {

    @Throws(IOException::class)
    fun onResponse(call: Call?, response: Response)

    fun onFailure(call: Call?, e: IOException)
}
