/*
 * Holds one R package's resource names grouped by type; a type with no entries simply reports the
 * name as absent.
 */
package android.databinding.tool.util

import com.google.common.collect.ImmutableMultimap

data class SymbolTable(val rPackage: String, val resources: ImmutableMultimap<String, String>) {
    fun hasResource(type: String, name: String): Boolean {
        return resources.get(type).orEmpty().contains(name)
    }
}
