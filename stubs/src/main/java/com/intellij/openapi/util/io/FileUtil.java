package com.intellij.openapi.util.io;

import org.jetbrains.annotations.NotNull;

import java.io.File;

public class FileUtil {
  public static @NotNull String toSystemDependentName(@NotNull String path) {
    return path.replace('/', File.separatorChar);
  }
}
