package com.intellij.lang.typescript.tsconfig;

import com.intellij.lang.typescript.library.TypeScriptLibraryProvider;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Keeps the project's custom TypeScript libraries to the lib files the configs' "lib" options name. */
public final class TypeScriptConfigLibraryUpdater {
  private final Project myProject;
  private final ExecutorService myQueue = Executors.newSingleThreadExecutor(runnable -> {
    Thread thread = new Thread(runnable, "TypeScript config library update");
    thread.setDaemon(true);
    return thread;
  });

  public TypeScriptConfigLibraryUpdater(@NotNull Project project) {
    myProject = project;
  }

  /** Updates later, with the configs the project has then. */
  public void queueToUpdate() {
    myQueue.execute(() -> ReadAction.compute(() -> {
      processConfigsDirectory(myProject.getService(TypeScriptConfigService.class).getConfigFiles());
      return null;
    }));
  }

  public void processConfigsDirectory(@NotNull Collection<TypeScriptConfig> configs) {
    Set<String> names = new LinkedHashSet<>();
    for (TypeScriptConfig config : configs) {
      for (String lib : config.getLibNames()) {
        names.add("lib." + lib + ".d.ts");
      }
    }
    TypeScriptLibraryProvider provider = TypeScriptLibraryProvider.getService(myProject);
    provider.setCustomLibraries(provider.getLibFiles(names));
  }
}
