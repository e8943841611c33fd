/*
 * Reads every row of libraryView through an SQLDelight Query on an Android SQLite driver and turns
 * each cursor row into a type the caller chooses, through a 32-parameter mapper. The query names
 * the tables mangas, chapters, history, excluded_scanlators and mangas_categories, so listeners
 * are notified when any of them changes. Genre text and the stored update strategy number are
 * decoded through mangasAdapter. The no-argument overload passes LibraryViewRowMapper as that
 * mapper.
 */
package tachiyomi.view

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import eu.kanade.tachiyomi.source.model.UpdateStrategy
import tachiyomi.data.Mangas

/**
 * mangasAdapter supplies the genre and update_strategy decoders used while reading rows.
 */
class LibraryViewQueries(
    driver: AndroidSqliteDriver,
    val mangasAdapter: Mangas.Adapter,
) : TransacterImpl(driver) {
    /**
     * Cursor indexes 0 to 31 follow the SELECT column order, and the mapper parameters follow the
     * same order, so moving a column means changing both. Columns read with !! throw
     * NullPointerException if the view yields null there. Artist, author, description, genre,
     * thumbnail_url, last_update, next_update and favorite_modified_at pass null through
     * unchanged.
     */
    fun <T : Any> library(mapper: (
        Long,
        Long,
        String,
        String?,
        String?,
        String?,
        List<String>?,
        String,
        Long,
        String?,
        Boolean,
        Long?,
        Long?,
        Boolean,
        Long,
        Long,
        Long,
        Long,
        UpdateStrategy,
        Long,
        Long,
        Long?,
        Long,
        Long,
        String,
        Long,
        Double,
        Long,
        Long,
        Long,
        Double,
        String,
    ) -> T): Query<T> = Query(-1_688_986_851, arrayOf("mangas", "chapters", "history", "excluded_scanlators", "mangas_categories"), driver, "libraryView.sq", "library", """
  |SELECT libraryView._id, libraryView.source, libraryView.url, libraryView.artist, libraryView.author, libraryView.description, libraryView.genre, libraryView.title, libraryView.status, libraryView.thumbnail_url, libraryView.favorite, libraryView.last_update, libraryView.next_update, libraryView.initialized, libraryView.viewer, libraryView.chapter_flags, libraryView.cover_last_modified, libraryView.date_added, libraryView.update_strategy, libraryView.calculate_interval, libraryView.last_modified_at, libraryView.favorite_modified_at, libraryView.version, libraryView.is_syncing, libraryView.notes, libraryView.totalCount, libraryView.readCount, libraryView.latestUpload, libraryView.chapterFetchedAt, libraryView.lastRead, libraryView.bookmarkCount, libraryView.categories
  |FROM libraryView
    """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6)?.let { mangasAdapter.genreAdapter.decode(it) },
      cursor.getString(7)!!,
      cursor.getLong(8)!!,
      cursor.getString(9),
      cursor.getBoolean(10)!!,
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getBoolean(13)!!,
      cursor.getLong(14)!!,
      cursor.getLong(15)!!,
      cursor.getLong(16)!!,
      cursor.getLong(17)!!,
      mangasAdapter.update_strategyAdapter.decode(cursor.getLong(18)!!),
      cursor.getLong(19)!!,
      cursor.getLong(20)!!,
      cursor.getLong(21),
      cursor.getLong(22)!!,
      cursor.getLong(23)!!,
      cursor.getString(24)!!,
      cursor.getLong(25)!!,
      cursor.getDouble(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getDouble(30)!!,
      cursor.getString(31)!!
    )
  }

    /**
     * Maps each row to a LibraryView through LibraryViewRowMapper, a FunctionN of arity 32 that
     * Kotlin can only hand on as the mapper's function type by a cast.
     */
    fun library(): Query<LibraryView> = library(libraryViewRowMapper())

    /**
     * F is erased, so this cast is unchecked. A mismatch would only show when the mapper is first
     * invoked on a row.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <F> libraryViewRowMapper(): F = LibraryViewRowMapper() as F
}
