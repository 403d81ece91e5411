/*
 * Holds immutable attributes of a Java type's use: how it is used, its flexibility, whether it is
 * raw, whether it is an annotation parameter, the type parameters already visited, and a default
 * type. Each add and with method returns a modified copy made by the data class copy, and the
 * original stays unchanged.
 */
package com.walletconnect

data class JavaTypeAttributes(
    override val howThisTypeIsUsed: TypeUsage,
    val flexibility: Flexibility = Flexibility.INFLEXIBLE,
    val isRaw: Boolean = false,
    val isForAnnotationParameter: Boolean = false,
    override val visitedTypeParameters: Set<TypeParameter>? = null,
    override val defaultType: SimpleType? = null,
) : TypeAttributes(howThisTypeIsUsed, visitedTypeParameters, defaultType) {

    /**
     * A null set becomes a one-element set. Otherwise the parameter joins a new set, so {A} plus B
     * gives {A, B}.
     */
    override fun addTypeParameter(typeParameter: TypeParameter): JavaTypeAttributes =
      copy(visitedTypeParameters = if (visitedTypeParameters != null) visitedTypeParameters + typeParameter else setOf(typeParameter))

    override fun withDefaultType(defaultType: SimpleType?): JavaTypeAttributes = copy(defaultType = defaultType)

    fun withFlexibility(flexibility: Flexibility): JavaTypeAttributes = copy(flexibility = flexibility)
    fun withIsRaw(isRaw: Boolean): JavaTypeAttributes = copy(isRaw = isRaw)

    // visitedTypeParameters takes no part in equality or hashing.
    override fun equals(other: Any?): Boolean {
        if (other !is JavaTypeAttributes) return false
        return other.defaultType == defaultType &&
            other.howThisTypeIsUsed == howThisTypeIsUsed &&
            other.flexibility == flexibility &&
            other.isRaw == isRaw &&
            other.isForAnnotationParameter == isForAnnotationParameter
    }

    /**
     * Hashes the same five fields that equals compares, so equal attributes hash alike.
     */
    override fun hashCode(): Int {
        // defaultType may be null, and Kotlin's hashCode on null gives 0.
        var result = defaultType.hashCode()
        // Each step sets result to 32 times result plus the field hash. For example, 2 with a hash
        // of 5 gives 2 + 62 + 5 = 69.
        result += 31 * result + howThisTypeIsUsed.hashCode()
        result += 31 * result + flexibility.hashCode()
        result += 31 * result + if (isRaw) 1 else 0
        result += 31 * result + if (isForAnnotationParameter) 1 else 0
        return result
    }
}
