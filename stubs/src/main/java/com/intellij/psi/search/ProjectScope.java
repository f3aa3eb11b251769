package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public class ProjectScope {
  /** The files under the project's content root; those in node_modules folders are libraries. */
  public static @NotNull GlobalSearchScope getContentScope(@NotNull Project project) {
    String root = project.getBaseDir().getPath() + "/";
    return new GlobalSearchScope(project) {
      @Override
      public boolean contains(@NotNull VirtualFile file) {
        String path = file.getPath() + "/";
        return path.startsWith(root) && path.indexOf("/node_modules/", root.length() - 1) < 0;
      }
    };
  }
}
