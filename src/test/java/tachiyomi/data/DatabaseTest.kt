/*
 * Robolectric tests check that the schema creates every table and the view, and test three query
 * classes against an in-memory database. Each test writes through the query classes, or through
 * the raw driver helper for tables with no insert query, then reads the rows back. The
 * excluded-scanlator and extension-repo tests also register a listener before writing, to check
 * that the writes notify the queries.
 */
package tachiyomi.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.db.QueryResult
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Robolectric supplies the Android context that AndroidSqliteDriver needs to open SQLite on the
 * JVM.
 */
@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
  /**
   * JUnit builds a new instance for each test method, so every test starts with its own empty
   * in-memory database.
   */
  private val opened = openDatabase()
  private val driver = opened.first
  private val database = opened.second

  @Test
  fun schemaCreatesEveryTableAndTheView() {
    // containsAll is used rather than equality, so SQLite's own entries in sqlite_master do not
    // fail the check.
    val names = driver.executeQuery(null, "SELECT name FROM sqlite_master WHERE type IN ('table', 'view')", { cursor ->
      QueryResult.Value(buildSet { while (cursor.next().value) add(cursor.getString(0)!!) })
    }, 0).value
    assertTrue(names.containsAll(listOf("mangas", "chapters", "history", "excluded_scanlators",
        "extension_repos", "mangas_categories", "libraryView")))
  }

  @Test
  fun excludedScanlatorsAreListedPerMangaAndNotifyListeners() {
    val queries = database.excluded_scanlatorsQueries
    var notified = false
    // The listener is added before any insert, so notified turning true shows that the inserts
    // below notify this query.
    queries.getExcludedScanlatorsByMangaId(1).addListener(Query.Listener { notified = true })
    queries.insert(1, "A")
    queries.insert(1, "B")
    queries.insert(2, "C")

    assertTrue(notified)
    assertEquals(listOf("A", "B"), queries.getExcludedScanlatorsByMangaId(1).executeAsList())
    assertEquals(listOf("C"), queries.getExcludedScanlatorsByMangaId(2).executeAsList())
    // A manga with no exclusions gives an empty list, not an error.
    assertEquals(emptyList<String>(), queries.getExcludedScanlatorsByMangaId(3).executeAsList())
  }

  @Test
  fun extensionReposAreFoundByUrlAndFingerprint() {
    val queries = database.extension_reposQueries
    var notified = false
    queries.findOne("https://a").addListener(Query.Listener { notified = true })
    queries.insert("https://a", "A", "a", "https://a.site", "key-a")
    queries.insert("https://b", "B", null, "https://b.site", "key-b")
    // short_name is null here, and data class equality compares all five columns, so this checks
    // that the null round-trips.
    val b = Extension_repos("https://b", "B", null, "https://b.site", "key-b")

    assertTrue(notified)
    assertEquals(listOf("https://a", "https://b"), queries.findAll().executeAsList().map { it.base_url })
    assertEquals(b, queries.findOne("https://b").executeAsOne())
    // For no matching row, executeAsOneOrNull returns null instead of throwing.
    assertNull(queries.findOne("https://unknown").executeAsOneOrNull())
    assertEquals(b, queries.findOneBySigningKeyFingerprint("key-b").executeAsOne())
  }

  @Test
  fun historyUpsertReplacesLastReadAndSumsTimeRead() {
    // The history lookups go by chapter url and manga id, so matching chapters must exist; chapter
    // 1 belongs to manga 10 and chapter 2 to manga 20.
    driver.insert("chapters", 1L, 10L, "/c1", null, 0L, 0L, 0L, 0L)
    driver.insert("chapters", 2L, 20L, "/c2", null, 0L, 0L, 0L, 0L)
    val queries = database.historyQueries
    // On the second upsert last_read becomes 2000, while time_read adds up: 300 + 120 = 420.
    queries.upsert(1, Date(1_000), 300)
    queries.upsert(1, Date(2_000), 120)
    queries.upsert(2, null, 50)

    val first = queries.getHistoryByChapterUrl("/c1").executeAsOne()
    assertEquals(Date(2_000), first.last_read)
    assertEquals(420L, first.time_read)
    assertNull(queries.getHistoryByChapterUrl("/c2").executeAsOne().last_read)
    // Only chapter 1 belongs to manga 10, so the list holds one pair, built by the mapping lambda.
    assertEquals(
      listOf(1L to 420L),
      queries.getHistoryByMangaId(10) { _, chapterId, _, timeRead -> chapterId to timeRead }.executeAsList(),
    )
  }
}
