package com.intellij.psi.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;

@FunctionalInterface
public interface CachedValueProvider<T> {
  @Nullable
  Result<T> compute();

  class Result<T> {
    private final T myValue;
    private final Object[] myDependencies;

    private Result(T value, Object @NotNull [] dependencies) {
      myValue = value;
      myDependencies = dependencies;
    }

    public static <T> Result<T> create(T value, Object... dependencies) {
      return new Result<>(value, dependencies);
    }

    public static <T> Result<T> create(T value, @NotNull Collection<?> dependencies) {
      return new Result<>(value, dependencies.toArray());
    }

    public T getValue() {
      return myValue;
    }

    public Object @NotNull [] getDependencyItems() {
      return myDependencies;
    }
  }
}
