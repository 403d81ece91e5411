package com.walletconnect

/**
 * The arguments of delegating a TRX resource (res/trx/stake20/delegated/args); no caller reads
 * its fields.
 */
class DelegatedArgs
