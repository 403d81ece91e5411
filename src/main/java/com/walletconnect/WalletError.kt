package com.walletconnect

/** An error shown with one of the app's strings (see ErrorMapper). */
typealias WalletError = ResErrorException
