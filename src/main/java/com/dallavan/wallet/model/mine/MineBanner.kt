package com.dallavan.wallet.model.mine

/**
 * Banners on the "mine" page: pic is the image url, jumpLink the page opened on a tap.
 */
data class MineBanner(val data: List<Banner>? = null)
