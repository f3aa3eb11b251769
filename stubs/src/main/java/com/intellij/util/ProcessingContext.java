package com.intellij.util;

import com.intellij.openapi.util.Key;

import java.util.HashMap;
import java.util.Map;

public class ProcessingContext {
  private final Map<Key<?>, Object> myMap = new HashMap<>();

  /**
   * Values can only be stored, since this stub has no get, unlike the platform's class.
   */
  public <T> void put(Key<T> key, T value) {
    myMap.put(key, value);
  }
}
