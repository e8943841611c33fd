/*
 * Lists, looks up and inserts extension repository rows. findAll builds its Query directly with
 * the table name, while findOne and findOneBySigningKeyFingerprint use inner classes that keep
 * their key and bind it on each execute. Every generic overload maps the five selected columns in
 * SELECT order, allowing null only for short_name. The overloads without a mapper wrap each row in
 * Extension_repos. insert writes, then notifies "extension_repos", so queries listening on that
 * table re-run.
 */
package tachiyomi.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class Extension_reposQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * With no parameter to bind, the Query constructor gets the table list for listening. Indices 0
   * to 4 match the SELECT list, and every column except short_name is forced non-null with !!.
   */
  public fun <T : Any> findAll(mapper: (
    base_url: String,
    name: String,
    short_name: String?,
    website: String,
    signing_key_fingerprint: String,
  ) -> T): Query<T> = Query(633_968_516, arrayOf("extension_repos"), driver, "extension_repos.sq",
      "findAll",
      """
  |SELECT extension_repos.base_url, extension_repos.name, extension_repos.short_name, extension_repos.website, extension_repos.signing_key_fingerprint
  |FROM extension_repos
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3)!!,
      cursor.getString(4)!!
    )
  }

  public fun findAll(): Query<Extension_repos> = findAll { base_url, name, short_name, website,
      signing_key_fingerprint ->
    Extension_repos(
      base_url,
      name,
      short_name,
      website,
      signing_key_fingerprint
    )
  }

  /**
   * Returns a Query over all rows whose base_url equals the argument, which may yield no row at
   * all.
   */
  public fun <T : Any> findOne(base_url: String, mapper: (
    base_url: String,
    name: String,
    short_name: String?,
    website: String,
    signing_key_fingerprint: String,
  ) -> T): Query<T> = FindOneQuery(base_url) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3)!!,
      cursor.getString(4)!!
    )
  }

  /**
   * The lambda's first parameter is named base_url_ so it does not shadow the function's own
   * base_url argument.
   */
  public fun findOne(base_url: String): Query<Extension_repos> = findOne(base_url) { base_url_,
      name, short_name, website, signing_key_fingerprint ->
    Extension_repos(
      base_url_,
      name,
      short_name,
      website,
      signing_key_fingerprint
    )
  }

  /**
   * Matches the fingerprint by exact string equality, with the same column mapping as findAll.
   */
  public fun <T : Any> findOneBySigningKeyFingerprint(signing_key_fingerprint: String,
      mapper: (
    base_url: String,
    name: String,
    short_name: String?,
    website: String,
    signing_key_fingerprint: String,
  ) -> T): Query<T> = FindOneBySigningKeyFingerprintQuery(signing_key_fingerprint) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3)!!,
      cursor.getString(4)!!
    )
  }

  /**
   * signing_key_fingerprint_ avoids shadowing the outer parameter of the same name inside the
   * lambda.
   */
  public fun findOneBySigningKeyFingerprint(signing_key_fingerprint: String):
      Query<Extension_repos> = findOneBySigningKeyFingerprint(signing_key_fingerprint) { base_url,
      name, short_name, website, signing_key_fingerprint_ ->
    Extension_repos(
      base_url,
      name,
      short_name,
      website,
      signing_key_fingerprint_
    )
  }

  /**
   * Returns the driver's execute result, which under the SqlDriver contract counts the affected
   * rows. A null short_name is bound as SQL NULL.
   */
  public fun insert(
    base_url: String,
    name: String,
    short_name: String?,
    website: String,
    signing_key_fingerprint: String,
  ): QueryResult<Long> {
    val result = driver.execute(-1_828_555_555, """
        |INSERT INTO extension_repos(base_url, name, short_name, website, signing_key_fingerprint)
        |VALUES (?, ?, ?, ?, ?)
        """.trimMargin(), 5) {
          bindString(0, base_url)
          bindString(1, name)
          bindString(2, short_name)
          bindString(3, website)
          bindString(4, signing_key_fingerprint)
        }
    // Notifies only after the write has run, so listeners re-query data that already holds the new
    // row.
    notifyQueries(-1_828_555_555) { emit ->
      emit("extension_repos")
    }
    return result
  }

  /**
   * Keeps base_url so every execute binds it again. Its listeners register on the table name that
   * insert notifies.
   */
  private inner class FindOneQuery<out T : Any>(
    public val base_url: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("extension_repos", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("extension_repos", listener = listener)
    }

    /**
     * The single placeholder binds base_url at index 0.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(633_982_025,
        """
        |SELECT extension_repos.base_url, extension_repos.name, extension_repos.short_name, extension_repos.website, extension_repos.signing_key_fingerprint
        |FROM extension_repos
        |WHERE base_url = ?
        """.trimMargin(), mapper, 1) {
      bindString(0, base_url)
    }

    override fun toString(): String = "extension_repos.sq:findOne"
  }

  /**
   * Same structure as FindOneQuery, but keyed on the fingerprint instead of the URL.
   */
  private inner class FindOneBySigningKeyFingerprintQuery<out T : Any>(
    public val signing_key_fingerprint: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("extension_repos", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("extension_repos", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_455_378_742,
        """
        |SELECT extension_repos.base_url, extension_repos.name, extension_repos.short_name, extension_repos.website, extension_repos.signing_key_fingerprint
        |FROM extension_repos
        |WHERE signing_key_fingerprint = ?
        """.trimMargin(), mapper, 1) {
      bindString(0, signing_key_fingerprint)
    }

    /**
     * Names the query file and statement, which helps identify it in logs.
     */
    override fun toString(): String = "extension_repos.sq:findOneBySigningKeyFingerprint"
  }
}
