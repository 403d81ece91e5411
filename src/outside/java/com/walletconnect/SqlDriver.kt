package com.walletconnect

import java.io.Closeable

/**
 * Central interface to access a platform specific SQL database.
 */
interface SqlDriver : Closeable {
    /**
     * Implementations supply version, create and migrate; the driver declares no order in which
     * create or migrate get called.
     */
    interface Schema {
        /** The version of this schema. */
        val version: Int
        /** Method for creating this schema. */
        fun create(driver: SqlDriver)
        /** Method for migrating this schema. */
        fun migrate(
            driver: SqlDriver,
            oldVersion: Int,
            newVersion: Int,
        )
    }

    /**
     * Executes a statement as defined by the [sql] parameter.
     *
     * @param identifier an identifier for which prepared statement to use for this query, useful
     * when caching queries for future use. Can be null if no caching will be used.
     * @param sql the statement to be executed
     * @param parameters the number of query parameters
     * @param binders if non-null, called on a [SqlPreparedStatement] for the implementers of
     * [SqlDriver]
     */
    fun execute(
        identifier: Int?,
        sql: String,
        parameters: Int,
        binders: ((SqlPreparedStatement) -> Unit)? = null,
    ): Unit

    /**
     * Executes a query as defined by the [sql] parameter.
     *
     * @param identifier an identifier for which prepared statement to use for this query, useful
     * when caching queries for future use. Can be null if no caching will be used.
     * @param sql the query to be executed
     * @param parameters the number of query parameters
     * @param binders if non-null, called on a [SqlPreparedStatement] for the implementers of
     * [SqlDriver]
     * @return a cursor over the query result.
     */
    fun executeQuery(
        identifier: Int?,
        sql: String,
        parameters: Int,
        binders: ((SqlPreparedStatement) -> Unit)? = null,
    ): SqlCursor

    /**
     * Creates a new transaction.
     *
     * @return a new transaction.
     */
    fun newTransaction(): Transacter.Transaction

    /**
     * @return the current transaction. `null` is returned if there is no current active transaction.
     */
    fun currentTransaction(): Transacter.Transaction?
}
