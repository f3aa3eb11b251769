package com.intellij.ui;

import com.intellij.openapi.actionSystem.AnActionEvent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

/** An action shown as a button of a {@link ToolbarDecorator} toolbar. */
public abstract class AnActionButton {
  private final String myText;
  private final String myDescription;
  private final Icon myIcon;

  public AnActionButton(String text, String description, @Nullable Icon icon) {
    myText = text;
    myDescription = description;
    myIcon = icon;
  }

  public abstract void actionPerformed(@NotNull AnActionEvent e);

  /** Decides whether the button is enabled, through the event's presentation. */
  public void updateButton(@NotNull AnActionEvent e) {
  }

  public String getText() {
    return myText;
  }

  public String getDescription() {
    return myDescription;
  }

  @Nullable
  public Icon getIcon() {
    return myIcon;
  }
}
