package com.intellij.util;

import com.intellij.openapi.util.Key;

public class ProcessingContext {
  // Nothing reads the context back.
  public <T> void put(Key<T> key, T value) {
  }
}
