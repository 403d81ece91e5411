/*
 * Holds one flag, is_validator, which is false until it is set.
 */
package com.dallavan.wallet.model.response.staking.node

class Status {
    var is_validator: Boolean = false
}
