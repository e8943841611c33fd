/*
 * Reads and writes rows of the history table through the SQLDelight driver, with last_read
 * converted between Date and Long by the adapter's last_readAdapter. The two read methods each
 * wrap a query class that joins history to chapters, binds its filter and hands each cursor row to
 * a mapper. Those queries listen on both tables, so a change to either reaches their observers.
 * upsert inserts or updates one row per chapter and then notifies history listeners.
 */
package tachiyomi.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import java.util.Date

public class HistoryQueries(
  driver: AndroidSqliteDriver,
  public val historyAdapter: History.Adapter,
) : TransacterImpl(driver) {
  /**
   * The row is built in SELECT column order, and a null in any column except last_read throws at
   * the !!.
   */
  public fun getHistoryByChapterUrl(chapterUrl: String): Query<History> =
      GetHistoryByChapterUrlQuery(chapterUrl) { cursor ->
    History(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)?.let { historyAdapter.last_readAdapter.decode(it) },
      cursor.getLong(3)!!
    )
  }

  public fun <T : Any> getHistoryByMangaId(
    mangaId: Long,
    mapper: (Long, Long, Date?, Long) -> T,
  ): Query<T> =
      GetHistoryByMangaIdQuery(mangaId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)?.let { historyAdapter.last_readAdapter.decode(it) },
      cursor.getLong(3)!!
    )
  }

  /**
   * A chapter with no row gets a new one holding the session time. An existing row has last_read
   * replaced and time_read grown: 300 stored plus a session of 120 gives 420.
   */
  public fun upsert(
    chapterId: Long,
    readAt: Date?,
    sessionReadDuration: Long,
  ): QueryResult<Long> {
    // A null readAt stays null and is bound as SQL NULL, which also clears last_read when the row
    // already exists.
    val _readAt = readAt?.let { historyAdapter.last_readAdapter.encode(it) }
    val result = driver.execute(1816461798, """
        |INSERT INTO history(chapter_id, last_read, time_read)
        |VALUES (?, ?, ?)
        |ON CONFLICT(chapter_id)
        |DO UPDATE
        |SET
        |    last_read = ?,
        |    time_read = time_read + ?
        |WHERE chapter_id = ?
        """.trimMargin(), 6) {
          // There are six binds for the six placeholders, counted from 0: the three insert values,
          // then the two update values, then the chapter id for the WHERE.
          bindLong(0, chapterId)
          bindLong(1, _readAt)
          bindLong(2, sessionReadDuration)
          bindLong(3, _readAt)
          bindLong(4, sessionReadDuration)
          bindLong(5, chapterId)
        }
    // Only "history" listeners are notified, under the same identifier as the statement. Both
    // query classes below listen on history, so their observers hear about every upsert.
    notifyQueries(1816461798) { emit ->
      emit("history")
    }
    return result
  }

  public inner class GetHistoryByChapterUrlQuery<out T : Any>(
    public val chapterUrl: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      // Listening on chapters as well means a change to the chapters table also notifies observers
      // of this query, since the url filter is read from that table.
      driver.addListener("history", "chapters", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("history", "chapters", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(822242254, """
    |SELECT
    |H._id,
    |H.chapter_id,
    |H.last_read,
    |H.time_read
    |FROM history H
    |JOIN chapters C
    |ON H.chapter_id = C._id
    |WHERE C.url = ? AND C._id = H.chapter_id
    """.trimMargin(), mapper, 1) {
      bindString(0, chapterUrl)
    }

    override fun toString(): String = "history.sq:getHistoryByChapterUrl"
  }

  public inner class GetHistoryByMangaIdQuery<out T : Any>(
    public val mangaId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("history", "chapters", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("history", "chapters", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1407958403, """
    |SELECT
    |H._id,
    |H.chapter_id,
    |H.last_read,
    |H.time_read
    |FROM history H
    |JOIN chapters C
    |ON H.chapter_id = C._id
    |WHERE C.manga_id = ? AND C._id = H.chapter_id
    """.trimMargin(), mapper, 1) {
      bindLong(0, mangaId)
    }

    override fun toString(): String = "history.sq:getHistoryByMangaId"
  }
}
