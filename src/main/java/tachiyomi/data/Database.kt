/*
 * Creates the version 1 SQLite schema and gives out query objects that share one driver.
 * Schema.create first makes six tables, then libraryView, which lists only favorite mangas with
 * their chapter totals, newest dates and category ids attached. The view uses left joins and
 * coalesce, so a manga with no chapters or categories still appears, with 0 or an empty string.
 * The adapters given to the constructor go to the history and view queries, which turn stored
 * longs and text into Date, List<String> and UpdateStrategy.
 */
package tachiyomi.data

import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import tachiyomi.view.LibraryViewQueries

/**
 * The start: open it on `AndroidSqliteDriver(Database.Schema, context, name)`; it hands out the
 * query classes, all on that one driver.
 */
public class Database(
  driver: AndroidSqliteDriver,
  historyAdapter: History.Adapter,
  mangasAdapter: Mangas.Adapter,
) {
  /**
   * Only the driver is passed: this table holds plain integers and text, so no adapter is needed.
   */
  public val excluded_scanlatorsQueries: Excluded_scanlatorsQueries =
      Excluded_scanlatorsQueries(driver)

  public val extension_reposQueries: Extension_reposQueries = Extension_reposQueries(driver)

  /**
   * historyAdapter carries the Date-to-epoch-millis conversion for last_read, so history rows come
   * back with a Date rather than a raw long.
   */
  public val historyQueries: HistoryQueries = HistoryQueries(driver, historyAdapter)

  /**
   * The view's rows repeat the mangas columns, so the mangas adapter serves here; that is how
   * genre becomes a List and update_strategy an enum in each row.
   */
  public val libraryViewQueries: LibraryViewQueries = LibraryViewQueries(driver, mangasAdapter)

  public object Schema : SqlSchema<QueryResult.Value<Unit>> {
    // A new database gets create; raising this number makes the driver call migrate with the old
    // and new numbers instead.
    override val version: Long
      get() = 1

    // The statements run in order, and the view comes last, after every table it selects from.
    override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      // genre holds the list joined by ", " (["Action", "Comedy"] is stored as "Action, Comedy"),
      // and update_strategy holds the enum ordinal, so reordering UpdateStrategy would change the
      // meaning of stored rows.
      driver.execute(null, """
          |CREATE TABLE mangas(
          |    _id INTEGER NOT NULL PRIMARY KEY,
          |    source INTEGER NOT NULL,
          |    url TEXT NOT NULL,
          |    artist TEXT,
          |    author TEXT,
          |    description TEXT,
          |    genre TEXT,
          |    title TEXT NOT NULL,
          |    status INTEGER NOT NULL,
          |    thumbnail_url TEXT,
          |    favorite INTEGER NOT NULL,
          |    last_update INTEGER,
          |    next_update INTEGER,
          |    initialized INTEGER NOT NULL,
          |    viewer INTEGER NOT NULL,
          |    chapter_flags INTEGER NOT NULL,
          |    cover_last_modified INTEGER NOT NULL,
          |    date_added INTEGER NOT NULL,
          |    update_strategy INTEGER NOT NULL,
          |    calculate_interval INTEGER NOT NULL,
          |    last_modified_at INTEGER NOT NULL,
          |    favorite_modified_at INTEGER,
          |    version INTEGER NOT NULL,
          |    is_syncing INTEGER NOT NULL,
          |    notes TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      // read and bookmark are 0/1 integers. The view adds them with total(), which returns a real,
      // so two chapters read 1 and 0 give readCount 1.0 as a Double.
      driver.execute(null, """
          |CREATE TABLE chapters(
          |    _id INTEGER NOT NULL PRIMARY KEY,
          |    manga_id INTEGER NOT NULL,
          |    url TEXT NOT NULL,
          |    scanlator TEXT,
          |    read INTEGER NOT NULL,
          |    bookmark INTEGER NOT NULL,
          |    date_fetch INTEGER NOT NULL,
          |    date_upload INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      // chapter_id is UNIQUE, so each chapter has at most one history row. last_read may be null,
      // and the view's max() skips nulls.
      driver.execute(null, """
          |CREATE TABLE history(
          |    _id INTEGER NOT NULL PRIMARY KEY,
          |    chapter_id INTEGER NOT NULL UNIQUE,
          |    last_read INTEGER,
          |    time_read INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      // Nothing stops a duplicate pair. A duplicate still adds nothing to the view's counts,
      // because every chapter it matches is filtered out anyway. A chapter with a null scanlator
      // never matches and is always counted.
      driver.execute(null, """
          |CREATE TABLE excluded_scanlators(
          |    manga_id INTEGER NOT NULL,
          |    scanlator TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      // base_url and signing_key_fingerprint are each unique, so either one finds at most one
      // repo.
      driver.execute(null, """
          |CREATE TABLE extension_repos(
          |    base_url TEXT NOT NULL PRIMARY KEY,
          |    name TEXT NOT NULL,
          |    short_name TEXT,
          |    website TEXT NOT NULL,
          |    signing_key_fingerprint TEXT NOT NULL UNIQUE
          |)
          """.trimMargin(), 0)
      // The view's group_concat joins category ids with "," and no space, in no fixed order; ids 3
      // and 5 may come back as "3,5" or "5,3".
      driver.execute(null, """
          |CREATE TABLE mangas_categories(
          |    manga_id INTEGER NOT NULL,
          |    category_id INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      // A chapter whose scanlator is excluded for its manga counts in none of the aggregates.
      driver.execute(null, """
          |CREATE VIEW libraryView AS
          |SELECT
          |    M.*,
          |    coalesce(C.totalCount, 0) AS totalCount,
          |    coalesce(C.readCount, 0) AS readCount,
          |    coalesce(C.latestUpload, 0) AS latestUpload,
          |    coalesce(C.chapterFetchedAt, 0) AS chapterFetchedAt,
          |    coalesce(C.lastRead, 0) AS lastRead,
          |    coalesce(C.bookmarkCount, 0) AS bookmarkCount,
          |    coalesce(MC.categories, '') AS categories
          |FROM mangas M
          |LEFT JOIN (
          |    SELECT
          |        chapters.manga_id,
          |        count(*) AS totalCount,
          |        total(chapters.read) AS readCount,
          |        max(chapters.date_upload) AS latestUpload,
          |        max(chapters.date_fetch) AS chapterFetchedAt,
          |        max(history.last_read) AS lastRead,
          |        total(chapters.bookmark) AS bookmarkCount
          |    FROM chapters
          |    LEFT JOIN history ON history.chapter_id = chapters._id
          |    LEFT JOIN excluded_scanlators ES
          |    ON ES.manga_id = chapters.manga_id AND ES.scanlator = chapters.scanlator
          |    WHERE ES.scanlator IS NULL
          |    GROUP BY chapters.manga_id
          |) C ON C.manga_id = M._id
          |LEFT JOIN (
          |    SELECT manga_id, group_concat(category_id) AS categories
          |    FROM mangas_categories
          |    GROUP BY manga_id
          |) MC ON MC.manga_id = M._id
          |WHERE M.favorite = 1
          """.trimMargin(), 0)
      return QueryResult.Unit
    }

    // This runs no statements and ignores the callbacks; at version 1 there is no older schema to
    // step from.
    override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> = QueryResult.Unit
  }
}
