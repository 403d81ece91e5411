/*
 * A named link with a logo and a URL.
 */
package com.dallavan.wallet.mode.cmc

data class Link(var name: String, var logo: String, var url: String)
