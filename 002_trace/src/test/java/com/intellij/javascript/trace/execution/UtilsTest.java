/*
 * Checks the helpers in Utils. File names come from script paths and URLs with the query dropped,
 * long names cut with '...', and index files named after their folder. Execution times are rounded
 * half up to at most four decimals with trailing zeros dropped. Agent strings map to a browser
 * family and icon, matched case-sensitively, with a generic web icon for unknown agents.
 */
package com.intellij.javascript.trace.execution;

import com.intellij.icons.AllIcons;
import com.intellij.ide.browsers.BrowserFamily;
import icons.JavaScriptLanguageIcons;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class UtilsTest {
  @Test
  void names() {
    String url = "http://h/app/lib/jquery.min.js?v=3";
    // The short name drops the query and both '.min' and '.js', so 'jquery.min.js' becomes
    // 'jquery'.
    assertEquals("jquery", Utils.getShortFileName(url));
    assertEquals("jquery.min.js", Utils.getShortFileNameWithExtension(url));
    assertEquals("jquery.min.js", Utils.getFileNameWithExtension(url));
    String longName = "a".repeat(40) + ".js";
    // A 43-character name is cut to its first 35 characters plus '...', 38 characters in all.
    assertEquals("a".repeat(35) + "...", Utils.getShortFileNameWithExtension(longName));
    assertEquals(longName, Utils.getFileNameWithExtension(longName));
  }

  @Test
  void queryAtIndexZeroIsKept() {
    // With an empty name before the query, '?v=3' itself becomes the name, while an empty query
    // after 'lib.js' is dropped.
    assertEquals("?v=3", Utils.getFileNameWithExtension("/lib/?v=3"));
    assertEquals("lib.js", Utils.getFileNameWithExtension("/lib.js?"));
  }

  @Test
  void indexTakesParentNameCappedAt15() {
    assertEquals("widget", Utils.getShortFileName("/src/widget/index.js"));
    assertEquals("widget", Utils.getShortFileName("/src/widget/index.min.js?v=1"));
    // A 20-character parent folder is cut to 15 characters plus '...'.
    assertEquals("a".repeat(15) + "...", Utils.getShortFileName("/" + "a".repeat(20) + "/index.js"));
    assertEquals("", Utils.getShortFileName("index.js"));
  }

  @Test
  void times() {
    assertEquals("1.5", Utils.formatExecutionTime(1.5));
    assertEquals("0.0001", Utils.formatExecutionTime(0.00005));
    // 2.00004 rounds to 2.0000, and the zeros and the point are then dropped.
    assertEquals("2", Utils.formatExecutionTime(2.00004));
    // an exact tie: HALF_UP rounds it up where HALF_EVEN would not
    assertEquals("0.0313", Utils.formatExecutionTime(0.03125));
  }

  @Test
  void agents() {
    assertEquals(BrowserFamily.CHROME, Utils.getBrowserFamily("Chrome 120"));
    assertEquals(BrowserFamily.SAFARI, Utils.getBrowserFamily("Mobile Safari 17"));
    assertSame(BrowserFamily.CHROME.getIcon(), Utils.getAgentIcon("Chrome 120"));
    assertNull(Utils.getBrowserFamily("Yandex"));
    assertSame(AllIcons.Xml.Browsers.Yandex16, Utils.getAgentIcon("Yandex"));
    assertTrue(Utils.isNodeJsAgent("node.js"));
    assertSame(JavaScriptLanguageIcons.Nodejs.Nodejs, Utils.getAgentIcon("node.js"));
  }

  @Test
  void unknownAgentGetsWebIcon() {
    for (String agent : new String[]{"curl", "Node.js", "chrome"}) {
      assertNull(Utils.getBrowserFamily(agent));
      assertFalse(Utils.isNodeJsAgent(agent));
      assertSame(AllIcons.Nodes.PpWeb, Utils.getAgentIcon(agent));
    }
  }
}
