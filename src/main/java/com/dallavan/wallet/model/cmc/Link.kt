/*
 * Describes one link by its name, logo and URL strings.
 */
package com.dallavan.wallet.model.cmc

data class Link(
    var name: String,
    var logo: String,
    var url: String
)
