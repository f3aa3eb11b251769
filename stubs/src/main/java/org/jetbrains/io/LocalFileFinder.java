package org.jetbrains.io;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LocalFileFinder {
  public static @Nullable VirtualFile findFile(@NotNull String path) {
    return LocalFileSystem.getInstance().findFileByPath(path);
  }
}
