package com.intellij.lang.typescript.tsconfig;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.Set;

/** The project's TypeScript configs; a project service. */
public interface TypeScriptConfigService {
  boolean isAccessible(@NotNull VirtualFile scope, @NotNull VirtualFile referenced);

  @NotNull
  Condition<VirtualFile> getAccessScope(@NotNull VirtualFile scope);

  @NotNull
  IntPredicate getFilterId(@NotNull VirtualFile scope);

  @NotNull
  List<TypeScriptConfig> getConfigFiles();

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

  /** Whether a file under the package directory {@code topDirectory} of node_modules is included without an import. */
  boolean isImplicitIncludedNodeModulesFile(@NotNull Project project, @NotNull VirtualFile file, @NotNull VirtualFile topDirectory);

  @NotNull
  Set<VirtualFile> getIncludedFiles(@NotNull VirtualFile file);
}
