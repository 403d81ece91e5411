package com.walletconnect

/**
 * The TRX resources that can be delegated (res/trx/stake20/delegated/resources); no caller reads
 * its fields.
 */
class DelegatedResources
