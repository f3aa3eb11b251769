package com.intellij.lang.typescript.tsconfig;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.Set;

/** The project's TypeScript configs (tsconfig.json and the like); the project gets it with {@code getService}. */
public interface TypeScriptConfigService {
  /** Whether code in {@code scope} can see the declarations of {@code referenced}. */
  boolean isAccessible(@NotNull VirtualFile scope, @NotNull VirtualFile referenced);

  @NotNull
  Condition<VirtualFile> getAccessScope(@NotNull VirtualFile scope);

  /** The ids (see {@code TypeScriptImportGraph.getFileId}) of the files {@code scope} can see. */
  @NotNull
  IntPredicate getFilterId(@NotNull VirtualFile scope);

  @NotNull
  List<TypeScriptConfig> getConfigFiles();

  /** The configs whose files include the given file. */
  @NotNull
  List<TypeScriptConfig> getConfigInclude(@NotNull VirtualFile scopeFile);

  boolean isConfigInclude(@NotNull VirtualFile scopeFile, @NotNull TypeScriptConfig config);

  void addChangeListener(@NotNull TypeScriptConfigsChangedListener listener);

  boolean hasConfigs();

  @Nullable
  TypeScriptConfig parseConfigFile(@NotNull VirtualFile file);

  /** Bumped each time the config list is computed again. */
  @NotNull
  ModificationTracker getTracker();

  /** Whether {@code file}, under the package directory {@code topDirectory} of a node_modules, is part of the program without an import. */
  boolean isImplicitIncludedNodeModulesFile(@NotNull Project project, @NotNull VirtualFile file, @NotNull VirtualFile topDirectory);

  /** The files the import graph of {@code file} reaches. */
  @NotNull
  Set<VirtualFile> getIncludedFiles(@NotNull VirtualFile file);
}
