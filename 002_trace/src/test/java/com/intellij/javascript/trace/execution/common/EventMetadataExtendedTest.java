/*
 * Checks that EventMetadataExtended keeps file names and ids without repeats, whether they are
 * given at construction or through addFiles, and returns the first stack entry as passed. It also
 * checks that an event counts as global scope with a file such as 'main.js', which
 * getGlobalScopeFile returns, but not with '' or null.
 */
package com.intellij.javascript.trace.execution.common;

import org.junit.jupiter.api.Test;

import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class EventMetadataExtendedTest {
    @Test
    void filesCollapseAndGlobalScope() {
        StackEntry first = new StackEntry("1");
        EventMetadataExtended event = new EventMetadataExtended("s1", 7, "", new String[]{"a.js", "b.js", "a.js"},
                                                                new String[]{"1", "2", "1"}, first, new StackEntry("2"));
        event.addFiles(new String[]{"c.js", "a.js"}, new String[]{"3"});
        // Compared as sets, so neither the order nor the pairing of ids with names is checked.
        assertEquals(Set.of("a.js", "b.js", "c.js"), Set.of(event.getFiles()));
        assertEquals(Set.of("1", "2", "3"), Set.of(event.getFileIds()));
        assertSame(first, event.getFirstEntry());
        assertFalse(event.isGlobalScope());

        assertFalse(new EventMetadataExtended("s", 1, null, new String[0], new String[0], first, first).isGlobalScope());
        EventMetadataExtended global = new EventMetadataExtended("s", 1, "main.js", new String[0], new String[0], first, first);
        assertTrue(global.isGlobalScope());
        assertEquals("main.js", global.getGlobalScopeFile());
    }
}
