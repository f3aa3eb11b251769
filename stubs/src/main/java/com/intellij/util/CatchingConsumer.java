package com.intellij.util;

/** Gets either a result or the exception that stood in its way. */
public interface CatchingConsumer<T, E extends Exception> {
  void consume(T t);

  void consume(E e);
}
