package tachiyomi.data

import app.cash.sqldelight.ColumnAdapter
import eu.kanade.tachiyomi.source.model.UpdateStrategy
import java.util.Date

/**
 * Stores a Date as epoch milliseconds.
 */
public object DateColumnAdapter : ColumnAdapter<Date, Long> {
  override fun decode(databaseValue: Long): Date = Date(databaseValue)

  override fun encode(value: Date): Long = value.time
}

/**
 * Stores a list of strings as one string joined by ", "; an empty string reads back as no items.
 */
public object StringListColumnAdapter : ColumnAdapter<List<String>, String> {
  /**
   * An item that itself contains this separator reads back as several items.
   */
  private const val SEPARATOR = ", "

  /**
   * An empty list encodes to an empty string, and split would read that back as one empty item,
   * hence the check.
   */
  override fun decode(databaseValue: String): List<String> =
      if (databaseValue.isEmpty()) emptyList() else databaseValue.split(SEPARATOR)

  override fun encode(value: List<String>): String = value.joinToString(SEPARATOR)
}

/**
 * Stores an UpdateStrategy as its ordinal.
 */
public object UpdateStrategyColumnAdapter : ColumnAdapter<UpdateStrategy, Long> {
  /**
   * A stored number with no matching entry throws here instead of falling back to a default.
   */
  override fun decode(databaseValue: Long): UpdateStrategy =
      UpdateStrategy.entries[databaseValue.toInt()]

  override fun encode(value: UpdateStrategy): Long = value.ordinal.toLong()
}
