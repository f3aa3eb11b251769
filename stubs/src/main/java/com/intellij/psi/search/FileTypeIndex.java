package com.intellij.psi.search;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Finds the files of a type by walking the project's directory as it is now. */
public class FileTypeIndex {
  /**
   * Walks the project's base directory on each call instead of reading IntelliJ's prebuilt file
   * index.
   */
  public static @NotNull Collection<VirtualFile> getFiles(@NotNull FileType fileType, @NotNull GlobalSearchScope scope) {
    List<VirtualFile> result = new ArrayList<>();
    Project project = scope.getProject();
    if (project != null) collect(project.getBaseDir(), fileType, scope, result);
    return result;
  }

  private static void collect(VirtualFile dir, FileType fileType, GlobalSearchScope scope, List<VirtualFile> result) {
    for (VirtualFile child : dir.getChildren()) {
      if (child.isDirectory()) {
        collect(child, fileType, scope, result);
      }
      else if (child.getFileType() == fileType && scope.contains(child)) {
        result.add(child);
      }
    }
  }
}
