/*
 * Pairs a list of main-chain coin names with a list of token items, both non-null and set by the
 * constructor.
 */
package com.dallavan.wallet.model.response.wallet.coinmanage

class DisplayTokens {
    var mainChainCoins: List<String>
    var tokenItems: List<TokenItem>

    constructor(mainChainCoins: List<String>, tokenItems: List<TokenItem>) {
        this.mainChainCoins = mainChainCoins
        this.tokenItems = tokenItems
    }

}
