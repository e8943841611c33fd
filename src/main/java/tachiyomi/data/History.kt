package tachiyomi.data

import app.cash.sqldelight.ColumnAdapter
import java.util.Date

/**
 * A row of history. Only last_read may be null.
 */
public data class History(
  public val _id: Long,
  public val chapter_id: Long,
  public val last_read: Date?,
  public val time_read: Long,
) {
  /**
   * Converts last_read between Date and epoch milliseconds; a null stays null.
   */
  public class Adapter(
    public val last_readAdapter: ColumnAdapter<Date, Long>,
  )
}
