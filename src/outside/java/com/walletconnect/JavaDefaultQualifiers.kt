package com.walletconnect

/**
 * Holds a nullability qualifier, the qualifier applicability types it applies to
 * and whether the definitely-not-null case applies.
 */
internal data class JavaDefaultQualifiers(
    val nullabilityQualifier: NullabilityQualifierInfo,
    val qualifierApplicabilityTypes: Collection<QualifierApplicabilityType>,
    val definitelyNotNull: Boolean = nullabilityQualifier.level == NullabilityLevel.NOT_NULL,
)
