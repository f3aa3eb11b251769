/*
 * Drives the trace settings page through its Swing components on a project opened in a temporary
 * folder. Buttons are found by their text, the list and the name field by walking the component
 * tree, and rows are toggled by handing a space key to the list's listeners. The tests check that
 * edits mark the page modified until apply or reset, and that apply renames empty names to
 * 'Unnamed' and repeated ones to 'x (1)'. They also check that the active filter of
 * TraceSettingsManager follows adding, switching off and removing filters.
 */
package com.intellij.javascript.trace.settings;

import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.javascript.trace.settings.TraceProjectSettings.EventFilterConditionState;
import com.intellij.javascript.trace.settings.TraceProjectSettings.EventFilterState;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.ui.CheckBoxList;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class TraceConfigurableTest {
  private Project myProject;
  private TraceConfigurable myPage;
  private JComponent myComponent;
  private CheckBoxList<?> myList;

  @BeforeEach
  void open(@TempDir Path dir) throws Exception {
    myProject = ProjectManager.getInstance().loadAndOpenProject(dir.toString());
    // The first projectConfigurable extension is built for this project and cast, so the test
    // fails if that extension is not the trace page.
    String page = PluginManagerCore.getExtensions("com.intellij", "projectConfigurable").get(0).getAttributeValue("instance");
    myPage = (TraceConfigurable)PluginManagerCore.createInstance(page, myProject);
    myComponent = myPage.createComponent();
    myList = find(myComponent, CheckBoxList.class, c -> true);
    // Loads the stored settings into the page; a new project has no filters.
    reset();
  }

  @Test
  void editApplyAndReset() throws Exception {
    // With no rows, Copy is disabled and the page matches the stored settings.
    assertFalse(button("Copy").isEnabled());
    assertFalse(myPage.isModified());
    click("+");
    assertTrue(myPage.isModified());
    nameField().setText("a");
    click("Copy");
    click("+");
    // Switches the copy off; rows start active, so after apply 'a' is stored active and 'a (1)'
    // inactive.
    toggle(1);
    myList.setSelectedIndex(2);
    click("-");
    // The copy already has its '(1)' suffix here, before any apply.
    assertEquals(List.of("a", "a (1)"), rows());
    myPage.apply();
    assertFalse(myPage.isModified());
    assertEquals(List.of(new EventFilterState("a", true), new EventFilterState("a (1)", false)), stored());

    myList.setSelectedIndex(0);
    nameField().setText("b");
    assertTrue(myPage.isModified());
    reset();
    assertEquals(List.of("a", "a (1)"), rows());
    assertFalse(myPage.isModified());
  }

  @Test
  void emptyAndRepeatedNamesAreCorrectedOnApply() throws Exception {
    String[] names = {"x", "", "x", "x"};
    for (int i = 0; i < names.length; i++) {
      click("+");
    }
    for (int i = 0; i < names.length; i++) {
      myList.setSelectedIndex(i);
      nameField().setText(names[i]);
    }
    // The last row equals the first in all parts; removing it leaves the first one stored.
    click("-");
    assertEquals(List.of("x", "", "x"), rows());
    myPage.apply();
    // The empty name becomes 'Unnamed' and the second 'x' becomes 'x (1)', while the first 'x'
    // keeps its name.
    assertEquals(List.of("x", "Unnamed", "x (1)"), rows());
    assertEquals(List.of("x", "Unnamed", "x (1)"), stored().stream().map(EventFilterState::getName).toList());
    // The name field is refreshed to the corrected name of the selected row.
    assertEquals("x (1)", nameField().getText());
  }

  @Test
  void activeFilterAfterApply() throws Exception {
    TraceSettingsManager manager = myProject.getService(TraceSettingsManager.class);
    click("+");
    myPage.addActiveFilterWithCondition(new EventFilterConditionState("url contains jquery"), "jq");
    // Both calls ask for 'jq'; apply renames the second to 'jq (1)', and that last one becomes the
    // active filter.
    myPage.addActiveFilterWithCondition(new EventFilterConditionState("name is f"), "jq");
    myPage.apply();
    assertEquals(List.of("Unnamed", "jq", "jq (1)"), rows());
    assertEquals("jq (1)", manager.getActiveFilterName());
    // Conditions compare by text, so a fresh object with the same text matches.
    assertEquals(List.of(new EventFilterConditionState("name is f")), manager.getActiveFilter().getConditions());

    reset();
    assertEquals(2, myList.getSelectedIndex());
    toggle(2);
    myPage.apply();
    assertNull(manager.getActiveFilterName());
    // With its row switched off, the filter no longer counts as active, so the name is cleared and
    // the placeholder is returned.
    assertSame(EventFilterState.NULL_FILTER, manager.getActiveFilter());

    myPage.addActiveFilterWithCondition(new EventFilterConditionState("a"), "new");
    myPage.apply();
    assertEquals("new", manager.getActiveFilterName());
    click("-");
    myPage.apply();
    // After '-' and apply the name is cleared again, because no active stored filter has it any
    // more.
    assertNull(manager.getActiveFilterName());
  }

  private void reset() throws Exception {
    myPage.reset();
    // The page selects its row in a later event.
    SwingUtilities.invokeAndWait(() -> {});
  }

  /** Presses space on the row, as the list gets it with the focus (which a headless run has no one to own). */
  private void toggle(int row) {
    myList.setSelectedIndex(row);
    KeyEvent space = new KeyEvent(myList, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_SPACE, ' ');
    for (KeyListener listener : myList.getKeyListeners()) {
      listener.keyPressed(space);
    }
  }

  private List<String> rows() {
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < myList.getModel().getSize(); i++) {
      // Each list item is a JCheckBox whose text is the filter name of its row.
      rows.add(((JCheckBox)myList.getModel().getElementAt(i)).getText());
    }
    return rows;
  }

  private List<EventFilterState> stored() {
    return TraceProjectSettings.getInstance(myProject).getState().getEventFilters();
  }

  private JTextField nameField() {
    // The first text field found in the tree is taken as the name field of the selected row.
    return find(myComponent, JTextField.class, c -> true);
  }

  private AbstractButton button(String text) {
    return find(myComponent, AbstractButton.class, b -> text.equals(b.getText()));
  }

  private void click(String text) {
    AbstractButton button = button(text);
    // Fails with the button's text when the button is disabled, since doClick on a disabled button
    // does nothing.
    assertTrue(button.isEnabled(), text);
    button.doClick();
  }

  /**
   * Searches depth-first: a matching component is returned before its children are searched, and
   * null means nothing in the tree matched.
   */
  private static <T> T find(Container root, Class<T> type, java.util.function.Predicate<T> condition) {
    for (Component child : root.getComponents()) {
      if (type.isInstance(child) && condition.test(type.cast(child))) return type.cast(child);
      if (child instanceof Container) {
        T found = find((Container)child, type, condition);
        if (found != null) return found;
      }
    }
    return null;
  }
}
