package com.intellij.openapi.project;

import org.jetbrains.annotations.NotNull;

public class DumbService {
  /** The stand-in's indexes are never being built. */
  public static boolean isDumb(@NotNull Project project) {
    return false;
  }
}
