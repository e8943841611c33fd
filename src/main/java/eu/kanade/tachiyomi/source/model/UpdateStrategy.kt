package eu.kanade.tachiyomi.source.model

/**
 * How a manga is kept updated. Stored in mangas.update_strategy as the entry's ordinal.
 */
public enum class UpdateStrategy {
  /**
   * Stored by ordinal, so reordering or inserting entries changes what saved rows mean.
   */
  UPDATE_ALWAYS,
  FETCH_ONCE,
}
