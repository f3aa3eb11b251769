/*
 * Keeps one import graph per config and per single file in a concurrent map held by a platform
 * cached value. Any PSI change bumps the modification count, so the next lookup gets a fresh empty
 * map and graphs are rebuilt on demand. Configs and files share the one map as keys.
 * isConfigInclude asks the config's graph whether it reached the file, which runs the graph's
 * import walk on first use.
 */
package com.intellij.lang.typescript.tsconfig.graph;

import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The import graphs of configs and of single files, built again after the files change. */
public final class TypeScriptConfigGraphCache {
  private final Project myProject;
  private final CachedValue<Map<Object, TypeScriptImportGraph>> myGraphs;

  public TypeScriptConfigGraphCache(@NotNull Project project) {
    myProject = project;
    myGraphs = CachedValuesManager.getManager(project).createCachedValue(
      () -> CachedValueProvider.Result.create(new ConcurrentHashMap<>(), PsiModificationTracker.MODIFICATION_COUNT), false);
  }

  @NotNull
  public TypeScriptImportGraph getGraph(@NotNull TypeScriptConfig config) {
    // computeIfAbsent keeps the directory walk of getRoots to one run per config while the map
    // lives.
    return myGraphs.getValue().computeIfAbsent(config, key -> new TypeScriptImportGraph(myProject, TypeScriptImportGraph.getRoots(config)));
  }

  @NotNull
  public TypeScriptImportGraph getGraph(@NotNull VirtualFile file) {
    return myGraphs.getValue().computeIfAbsent(file, key -> new TypeScriptImportGraph(myProject, List.of(file)));
  }

  public boolean isConfigInclude(@NotNull VirtualFile file, @NotNull TypeScriptConfig config) {
    return getGraph(config).containsFile(file);
  }
}
