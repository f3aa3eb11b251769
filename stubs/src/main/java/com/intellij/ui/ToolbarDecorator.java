package com.intellij.ui;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import org.jetbrains.annotations.NotNull;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A list with a toolbar of add, remove and extra actions above it. Remove is enabled only while a row is selected. */
public class ToolbarDecorator {
  private final JList<?> myList;
  private AnActionButtonRunnable myAddAction;
  private AnActionButtonRunnable myRemoveAction;
  private final List<AnActionButton> myExtraActions = new ArrayList<>();

  private ToolbarDecorator(@NotNull JList<?> list) {
    myList = list;
  }

  @NotNull
  public static ToolbarDecorator createDecorator(@NotNull JList<?> list) {
    return new ToolbarDecorator(list);
  }

  @NotNull
  public ToolbarDecorator setAddAction(AnActionButtonRunnable action) {
    myAddAction = action;
    return this;
  }

  @NotNull
  public ToolbarDecorator setRemoveAction(AnActionButtonRunnable action) {
    myRemoveAction = action;
    return this;
  }

  @NotNull
  public ToolbarDecorator addExtraAction(@NotNull AnActionButton action) {
    myExtraActions.add(action);
    return this;
  }

  @NotNull
  public ToolbarDecorator disableUpDownActions() {
    // This toolbar has no up/down actions.
    return this;
  }

  @NotNull
  public JPanel createPanel() {
    List<AnActionButton> actions = new ArrayList<>();
    // The add and remove buttons show "+" and "-" as text with no icon, where IntelliJ's toolbar
    // shows icon buttons.
    if (myAddAction != null) actions.add(runnableButton("+", "Add", myAddAction));
    AnActionButton remove = myRemoveAction == null ? null : runnableButton("-", "Remove", myRemoveAction);
    if (remove != null) actions.add(remove);
    actions.addAll(myExtraActions);

    JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
    Map<AnActionButton, JButton> buttons = new LinkedHashMap<>();
    Runnable update = () -> buttons.forEach((action, button) -> {
      AnActionEvent event = new AnActionEvent(new Presentation());
      event.getPresentation().setEnabled(action != remove || myList.getSelectedIndex() >= 0);
      action.updateButton(event);
      button.setEnabled(event.getPresentation().isEnabled());
    });
    for (AnActionButton action : actions) {
      JButton button = new JButton(action.getText(), action.getIcon());
      button.setToolTipText(action.getDescription());
      button.setMargin(new Insets(1, 4, 1, 4));
      button.addActionListener(e -> {
        action.actionPerformed(new AnActionEvent(new Presentation()));
        update.run();
      });
      buttons.put(action, button);
      toolbar.add(button);
    }
    myList.addListSelectionListener(e -> update.run());
    update.run();

    JPanel panel = new JPanel(new BorderLayout());
    panel.add(toolbar, BorderLayout.NORTH);
    panel.add(new JScrollPane(myList), BorderLayout.CENTER);
    return panel;
  }

  private static AnActionButton runnableButton(String text, String description, AnActionButtonRunnable runnable) {
    return new AnActionButton(text, description, null) {
      @Override
      public void actionPerformed(@NotNull AnActionEvent e) {
        runnable.run(this);
      }
    };
  }
}
