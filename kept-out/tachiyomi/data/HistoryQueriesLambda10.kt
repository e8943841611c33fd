/*
 * Runs a one-argument call chosen by classId, with first and second as captured values. Id 0 and
 * every id above 1 turn a SqlCursor row into a result, decoding the nullable last-read column
 * through the queries' adapter. Id 1 runs a suspending body to completion.
 */
package tachiyomi.data

import app.cash.sqldelight.db.SqlCursor
import kotlinx.coroutines.runBlocking
import java.util.Date
import kotlin.coroutines.CoroutineContext

class HistoryQueriesLambda10(
  private val classId: Int,
  private val first: Any,
  private val second: Any,
) : Function1<Any?, Any?> {
  @Suppress("UNCHECKED_CAST")
  override fun invoke(p1: Any?): Any? =
      when (classId) {
    0 -> {
      val mapper = this.first as (Long, Long, Date?, Long) -> Any
      val queries = this.second as HistoryQueries
      val cursor = p1 as SqlCursor
      // Columns 0, 1 and 3 must hold values: a null there throws at the !! before the mapper runs.
      // Column 2 may be null and then stays null.
      mapper(cursor.getLong(0)!!, cursor.getLong(1)!!, cursor.getLong(2)?.let({ queries.historyAdapter.last_readAdapter.decode(it) }), cursor.getLong(3)!!)
    }
    1 -> {
      // runBlocking holds the calling thread until body finishes on the given context, then
      // returns body's result as this call's result.
      val body = this.second as suspend () -> Any?
      runBlocking(context = this.first as CoroutineContext) { body() }
    }
    else -> {
      val mapper = this.first as HistoryQueriesLambda1
      val queries = this.second as HistoryQueries
      val cursor = p1 as SqlCursor
      mapper.invoke(
          cursor.getLong(0)!!,
          cursor.getLong(1)!!,
          cursor.getLong(2)?.let({ queries.historyAdapter.last_readAdapter.decode(it) }),
          cursor.getLong(3)!!,
      )
    }
  }
}
