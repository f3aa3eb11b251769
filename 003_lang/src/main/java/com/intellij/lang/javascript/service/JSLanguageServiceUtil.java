package com.intellij.lang.javascript.service;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSLanguageServiceUtil {
  /** The path the service knows the file by, or null for a file that no longer exists. */
  @Nullable
  public static String normalizeNameAndPath(@NotNull VirtualFile file) {
    return file.isValid() ? file.getPath() : null;
  }
}
