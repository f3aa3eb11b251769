package com.intellij.util.containers;

import org.jetbrains.annotations.NotNull;

import java.util.Collection;
import java.util.Collections;

public class ContainerUtil {
  @SafeVarargs
  public static <T> void addAll(@NotNull Collection<? super T> collection, @NotNull T... elements) {
    Collections.addAll(collection, elements);
  }
}
