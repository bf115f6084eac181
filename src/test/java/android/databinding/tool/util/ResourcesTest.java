/*
 * Checks Resources.resolvePackagePrefix against three symbol tables: one with an empty package,
 * and two that both hold string "title".
 */
package android.databinding.tool.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultimap;

import org.junit.Test;

public class ResourcesTest {

    private final Resources resources = new Resources(ImmutableList.of(
            new SymbolTable("", ImmutableMultimap.of("string", "local")),
            new SymbolTable("com.foo", ImmutableMultimap.of("string", "title", "layout", "main")),
            new SymbolTable("com.bar", ImmutableMultimap.of("string", "title"))));

    @Test
    public void resolvesPrefixByFirstTableHoldingTheResource() {
        assertEquals("android.", resources.resolvePackagePrefix("android", "string", "ok"));
        // With no package given, both com.foo and com.bar hold string/title, and the first table
        // in list order supplies the prefix.
        assertEquals("com.foo.", resources.resolvePackagePrefix(null, "string", "title"));
        // A resource found in the empty-package table gives an empty prefix even when a package is
        // passed.
        assertEquals("", resources.resolvePackagePrefix("com.app", "string", "local"));
        // No table holds layout/other and no package is given, so the lookup throws.
        assertThrows(RuntimeException.class, () -> resources.resolvePackagePrefix(null, "layout", "other"));
        assertEquals("", SymbolTableUtil.INSTANCE.getEMPTY().resolvePackagePrefix(null, "layout", "main"));
    }
}
