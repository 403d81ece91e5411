package com.walletconnect

/**
 * A source for image data to load.
 */
interface ImageRequestSource {
    suspend fun load(): AbstractBase

    /**
     * Constructs instances of [ImageRequestSource].
     */
    fun interface Factory<T : Any> {
        /**
         * The return type is nullable, so callers must handle a null source for the given data.
         */
        fun create(data: T, options: Options, imageLoader: ScopeHolder): ImageRequestSource?
    }
}
