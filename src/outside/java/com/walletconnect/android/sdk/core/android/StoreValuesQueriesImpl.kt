/*
 * Runs the SQL for the StoreValues table through a driver: reading one value by store id and key,
 * reading all values of a store, checking that a value is absent, and deleting, inserting and
 * updating rows. Each read returns a Query whose private inner class runs its SELECT in execute
 * and turns each cursor row into a result through a mapper. Each write runs its statement, then
 * passes the three listener lists, reached through database.storeValuesQueries, to notifyQueries.
 */
package com.walletconnect.android.sdk.core.android

import com.walletconnect.SqlCursor
import com.walletconnect.SqlDriver
import com.walletconnect.Query
import com.walletconnect.TransacterImpl
import com.walletconnect.android.sdk.storage.data.dao.sync.GetStoreValueByStoreIdAndKey
import com.walletconnect.android.sdk.storage.data.dao.sync.GetStoreValuesByStoreId
import com.walletconnect.android.sdk.storage.data.dao.sync.StoreValuesQueries
import com.walletconnect.copyOnWriteList

internal class StoreValuesQueriesImpl(
    private val database: AndroidCoreDatabaseImpl,
    private val driver: SqlDriver,
) : TransacterImpl(driver), StoreValuesQueries {
  /**
   * The mapper gets the columns in SELECT order (key, value, timestamp), and each !! throws if
   * that column reads null.
   */
  override fun <T : Any> getStoreValueByStoreIdAndKey(
      storeId: Long,
      key: String,
      mapper: (
          key: String,
          value_: String,
          timestamp: Long,
      ) -> T,
  ): Query<T> = GetStoreValueByStoreIdAndKeyQuery(storeId, key) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!
    )
  }

  /**
   * Uses the generic overload with a mapper that builds the generated row type.
   */
  override fun getStoreValueByStoreIdAndKey(storeId: Long, key: String): Query<GetStoreValueByStoreIdAndKey> {
    return getStoreValueByStoreIdAndKey(storeId, key) { key, value_, timestamp ->
      GetStoreValueByStoreIdAndKey(key, value_, timestamp)
    }
  }

  override fun <T : Any> getStoreValuesByStoreId(storeId: Long, mapper: (key: String, value_: String, timestamp: Long) -> T): Query<T> = GetStoreValuesByStoreIdQuery(storeId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!
    )
  }

  override fun getStoreValuesByStoreId(storeId: Long): Query<GetStoreValuesByStoreId> {
    return getStoreValuesByStoreId(storeId) { key, value_, timestamp ->
      GetStoreValuesByStoreId(key, value_, timestamp)
    }
  }

  /**
   * Column 0 holds the result of SELECT NOT EXISTS, which is 1 when no row matches, so the Query
   * yields true for an absent pair; an empty table gives true.
   */
  override fun doesStoreValueNotExists(storeId: Long, key: String): Query<Boolean> = DoesStoreValueNotExistsQuery(storeId, key) { cursor ->
    cursor.getLong(0)!! == 1L
  }

  override fun deleteStoreValue(storeId: Long, key: String) {
    // The same integer identifier goes to notifyQueries below, and the bind indices start at 1 and
    // follow the order of the placeholders.
    driver.execute(845266269, """DELETE FROM StoreValues
        |WHERE storeId = ? AND key = ?""".trimMargin(), 2) {
      bindLong(1, storeId)
      bindString(2, key)
    }
    // A delete can change the results of all three reads, so all three listener lists are passed.
    notifyQueries(845266269, {database.storeValuesQueries.getStoreValueByStoreIdAndKey +
        database.storeValuesQueries.doesStoreValueNotExists +
        database.storeValuesQueries.getStoreValuesByStoreId})
  }

  override fun insertOrAbortStoreValue(
      storeId: Long,
      key: String,
      value_: String,
      timestamp: Long
  ) {
    // OR ABORT makes a conflicting row fail the statement instead of replacing the stored row.
    driver.execute(-1005312062, """
    |INSERT OR ABORT INTO StoreValues(storeId, key, value, timestamp)
    |VALUES (?, ?, ?, ?)
  """.trimMargin(), 4) {
      bindLong(1, storeId)
      bindString(2, key)
      bindString(3, value_)
      bindLong(4, timestamp)
    }
    notifyQueries(-1005312062, {database.storeValuesQueries.getStoreValueByStoreIdAndKey +
        database.storeValuesQueries.doesStoreValueNotExists +
        database.storeValuesQueries.getStoreValuesByStoreId})
  }

  /**
   * The parameters bind in placeholder order, so value and timestamp from SET come before storeId
   * and key from WHERE.
   */
  override fun updateStoreValue(value_: String, timestamp: Long, storeId: Long, key: String) {
    driver.execute(1082434299, """
    |UPDATE OR ABORT StoreValues
    |SET value = ?, timestamp = ?
    |WHERE storeId = ? AND key = ?
  """.trimMargin(), 4) {
      bindString(1, value_)
      bindLong(2, timestamp)
      bindLong(3, storeId)
      bindString(4, key)
    }
    notifyQueries(1082434299, {database.storeValuesQueries.getStoreValueByStoreIdAndKey +
        database.storeValuesQueries.doesStoreValueNotExists +
        database.storeValuesQueries.getStoreValuesByStoreId})
  }

  /**
   * Passing getStoreValueByStoreIdAndKey to Query ties this query to the same list that the writes
   * hand to notifyQueries.
   */
  private inner class GetStoreValueByStoreIdAndKeyQuery<out T : Any>(
      val storeId: Long,
      val key: String,
      mapper: (SqlCursor) -> T,
  ) : Query<T>(getStoreValueByStoreIdAndKey, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-1930579383, """
    |SELECT key, value, timestamp
    |FROM StoreValues
    |WHERE storeId = ? AND key = ?
  """.trimMargin(), 2) {
      bindLong(1, storeId)
      bindString(2, key)
    }

    override fun toString(): String = "StoreValues.sq:getStoreValueByStoreIdAndKey"
  }

  private inner class GetStoreValuesByStoreIdQuery<out T : Any>(
      val storeId: Long,
      mapper: (SqlCursor) -> T,
  ) : Query<T>(getStoreValuesByStoreId, mapper) {
    /**
     * Filters only on storeId, so it can return zero or many rows.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-192632490, """
    |SELECT key, value, timestamp
    |FROM StoreValues
    |WHERE storeId = ?
  """.trimMargin(), 1) {
      bindLong(1, storeId)
    }

    override fun toString(): String = "StoreValues.sq:getStoreValuesByStoreId"
  }

  private inner class DoesStoreValueNotExistsQuery<out T : Any>(
      val storeId: Long,
      val key: String,
      mapper: (SqlCursor) -> T,
  ) : Query<T>(doesStoreValueNotExists, mapper) {
    /**
     * LIMIT 1 stops the inner scan at the first match, because only existence matters.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-942421980, """
    |SELECT NOT EXISTS (
    |    SELECT 1
    |    FROM StoreValues
    |    WHERE storeId = ? AND key = ?
    |    LIMIT 1
    |)
    """.trimMargin(), 2) {
      bindLong(1, storeId)
      bindString(2, key)
    }

    override fun toString(): String = "StoreValues.sq:doesStoreValueNotExists"
  }

  /**
   * The list for each read query is shared between the Query constructors and the notifyQueries
   * calls in the writes.
   */
  internal val getStoreValueByStoreIdAndKey: MutableList<Query<*>> = copyOnWriteList()

  internal val getStoreValuesByStoreId: MutableList<Query<*>> = copyOnWriteList()

  internal val doesStoreValueNotExists: MutableList<Query<*>> = copyOnWriteList()
}
