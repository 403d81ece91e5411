package com.walletconnect

/**
 * Container that stores [ParameterDescriptor] data.
 *
 * @property descriptor the descriptor for this container, or `null`.
 * @property parametersInfo list of contained parameters.
 */
internal class ParameterContainer(
    val descriptor: ParameterDescriptor? = null,
    val parametersInfo: List<ParameterDescriptor> = emptyList()
)
