package com.walletconnect

/** A server refusal keeps its message (see ErrorMapper), so it is a MessageException. */
typealias ServerException = MessageException
