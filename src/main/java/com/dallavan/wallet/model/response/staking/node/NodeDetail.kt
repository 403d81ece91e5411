/*
 * Joins one validator's details with its staking record.
 */
package com.dallavan.wallet.model.response.staking.node

import com.dallavan.wallet.model.response.staking.Staking
import com.dallavan.wallet.model.response.staking.Validator

class NodeDetail {
    var validator: Validator? = null
    var staking: Staking? = null
}
