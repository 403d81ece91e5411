/*
 * Holds one mutable flag, txpush, for a wallet configuration update.
 */
package com.dallavan.wallet.model.body.wallet

class UpdateWalletConfigBody(var txpush: Boolean)
