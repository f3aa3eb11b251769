package com.intellij.util;

import org.jetbrains.annotations.NotNull;

import java.util.Collection;

public class ArrayUtil {
  @NotNull
  public static String[] toStringArray(@NotNull Collection<String> collection) {
    // A null collection throws here, where the platform's method gives an empty array.
    return collection.toArray(new String[0]);
  }
}
