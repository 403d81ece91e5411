/*
 * Builds an HTTP Basic header value: "username:password" encoded in the given charset, then
 * Base64, after "Basic ".
 */
package com.walletconnect

import java.nio.charset.Charset

object BasicAuth {
    @JvmStatic
    fun basicAuthHeader(username: String, password: String, charset: Charset): String {
        val usernameAndPassword = "$username:$password"
        return "Basic " + usernameAndPassword.encode(charset = charset).base64()
    }
}
