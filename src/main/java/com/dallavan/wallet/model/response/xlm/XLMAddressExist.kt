/*
 * Carries a single flag for whether an address exists, false by default.
 */
package com.dallavan.wallet.model.response.xlm

class XLMAddressExist {
    var exist: Boolean = false
}
