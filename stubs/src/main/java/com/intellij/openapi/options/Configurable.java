package com.intellij.openapi.options;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;

/** A settings page: the settings dialog shows its component, and applies and resets it. */
public interface Configurable {
  @Nls
  String getDisplayName();

  @Nullable
  JComponent createComponent();

  boolean isModified();

  void apply() throws ConfigurationException;

  void reset();

  /** A page that scrolls by itself: the dialog does not wrap it in a scroll pane. */
  interface NoScroll {
  }
}
