/*
 * Fetch result holding an image source, an optional MIME type and its data origin, with
 * value-based equality.
 */
package com.walletconnect

public class SourceBody constructor(
    public val source: ImageInput,
    public val mimeType: String?,
    public val dataSource: DataOrigin
) : FetchOutput() {

    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SourceBody) return false
        // dataSource is compared by identity, while source and mimeType use equals.
        return source == other.source && mimeType == other.mimeType && dataSource === other.dataSource
    }

    public override fun hashCode(): Int {
        // The three hashes are combined with factor 31, and a null mimeType counts as 0.
        return 31 * (31 * source.hashCode() + (mimeType?.hashCode() ?: 0)) + dataSource.hashCode()
    }
}
