package com.intellij.openapi.project;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public class ProjectManager {
  private static final ProjectManager ourInstance = new ProjectManager();

  public static ProjectManager getInstance() {
    return ourInstance;
  }

  /** Opens a project on a local directory. */
  public @NotNull Project loadAndOpenProject(@NotNull String path) {
    VirtualFile dir = LocalFileSystem.getInstance().findFileByPath(path);
    if (dir == null || !dir.isDirectory()) throw new IllegalArgumentException("not a directory: " + path);
    // Only wraps the directory in this stub; IntelliJ also loads and opens the project.
    return new Project(dir);
  }
}
