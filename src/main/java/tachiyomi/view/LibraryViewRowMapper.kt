/*
 * Implements FunctionN so that one object can serve as a 32-parameter Kotlin function type and
 * rebuild a LibraryView from an untyped argument array.
 */
package tachiyomi.view

import eu.kanade.tachiyomi.source.model.UpdateStrategy
import kotlin.jvm.functions.FunctionN

// Maps the 32 columns of a library row to a LibraryView.
@Suppress("UNCHECKED_CAST")
internal class LibraryViewRowMapper : FunctionN<LibraryView> {
  override val arity: Int
    get() = 32

  override fun invoke(vararg args: Any?): LibraryView {
    // Rejects a call with the wrong number of arguments before any indexing happens. For example,
    // 31 arguments would otherwise fail later at args[31] with an index error.
    if (args.size != arity) {
      throw IllegalArgumentException("Expected 32 arguments")
    }
    // Number slots accept any boxed numeric type, so Int 5 becomes 5L. Slots 11, 12 and 21 are
    // cast straight to Long?, so an Int there throws ClassCastException.
    return LibraryView(
      (args[0] as Number).toLong(),
      (args[1] as Number).toLong(),
      args[2] as String,
      args[3] as String?,
      args[4] as String?,
      args[5] as String?,
      args[6] as List<String>?,
      args[7] as String,
      (args[8] as Number).toLong(),
      args[9] as String?,
      args[10] as Boolean,
      args[11] as Long?,
      args[12] as Long?,
      args[13] as Boolean,
      (args[14] as Number).toLong(),
      (args[15] as Number).toLong(),
      (args[16] as Number).toLong(),
      (args[17] as Number).toLong(),
      args[18] as UpdateStrategy,
      (args[19] as Number).toLong(),
      (args[20] as Number).toLong(),
      args[21] as Long?,
      (args[22] as Number).toLong(),
      (args[23] as Number).toLong(),
      args[24] as String,
      (args[25] as Number).toLong(),
      (args[26] as Number).toDouble(),
      (args[27] as Number).toLong(),
      (args[28] as Number).toLong(),
      (args[29] as Number).toLong(),
      (args[30] as Number).toDouble(),
      args[31] as String
    )
  }
}
