/*
 * Koin module holding one AttestationVerifier, built from two injected dependencies and not
 * created eagerly at start.
 */
package com.walletconnect

import org.koin.dsl.module

fun createVerifyModule() = module(createdAtStart = false) {
    single { AttestationVerifier(get(), get()) }
}
