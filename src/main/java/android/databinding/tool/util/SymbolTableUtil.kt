/*
 * Shared resolver with no symbol tables, so non-android lookups return an empty prefix.
 */
package android.databinding.tool.util

object SymbolTableUtil {
    val EMPTY = Resources(null)
}
