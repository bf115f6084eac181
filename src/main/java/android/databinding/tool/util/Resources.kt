/*
 * Picks the package prefix for a resource reference: "android." for that package, otherwise the
 * first symbol table holding the resource, or an empty prefix when the tables are null.
 */
package android.databinding.tool.util

import com.google.common.collect.ImmutableList

data class Resources(val symbolTables: ImmutableList<SymbolTable>?) {
    fun resolvePackagePrefix(packageName: String?, type: String, name: String): String {
        if (packageName == "android") {
            return "android."
        } else {
            return symbolTables?.let { list ->
                for (symbolTable in list) {
                    if (symbolTable.hasResource(type, name)) {
                        return if (symbolTable.rPackage.isEmpty()) "" else symbolTable.rPackage + "."
                    }
                }
                // An empty or non-matching list throws here; only null tables fall back to an
                // empty prefix.
                throw RuntimeException("Resource not found: " + type + " " + name + ".")
            } ?: ""
        }
    }
}
