/*
 * Holds one message's fields as mutable properties, each defaulting to empty text, false or zero.
 */
package com.dallavan.wallet.model.response.message

class SystemMessageItem {
    var id: String = ""
    var w_id: String = ""
    var lang: String = ""
    var title: String = ""
    var msg: String = ""
    var url: String = ""
    var r: Boolean = false
    var time: Long = 0L
}
