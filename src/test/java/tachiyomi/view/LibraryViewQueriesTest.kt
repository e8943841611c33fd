/*
 * Fills mangas, chapters, exclusions, history and categories, then reads libraryView through its
 * query class. It checks which mangas are listed, how the adapters decode genre and
 * update_strategy, and each aggregate. A second test checks that the row mapper rejects the wrong
 * number of values.
 */
package tachiyomi.view

import eu.kanade.tachiyomi.source.model.UpdateStrategy
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tachiyomi.data.insert
import tachiyomi.data.openDatabase

@RunWith(RobolectricTestRunner::class)
class LibraryViewQueriesTest {
  /**
   * The 25 values follow the mangas column order. genre is the raw stored text and strategy the
   * stored ordinal.
   */
  private fun manga(id: Long, favorite: Long, genre: String, strategy: Long): Array<Any?> = arrayOf(
    id, 1L, "/m$id", null, null, null, genre, "Manga $id", 0L, null, favorite, null, null, 1L,
    0L, 0L, 0L, 0L, strategy, 0L, 0L, null, 0L, 0L, "",
  )

  @Test
  fun libraryListsFavoritesWithChapterAggregatesAndCategories() {
    val (driver, database) = openDatabase()
    driver.insert("mangas", *manga(1, 1, "Action, Comedy", 1))
    driver.insert("mangas", *manga(2, 1, "", 0))
    // Manga 3 has favorite 0, so the view leaves it out.
    driver.insert("mangas", *manga(3, 0, "Drama", 0))
    // _id, manga_id, url, scanlator, read, bookmark, date_fetch, date_upload
    driver.insert("chapters", 1L, 1L, "/c1", "A", 1L, 1L, 1_000L, 100L)
    driver.insert("chapters", 2L, 1L, "/c2", null, 0L, 0L, 900L, 200L)
    // Chapter 3's scanlator is excluded below. Its date_fetch 9999, date_upload 999 and last read
    // of 9000 would otherwise win every max and add to the counts.
    driver.insert("chapters", 3L, 1L, "/c3", "Excluded", 1L, 1L, 9_999L, 999L)
    database.excluded_scanlatorsQueries.insert(1, "Excluded")
    database.historyQueries.upsert(1, Date(5_000), 60)
    database.historyQueries.upsert(3, Date(9_000), 60)
    driver.insert("mangas_categories", 1L, 3L)
    driver.insert("mangas_categories", 1L, 5L)

    val library = database.libraryViewQueries.library().executeAsList().associateBy { it._id }

    assertEquals(setOf(1L, 2L), library.keys)
    with(library.getValue(1)) {
      assertEquals(listOf("Action", "Comedy"), genre)
      // The stored ordinal 1 decodes to the second entry.
      assertEquals(UpdateStrategy.FETCH_ONCE, update_strategy)
      // Only chapters 1 and 2 count: total 2, max(100, 200) = 200, max(1000, 900) = 1000, and
      // lastRead 5000 from chapter 1's history.
      assertEquals(listOf(2L, 200L, 1_000L, 5_000L), listOf(totalCount, latestUpload, chapterFetchedAt, lastRead))
      assertEquals(listOf(1.0, 1.0), listOf(readCount, bookmarkCount))
      // The comparison uses a set because group_concat gives no fixed order.
      assertEquals(setOf("3", "5"), categories.split(",").toSet())
    }
    with(library.getValue(2)) {
      // The empty genre string decodes to an empty list, not to [""].
      assertEquals(emptyList<String>(), genre)
      assertEquals(UpdateStrategy.UPDATE_ALWAYS, update_strategy)
      // Manga 2 has no chapters, so the left join gives nulls and coalesce turns them into 0.
      assertEquals(listOf(0L, 0L, 0L, 0L), listOf(totalCount, latestUpload, chapterFetchedAt, lastRead))
      assertEquals(listOf(0.0, 0.0), listOf(readCount, bookmarkCount))
      assertEquals("", categories)
    }
  }

  @Test
  fun rowMapperRefusesAWrongNumberOfValues() {
    // A single value is far short of a LibraryView row, and the test requires the mapper to reject
    // it with IllegalArgumentException rather than build a partial row.
    assertThrows(IllegalArgumentException::class.java) { LibraryViewRowMapper().invoke(1L) }
  }
}
