package com.intellij.openapi.options;

import org.jetbrains.annotations.NotNull;

public interface SettingsEditorListener<Settings> {
  void stateChanged(@NotNull SettingsEditor<Settings> editor);
}
