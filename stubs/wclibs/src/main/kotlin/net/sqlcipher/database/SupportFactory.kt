// Stand-in for SQLCipher for Android (net.zetetic:android-database-sqlcipher): its native library is
// built for Android devices only and can't load on the JVM that runs the app under Robolectric.
// The databases are opened as plain SQLite by androidx's framework helper; the passphrase is kept
// only to match the calls.
package net.sqlcipher.database

import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory

interface SQLiteDatabaseHook

class SupportFactory(
    private val passphrase: ByteArray,
    private val hook: SQLiteDatabaseHook?,
    private val clearPassphrase: Boolean
) : SupportSQLiteOpenHelper.Factory {
    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper =
        FrameworkSQLiteOpenHelperFactory().create(configuration)
}
