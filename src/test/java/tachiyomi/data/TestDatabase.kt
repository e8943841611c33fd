package tachiyomi.data

import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import org.robolectric.RuntimeEnvironment

/** Opens an in-memory Database the way the app does, with the project's adapters. */
fun openDatabase(): Pair<AndroidSqliteDriver, Database> {
  // A null name gives an in-memory database, so each call starts empty.
  val driver = AndroidSqliteDriver(Database.Schema, RuntimeEnvironment.getApplication(), null)
  val database = Database(
    driver,
    History.Adapter(DateColumnAdapter),
    Mangas.Adapter(StringListColumnAdapter, UpdateStrategyColumnAdapter),
  )
  return driver to database
}

/** Inserts one row into a table that has no insert query of its own; values bind as parameters. */
fun SqlDriver.insert(table: String, vararg values: Any?) {
  execute(null, "INSERT INTO $table VALUES (${values.joinToString { "?" }})", values.size) {
    values.forEachIndexed { index, value ->
      if (value is String) bindString(index, value) else bindLong(index, value as Long?)
    }
  }
}
