package com.walletconnect

/**
 * Variance of a type: [INVARIANT], [IN] or [OUT].
 */
public enum class Variance {
    /**
     * Type used exactly as declared, with no substitution.
     */
    INVARIANT,

    IN,

    OUT,
}
