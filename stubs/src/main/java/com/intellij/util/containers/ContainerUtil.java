package com.intellij.util.containers;

import com.intellij.util.Function;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ContainerUtil {
  @SafeVarargs
  public static <T> void addAll(@NotNull Collection<? super T> collection, @NotNull T... elements) {
    Collections.addAll(collection, elements);
  }

  public static @NotNull <T, V> List<V> map(@NotNull Collection<? extends T> collection, @NotNull Function<? super T, ? extends V> mapping) {
    List<V> result = new ArrayList<>(collection.size());
    for (T t : collection) {
      result.add(mapping.fun(t));
    }
    return result;
  }

  public static @NotNull <T> ArrayList<T> newArrayList() {
    return new ArrayList<>();
  }
}
