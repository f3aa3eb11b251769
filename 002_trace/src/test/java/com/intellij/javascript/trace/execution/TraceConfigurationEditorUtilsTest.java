/*
 * Builds the configuration-file field of TraceConfigurationEditorUtils for a project opened in a
 * temporary folder and checks its history. Opening the popup lists the project's '.conf.js' files
 * sorted by path and looks for them again each time. setTextAndAddToHistory moves a repeated path
 * to the end instead of duplicating it, and null clears only the text.
 */
package com.intellij.javascript.trace.execution;

import com.intellij.openapi.project.ProjectManager;
import com.intellij.ui.TextFieldWithHistory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class TraceConfigurationEditorUtilsTest {
  @TempDir Path myDir;

  private String file(String path) throws IOException {
    Path file = myDir.resolve(path);
    // Creates any missing parent folders so nested paths such as 'src/trace.conf.js' can be
    // written.
    Files.createDirectories(file.getParent());
    Files.writeString(file, "module.exports = {};");
    return file.toString();
  }

  private TextFieldWithHistory createField() {
    return TraceConfigurationEditorUtils.createConfigurationFileTextField(ProjectManager.getInstance().loadAndOpenProject(myDir.toString()))
      .getChildComponent();
  }

  @Test
  void historyOnExpansionListsConfigFilesSortedAndPicksUpNewOnes() throws IOException {
    String karma = file("karma.conf.js"), trace = file("src/trace.conf.js");
    file("src/app.js");
    // A file named just 'conf.js' is not listed, and neither are the '.conf.ts' file nor the match
    // under node_modules below.
    file("src/conf.js");
    file("tsconfig.conf.ts");
    file("node_modules/x/lib.conf.js");
    TextFieldWithHistory field = createField();
    field.firePopupMenuWillBecomeVisible();
    assertEquals(List.of(karma, trace), field.getHistory());
    String added = file("src-old/added.conf.js");
    field.firePopupMenuWillBecomeVisible();
    // The new path sorts between the other two because '-' (45) comes before '/' (47), so
    // '.../src-old/...' precedes '.../src/...'.
    assertEquals(List.of(karma, added, trace), field.getHistory());
  }

  @Test
  void setTextAndAddToHistory() {
    TextFieldWithHistory field = createField();
    TraceConfigurationEditorUtils.setTextAndAddToHistory(field, "/p/a.conf.js");
    TraceConfigurationEditorUtils.setTextAndAddToHistory(field, "/p/b.conf.js");
    TraceConfigurationEditorUtils.setTextAndAddToHistory(field, "/p/a.conf.js");
    assertEquals("/p/a.conf.js", field.getText());
    assertEquals("/p/a.conf.js", field.getSelectedItem());
    assertEquals(List.of("/p/b.conf.js", "/p/a.conf.js"), field.getHistory());
    TraceConfigurationEditorUtils.setTextAndAddToHistory(field, null);
    assertEquals("", field.getText());
    assertEquals(List.of("/p/b.conf.js", "/p/a.conf.js"), field.getHistory());
  }
}
