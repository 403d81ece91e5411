/*
 * Mutable holder for the api and support strings, both empty by default.
 */
package com.dallavan.wallet.model.response

class ApiConfig {
    var api: String = ""
    var support: String = ""
}
