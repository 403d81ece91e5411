/*
 * Reads and writes rows of a Stores table through a SqlDriver, where each row links an accountId
 * and name to a symKey and topic. Each read method returns a Query object whose SQL runs only when
 * it is executed, and its cursor columns are mapped by position into the caller's type. Each kind
 * of query is tied to its own listener list field. After insertOrAbortStore writes a row, it
 * notifies all six of those lists so that observed queries can re-run.
 */
package com.walletconnect.android.sdk.core.android

import com.walletconnect.Query
import com.walletconnect.SqlCursor
import com.walletconnect.SqlDriver
import com.walletconnect.TransacterImpl
import com.walletconnect.android.sdk.storage.data.dao.sync.Stores
import com.walletconnect.android.sdk.storage.data.dao.sync.StoresQueries
import com.walletconnect.copyOnWriteListOf

internal class StoresQueriesImpl(
  private val database: AndroidCoreDatabaseImpl,
  private val driver: SqlDriver,
) : TransacterImpl(driver), StoresQueries {
  /**
   * One list per query kind; each Query of that kind is built with its list, and
   * insertOrAbortStore passes all six lists to notifyQueries after a write.
   */
  internal val getStoresByAccountId: MutableList<Query<*>> = copyOnWriteListOf()

  internal val getStoreIdByAccountIdAndName: MutableList<Query<*>> = copyOnWriteListOf()

  internal val getStoreTopicByAccountIdAndName: MutableList<Query<*>> = copyOnWriteListOf()

  internal val getStoreByTopic: MutableList<Query<*>> = copyOnWriteListOf()

  internal val getAllTopics: MutableList<Query<*>> = copyOnWriteListOf()

  internal val doesStoreNotExists: MutableList<Query<*>> = copyOnWriteListOf()

  /**
   * The mapper reads columns 0 to 4 in the SELECT's order (id, accountId, name, symKey, topic),
   * and each !! throws if a column comes back null.
   */
  override fun <T : Any> getStoresByAccountId(accountId: String, mapper: (
    id: Long,
    accountId: String,
    name: String,
    symKey: String,
    topic: String,
  ) -> T): Query<T> = GetStoresByAccountIdQuery(accountId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!
    )
  }

  /**
   * Uses the mapper overload with a lambda that builds the Stores row type field for field, so
   * both overloads share one SQL path.
   */
  override fun getStoresByAccountId(accountId: String): Query<Stores> = getStoresByAccountId(accountId) { id, accountId_, name, symKey, topic ->
    Stores(
      id,
      accountId_,
      name,
      symKey,
      topic
    )
  }

  override fun <T : Any> getStoreByTopic(topic: String, mapper: (
    id: Long,
    accountId: String,
    name: String,
    symKey: String,
    topic: String,
  ) -> T): Query<T> = GetStoreByTopicQuery(topic) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!
    )
  }

  override fun getStoreByTopic(topic: String): Query<Stores> = getStoreByTopic(topic) { id, accountId, name, symKey, topic_ ->
    Stores(
      id,
      accountId,
      name,
      symKey,
      topic_
    )
  }

  /**
   * Column 0 is the only selected column, id, read as a non-null Long.
   */
  override fun getStoreIdByAccountIdAndName(accountId: String, name: String): Query<Long> = GetStoreIdByAccountIdAndNameQuery(accountId, name) { cursor ->
    cursor.getLong(0)!!
  }

  override fun getStoreTopicByAccountIdAndName(accountId: String, name: String): Query<String> = GetStoreTopicByAccountIdAndNameQuery(accountId, name) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * This query takes no arguments, so it is built as a plain Query with its SQL inline instead of
   * through a dedicated inner class.
   */
  override fun getAllTopics(): Query<String> = Query(-402681346, getAllTopics, driver, "Stores.sq", "getAllTopics", """
  |SELECT topic
  |FROM Stores
  """.trimMargin()) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * SELECT NOT EXISTS yields the integer 1 when no row matches and 0 otherwise, so true means no
   * store has this accountId and name; for example, an empty table gives 1 and so true.
   */
  override fun doesStoreNotExists(accountId: String, name: String): Query<Boolean> = DoesStoreNotExistsQuery(accountId, name) { cursor ->
    cursor.getLong(0)!! == 1L
  }

  override fun insertOrAbortStore(
    accountId: String,
    name: String,
    symKey: String,
    topic: String,
  ) {
    // With INSERT OR ABORT, a constraint conflict aborts the statement and raises an error, so the
    // notifyQueries call below is not reached for a failed insert.
    driver.execute(-1783935364, """
        |INSERT OR ABORT INTO Stores(accountId, name, symKey, topic)
        |VALUES (?, ?, ?, ?)
        """.trimMargin(), 4) {
          bindString(1, accountId)
          bindString(2, name)
          bindString(3, symKey)
          bindString(4, topic)
        }
    // Every read query here selects from Stores, so a new row can change any of their results and
    // all six listener lists are notified.
    notifyQueries(-1783935364) {
      database.storesQueries.getStoreIdByAccountIdAndName +
          database.storesQueries.getStoreByTopic +
          database.storesQueries.getAllTopics +
          database.storesQueries.getStoresByAccountId +
          database.storesQueries.getStoreTopicByAccountIdAndName +
          database.storesQueries.doesStoreNotExists
    }
  }

  /**
   * An inner class so it can use the outer driver and the getStoresByAccountId listener list;
   * execute binds accountId to the single placeholder.
   */
  inner class GetStoresByAccountIdQuery<out T : Any>(public val accountId: String, mapper: (SqlCursor) -> T) : Query<T>(getStoresByAccountId, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(454183256, """
    |SELECT id, accountId, name, symKey, topic
    |FROM Stores
    |WHERE accountId = ?
    """.trimMargin(), 1) {
      bindString(1, accountId)
    }

    public override fun toString(): String = "Stores.sq:getStoresByAccountId"
  }

  inner class GetStoreByTopicQuery<out T : Any>(public val topic: String, mapper: (SqlCursor) -> T) : Query<T>(getStoreByTopic, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-556632962, """
    |SELECT id, accountId, name, symKey, topic
    |FROM Stores
    |WHERE topic = ?
    """.trimMargin(), 1) {
      bindString(1, topic)
    }

    public override fun toString(): String = "Stores.sq:getStoreByTopic"
  }

  /**
   * Binds accountId and name to placeholders 1 and 2, which must match their order in the WHERE
   * clause.
   */
  inner class GetStoreIdByAccountIdAndNameQuery<out T : Any>(public val accountId: String, public val name: String, mapper: (SqlCursor) -> T) :
      Query<T>(getStoreIdByAccountIdAndName, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-592408826, """
    |SELECT id
    |FROM Stores
    |WHERE accountId = ? AND name = ?
    """.trimMargin(), 2) {
      bindString(1, accountId)
      bindString(2, name)
    }

    public override fun toString(): String = "Stores.sq:getStoreIdByAccountIdAndName"
  }

  inner class GetStoreTopicByAccountIdAndNameQuery<out T : Any>(public val accountId: String, public val name: String, mapper: (SqlCursor) -> T) :
      Query<T>(getStoreTopicByAccountIdAndName, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(527432486, """
    |SELECT topic
    |FROM Stores
    |WHERE accountId = ? AND name = ?
    """.trimMargin(), 2) {
      bindString(1, accountId)
      bindString(2, name)
    }

    public override fun toString(): String = "Stores.sq:getStoreTopicByAccountIdAndName"
  }

  /**
   * LIMIT 1 in the inner select lets the existence check stop at the first matching row.
   */
  inner class DoesStoreNotExistsQuery<out T : Any>(public val accountId: String, public val name: String, mapper: (SqlCursor) -> T) :
      Query<T>(doesStoreNotExists, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(544412502, """
    |SELECT NOT EXISTS (
    |    SELECT 1
    |    FROM Stores
    |    WHERE accountId = ? AND name = ?
    |    LIMIT 1
    |)
    """.trimMargin(), 2) {
      bindString(1, accountId)
      bindString(2, name)
    }

    public override fun toString(): String = "Stores.sq:doesStoreNotExists"
  }
}
