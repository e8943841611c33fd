/*
 * Category fields: id, name, sort order and flags, none nullable.
 */
package tachiyomi.data

public data class GetCategories(
  public val id: Long,
  public val name: String,
  public val `order`: Long,
  public val flags: Long,
)
