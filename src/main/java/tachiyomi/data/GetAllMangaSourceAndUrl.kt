/*
 * Pairs a numeric source with a url string; both are non-null.
 */
package tachiyomi.data

public data class GetAllMangaSourceAndUrl(
  public val source: Long,
  public val url: String,
)
