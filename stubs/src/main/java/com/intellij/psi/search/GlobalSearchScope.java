package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A set of files, searched through the files of its project. */
public abstract class GlobalSearchScope {
  private final Project myProject;

  protected GlobalSearchScope(@Nullable Project project) {
    myProject = project;
  }

  /** The project's files: those under its content root. */
  public static @NotNull GlobalSearchScope projectScope(@NotNull Project project) {
    return ProjectScope.getContentScope(project);
  }

  public @Nullable Project getProject() {
    return myProject;
  }

  public abstract boolean contains(@NotNull VirtualFile file);
}
