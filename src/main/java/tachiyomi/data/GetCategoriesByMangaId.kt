/*
 * Same fields as GetCategories, but a separate type returned per manga.
 */
package tachiyomi.data

public data class GetCategoriesByMangaId(
  public val id: Long,
  public val name: String,
  public val `order`: Long,
  public val flags: Long,
)
