package com.dallavan.wallet.main.find.dex.quotes

/** The page the DEX quotes tab opens on. */
enum class QuotesType {
    QUOTES, RANKING
}
