/*
 * One extension_repos row; only short_name may be null.
 */
package tachiyomi.data

public data class Extension_repos(
  public val base_url: String,
  public val name: String,
  public val short_name: String?,
  public val website: String,
  public val signing_key_fingerprint: String,
)
