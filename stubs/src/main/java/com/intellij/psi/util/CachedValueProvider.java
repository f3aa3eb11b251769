package com.intellij.psi.util;

public interface CachedValueProvider<T> {
  class Result<T> {
    private final T myValue;

    private Result(T value) {
      myValue = value;
    }

    public static <T> Result<T> create(T value, Object... dependencies) {
      return new Result<>(value);
    }

    public T getValue() {
      return myValue;
    }
  }
}
