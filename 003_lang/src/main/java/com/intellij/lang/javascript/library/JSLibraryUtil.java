/*
 * Detects library files by walking up the parent directories, looking for a package manager folder
 * name.
 */
package com.intellij.lang.javascript.library;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.Nullable;

import java.util.Set;

public final class JSLibraryUtil {
  /** Whether the file lies in a package manager's library directory. */
  public static boolean isProbableLibraryFile(@Nullable VirtualFile file) {
    // Starts at the parent, so the file's own name never counts; a null file gives false.
    for (VirtualFile dir = file == null ? null : file.getParent(); dir != null; dir = dir.getParent()) {
      if (Set.of("node_modules", "bower_components", "jspm_packages").contains(dir.getName())) return true;
    }
    return false;
  }
}
