/*
 * Reads and adds rows of the excluded_scanlators table, keyed by manga id, through a SqlDriver. A
 * read returns a lazy Query that runs its SELECT with the id bound each time it executes.
 * Listeners register under the table name, and insert calls notifyQueries with that name after its
 * write, so live reads re-run. The single-argument overload passes each scanlator through
 * unchanged.
 */
package tachiyomi.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class Excluded_scanlatorsQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Column 0 is read with !!, so a NULL scanlator makes mapping throw; the custom mapper may turn
   * each name into any non-null type.
   */
  public fun <T : Any> getExcludedScanlatorsByMangaId(manga_id: Long,
      mapper: (scanlator: String) -> T): Query<T> = GetExcludedScanlatorsByMangaIdQuery(manga_id)
      { cursor ->
    mapper(
      cursor.getString(0)!!
    )
  }

  public fun getExcludedScanlatorsByMangaId(manga_id: Long): Query<String> =
      getExcludedScanlatorsByMangaId(manga_id) { scanlator ->
    scanlator
  }

  /**
   * Values bind in placeholder order, index 0 for manga_id and 1 for scanlator, and listeners are
   * notified only after the write has run.
   */
  public fun insert(manga_id: Long, scanlator: String) {
    driver.execute(-1_966_968_865, """
        |INSERT INTO excluded_scanlators(manga_id, scanlator)
        |VALUES (?, ?)
        """.trimMargin(), 2) {
          bindLong(0, manga_id)
          bindString(1, scanlator)
        }
    notifyQueries(-1_966_968_865) { emit ->
      emit("excluded_scanlators")
    }
  }

  /**
   * Keeps manga_id so every execute binds the same id again. The listener methods tie it to the
   * table name used by insert's notification.
   */
  private inner class GetExcludedScanlatorsByMangaIdQuery<out T : Any>(
    public val manga_id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("excluded_scanlators", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("excluded_scanlators", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-731_794_096,
        """
        |SELECT scanlator
        |FROM excluded_scanlators
        |WHERE manga_id = ?
        """.trimMargin(), mapper, 1) {
      bindLong(0, manga_id)
    }

    override fun toString(): String = "excluded_scanlators.sq:getExcludedScanlatorsByMangaId"
  }
}
