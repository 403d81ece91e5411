/*
 * Turns auth payload parameters into a Cacao payload, then into a CAIP-122 message string, using
 * Ethereum as the default chain name.
 */
package com.walletconnect

import com.walletconnect.android.internal.common.signing.cacao.Cacao
import com.walletconnect.android.internal.common.signing.cacao.Issuer
import com.walletconnect.android.internal.common.signing.cacao.toCAIP122Message
import com.walletconnect.auth.common.model.PayloadParams

fun PayloadParams.toCaip122Message(iss: Issuer, chainName: String = "Ethereum"): String =
    this.toCacaoPayload(iss).toCAIP122Message(chainName)

/**
 * Arguments are positional, so their order must match the Cacao.Payload constructor, with the
 * issuer value first.
 */
fun PayloadParams.toCacaoPayload(iss: Issuer): Cacao.Payload =
    Cacao.Payload(iss.value, c(), a(), l(), g(), `e`(), `f`(), `d`(), j(),  `h`(), `i`())

fun v63.toSigningRequest(): vz4 = vz4(a(), `c`().a(), `b`().b())
