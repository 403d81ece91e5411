/*
 * Prepared statement that can also be executed, read through a cursor and closed.
 */
package com.walletconnect

interface CloseableTask : SqlPreparedStatement {

    fun execute()
    fun getResult(): SqlCursor
    fun close()

}
