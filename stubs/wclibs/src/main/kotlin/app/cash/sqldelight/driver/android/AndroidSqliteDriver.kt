// Stand-in for SQLDelight's Android driver (app.cash.sqldelight:android-driver, not served): the
// SqlDriver the WalletConnect SDK builds for its databases, over androidx's SupportSQLiteDatabase.
// Statements bind SQLDelight's 0-based parameters; nested transactions join the outermost one;
// listeners of a table are told after a change.
package app.cash.sqldelight.driver.android

import android.content.Context
import android.database.Cursor
import app.cash.sqldelight.Query
import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement
import app.cash.sqldelight.db.SqlSchema
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.SupportSQLiteProgram
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory

class AndroidSqliteDriver private constructor(
    private val openHelper: SupportSQLiteOpenHelper?,
    private val givenDatabase: SupportSQLiteDatabase?
) : SqlDriver {

    /**
     * The cache size, no-backup directory and cursor window size are ignored in this stub, unlike
     * SQLDelight's driver, which keeps up to cacheSize compiled statements and can place the
     * database file in the no-backup directory.
     */
    constructor(
        schema: SqlSchema<QueryResult.Value<Unit>>,
        context: Context,
        name: String? = null,
        factory: SupportSQLiteOpenHelper.Factory = FrameworkSQLiteOpenHelperFactory(),
        callback: SupportSQLiteOpenHelper.Callback = Callback(schema),
        cacheSize: Int = 20,
        useNoBackupDirectory: Boolean = false,
        windowSizeBytes: Long? = null
    ) : this(factory.create(SupportSQLiteOpenHelper.Configuration.builder(context).name(name).callback(callback).build()), null)

    constructor(database: SupportSQLiteDatabase) : this(null, database)

    private val database: SupportSQLiteDatabase by lazy { givenDatabase ?: openHelper!!.writableDatabase }
    private val transactions = ThreadLocal<Transacter.Transaction>()
    private val listeners = linkedMapOf<String, MutableSet<Query.Listener>>()

    /**
     * Each call compiles a fresh statement and ignores identifier, unlike SQLDelight's driver,
     * which reuses cached statements keyed by it.
     */
    override fun execute(
        identifier: Int?,
        sql: String,
        parameters: Int,
        binders: (SqlPreparedStatement.() -> Unit)?
    ): QueryResult<Long> {
        val statement = database.compileStatement(sql)
        try {
            binders?.invoke(Binder(statement))
            return QueryResult.Value(statement.executeUpdateDelete().toLong())
        } finally {
            statement.close()
        }
    }

    override fun <R> executeQuery(
        identifier: Int?,
        sql: String,
        mapper: (SqlCursor) -> QueryResult<R>,
        parameters: Int,
        binders: (SqlPreparedStatement.() -> Unit)?
    ): QueryResult<R> {
        val bindings = mutableListOf<(SupportSQLiteProgram) -> Unit>()
        binders?.invoke(Binder(null, bindings))
        val query = object : SupportSQLiteQuery {
            override fun getSql(): String = sql
            override fun getArgCount(): Int = parameters
            override fun bindTo(statement: SupportSQLiteProgram) = bindings.forEach { it(statement) }
        }
        return database.query(query).use { mapper(Rows(it)) }
    }

    override fun newTransaction(): QueryResult<Transacter.Transaction> {
        val enclosing = transactions.get()
        if (enclosing == null) database.beginTransactionNonExclusive()
        return QueryResult.Value(Transaction(enclosing).also { transactions.set(it) })
    }

    override fun currentTransaction(): Transacter.Transaction? = transactions.get()

    override fun addListener(vararg queryKeys: String, listener: Query.Listener) {
        synchronized(listeners) { queryKeys.forEach { listeners.getOrPut(it) { linkedSetOf() }.add(listener) } }
    }

    override fun removeListener(vararg queryKeys: String, listener: Query.Listener) {
        synchronized(listeners) { queryKeys.forEach { listeners[it]?.remove(listener) } }
    }

    override fun notifyListeners(vararg queryKeys: String) {
        val toNotify = synchronized(listeners) { queryKeys.flatMap { listeners[it].orEmpty() }.toSet() }
        toNotify.forEach { it.queryResultsChanged() }
    }

    override fun close() {
        if (openHelper != null) openHelper.close() else database.close()
    }

    private inner class Transaction(override val enclosingTransaction: Transacter.Transaction?) : Transacter.Transaction() {
        override fun endTransaction(successful: Boolean): QueryResult<Unit> {
            if (enclosingTransaction == null) {
                if (successful) database.setTransactionSuccessful()
                database.endTransaction()
            }
            transactions.set(enclosingTransaction)
            return QueryResult.Unit
        }
    }

    /** Binds to a compiled statement, or records the bindings of a query (SQLite counts from 1). */
    private class Binder(
        private val program: SupportSQLiteProgram?,
        private val recorded: MutableList<(SupportSQLiteProgram) -> Unit>? = null
    ) : SqlPreparedStatement {
        private fun bind(action: (SupportSQLiteProgram) -> Unit) {
            if (program != null) action(program) else recorded!!.add(action)
        }
        override fun bindBytes(index: Int, bytes: ByteArray?) =
            bind { if (bytes == null) it.bindNull(index + 1) else it.bindBlob(index + 1, bytes) }
        override fun bindLong(index: Int, long: Long?) =
            bind { if (long == null) it.bindNull(index + 1) else it.bindLong(index + 1, long) }
        override fun bindDouble(index: Int, double: Double?) =
            bind { if (double == null) it.bindNull(index + 1) else it.bindDouble(index + 1, double) }
        override fun bindString(index: Int, string: String?) =
            bind { if (string == null) it.bindNull(index + 1) else it.bindString(index + 1, string) }
        override fun bindBoolean(index: Int, boolean: Boolean?) =
            bindLong(index, boolean?.let { if (it) 1L else 0L })
    }

    private class Rows(private val cursor: Cursor) : SqlCursor {
        override fun next(): QueryResult<Boolean> = QueryResult.Value(cursor.moveToNext())
        override fun getString(index: Int): String? = if (cursor.isNull(index)) null else cursor.getString(index)
        override fun getLong(index: Int): Long? = if (cursor.isNull(index)) null else cursor.getLong(index)
        override fun getBytes(index: Int): ByteArray? = if (cursor.isNull(index)) null else cursor.getBlob(index)
        override fun getDouble(index: Int): Double? = if (cursor.isNull(index)) null else cursor.getDouble(index)
        override fun getBoolean(index: Int): Boolean? = getLong(index)?.let { it == 1L }
    }

    /** Creates the schema in a new database and migrates an older one. */
    open class Callback(private val schema: SqlSchema<QueryResult.Value<Unit>>) :
        SupportSQLiteOpenHelper.Callback(schema.version.toInt()) {
        override fun onCreate(db: SupportSQLiteDatabase) {
            schema.create(AndroidSqliteDriver(db)).value
        }

        override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
            schema.migrate(AndroidSqliteDriver(db), oldVersion.toLong(), newVersion.toLong()).value
        }
    }
}
