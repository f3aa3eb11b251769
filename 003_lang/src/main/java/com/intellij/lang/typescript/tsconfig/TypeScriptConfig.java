package com.intellij.lang.typescript.tsconfig;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

import java.util.Collection;
import java.util.List;

/** A config: depends on its file and those it extends; its paths are absolute, its "files" exist, its "lib" names lower case. */
public interface TypeScriptConfig {
  @NotNull
  VirtualFile getConfigFile();

  @NotNull
  Collection<VirtualFile> getDependencies();

  @NotNull
  List<VirtualFile> getRootFiles();

  @NotNull
  List<String> getIncludePatterns();

  @NotNull
  List<String> getExcludePatterns();

  @NotNull
  List<String> getLibNames();

  boolean strictBindCallApply();

  boolean strictNullChecks();
}
