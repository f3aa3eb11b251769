package com.intellij.lang.typescript.tsconfig;

import org.jetbrains.annotations.NotNull;

import java.util.Collection;

public interface TypeScriptConfigsChangedListener {
  /** Called with the project's configs each time they are computed again. */
  void afterUpdate(@NotNull Collection<TypeScriptConfig> configs);
}
