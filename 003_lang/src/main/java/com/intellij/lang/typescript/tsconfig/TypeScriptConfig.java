package com.intellij.lang.typescript.tsconfig;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public interface TypeScriptConfig {
  @NotNull
  VirtualFile getConfigFile();

  boolean strictBindCallApply();

  boolean strictNullChecks();
}
