package tachiyomi.data

import app.cash.sqldelight.ColumnAdapter
import eu.kanade.tachiyomi.source.model.UpdateStrategy

/**
 * The mangas table; only its column adapters are read here.
 */
public class Mangas {
  /**
   * Maps genre between List<String> and TEXT, and update_strategy to INTEGER.
   */
  public class Adapter(
    public val genreAdapter: ColumnAdapter<List<String>, String>,
    public val update_strategyAdapter: ColumnAdapter<UpdateStrategy, Long>,
  )
}
