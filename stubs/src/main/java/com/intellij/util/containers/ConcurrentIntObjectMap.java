package com.intellij.util.containers;

import org.jetbrains.annotations.Nullable;

public interface ConcurrentIntObjectMap<V> {
  @Nullable V get(int key);

  @Nullable V put(int key, V value);

  /** The value already there, or null when {@code value} was put. */
  default @Nullable V putIfAbsent(int key, V value) {
    synchronized (this) {
      V old = get(key);
      if (old == null) put(key, value);
      return old;
    }
  }
}
