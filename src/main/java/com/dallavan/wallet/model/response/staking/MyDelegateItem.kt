/*
 * Pairs a nullable validator with a nullable staking record.
 */
package com.dallavan.wallet.model.response.staking

class MyDelegateItem {
    var validator: Validator? = null
    var staking: Staking? = null
}
