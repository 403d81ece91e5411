package com.walletconnect

import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import java.util.Locale

/** Help page on a coin's reserve or staking rules ("learn more"), on the wallet's web site. */
object HybridUrlBuilder {
    @JvmStatic
    fun build(tokenItem: TokenItem?): String {
        // Coins with an article of their own; any other coin opens the staking section.
        val page = when (tokenItem?.type?.uppercase(Locale.ROOT)) {
            "ALGO" -> "articles/7206854471439-ALGO-Algorand-"
            "DOT" -> "articles/7206855837071-DOT-Polkadot-"
            "KSM" -> "articles/7206839611023-KSM-Kusama-"
            "ONT" -> "articles/7206880474255-ONT-Ontology-"
            "LUNC" -> "articles/7206872066319-LUNC-Terra-Classic-"
            "VET" -> "articles/7206881137935-VET-VeChain-"
            "XLM" -> "articles/7206854617103-XLM-Stellar-"
            "XRP" -> "articles/7206880834831-XRP-Ripple-"
            "XTZ" -> "articles/7206880179343-XTZ-Tezos-"
            else -> "sections/7198893668751"
        }
        return BaseUrlConfig.config.getBaseUrl() + "/hc/" + page
    }
}
