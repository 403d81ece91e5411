/*
 * Pairs a recommended validator with a status flag.
 */
package com.dallavan.wallet.model.response.staking.node

import com.dallavan.wallet.model.response.staking.Validator

class RecommendNode {
    var status: Status? = null
    var validator: Validator? = null
}
