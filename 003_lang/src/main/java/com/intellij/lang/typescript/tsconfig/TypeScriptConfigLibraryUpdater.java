/*
 * Collects the "lib" names of every config and gives the matching lib files, with those they
 * reference, to the library provider as its custom libraries. queueToUpdate does this on a pool
 * thread inside a read action; processConfigsDirectory does it at once on the caller's thread.
 */
package com.intellij.lang.typescript.tsconfig;

import com.intellij.lang.typescript.library.TypeScriptLibraryProvider;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

/** Keeps the project's custom TypeScript libraries to the lib files the configs' "lib" options name. */
public final class TypeScriptConfigLibraryUpdater {
  private final Project myProject;

  public TypeScriptConfigLibraryUpdater(@NotNull Project project) {
    myProject = project;
  }

  public void queueToUpdate() {
    CompletableFuture.runAsync(() -> ReadAction.compute(() -> {
      processConfigsDirectory(myProject.getService(TypeScriptConfigService.class).getConfigFiles());
      return null;
    }));
  }

  public void processConfigsDirectory(@NotNull Collection<TypeScriptConfig> configs) {
    // Duplicates across configs are dropped while first-seen order is kept.
    Set<String> names = new LinkedHashSet<>();
    configs.forEach(config -> names.addAll(config.getLibNames()));
    TypeScriptLibraryProvider provider = TypeScriptLibraryProvider.getService(myProject);
    // Replaces the whole earlier set; no lib names means an empty set.
    provider.setCustomLibraries(provider.getLibFiles(names));
  }
}
