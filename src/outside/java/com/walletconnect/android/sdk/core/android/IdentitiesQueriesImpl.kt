/*
 * Looks up and inserts identity-to-account rows through an SQL driver. The insert writes a row and
 * then calls notifyQueries with the shared getAccountIdByIdentity list, which
 * GetAccountIdByIdentityQuery also passes to its base Query, so queries tied to that list are told
 * about the change.
 */
package com.walletconnect.android.sdk.core.android

import com.walletconnect.Query
import com.walletconnect.SqlCursor
import com.walletconnect.SqlDriver
import com.walletconnect.TransacterImpl
import com.walletconnect.android.sdk.storage.data.dao.IdentitiesQueries
import com.walletconnect.copyOnWriteList

internal class IdentitiesQueriesImpl(
    private val database: AndroidCoreDatabaseImpl,
    private val driver: SqlDriver
) : TransacterImpl(driver), IdentitiesQueries {

    override fun getAccountIdByIdentity(identity: String): Query<String> {
        // The mapper reads column 0 (accountId) and asserts it is non-null, so a null value
        // throws.
        return GetAccountIdByIdentityQuery(identity) { cursor ->
            cursor.getString(0)!!
        }
    }

    override fun insertOrAbortIdentity(identity: String, accountId: String) {
        // With OR ABORT, a constraint conflict fails this statement, so notifyQueries below is not
        // reached.
        driver.execute(
            identifier = -1162611636,
            sql = """
            |INSERT OR ABORT INTO Identities(identity, accountId)
            |VALUES (?, ?)
            """.trimMargin(),
            parameters = 2
        ) {
            bindString(1, identity)
            bindString(2, accountId)
        }
        // Uses the same identifier as the execute call above.
        notifyQueries(-1162611636) { database.identitiesQueries.getGetAccountIdByIdentity }
    }

    inner class GetAccountIdByIdentityQuery<out T : Any>(
        val identity: String,
        mapper: (SqlCursor) -> T
    ) : Query<T>(getGetAccountIdByIdentity, mapper) {
        override fun execute(): SqlCursor {
            return driver.executeQuery(
                identifier = -2038262995,
                sql = """
                |SELECT accountId
                |FROM Identities
                |WHERE identity = ?
                """.trimMargin(),
                parameters = 1
            ) {
                // Binds the identity to the single placeholder; indices start at 1.
                bindString(1, identity)
            }
        }

        override fun toString(): String =
            "Identities.sq:getAccountIdByIdentity"
    }

    private val getAccountIdByIdentity: MutableList<Query<*>> = copyOnWriteList()

    /**
     * Exposes the private list so that notifyQueries can reach it through
     * database.identitiesQueries.
     */
    internal val getGetAccountIdByIdentity: MutableList<Query<*>>
        get() = getAccountIdByIdentity
}
