package com.intellij.lang.typescript.tsconfig;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

import java.util.Collection;
import java.util.List;

public interface TypeScriptConfig {
  @NotNull
  VirtualFile getConfigFile();

  /** The config's file and the files it extends. */
  @NotNull
  Collection<VirtualFile> getDependencies();

  /** The existing files of the "files" list. */
  @NotNull
  List<VirtualFile> getRootFiles();

  /** The "include" patterns as absolute paths. */
  @NotNull
  List<String> getIncludePatterns();

  /** The "exclude" patterns as absolute paths. */
  @NotNull
  List<String> getExcludePatterns();

  /** The names of the "lib" compiler option, lower case. */
  @NotNull
  List<String> getLibNames();

  boolean strictBindCallApply();

  boolean strictNullChecks();
}
