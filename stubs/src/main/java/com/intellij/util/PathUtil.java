package com.intellij.util;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.net.URISyntaxException;

public class PathUtil {
  @NotNull
  public static String getParentPath(@NotNull String path) {
    int end = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    return end < 0 ? "" : path.substring(0, end);
  }

  /** The jar, or the class directory, the class was loaded from. */
  @NotNull
  public static String getJarPathForClass(@NotNull Class<?> aClass) {
    try {
      return new File(aClass.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    }
    catch (URISyntaxException e) {
      throw new IllegalStateException(e);
    }
  }
}
