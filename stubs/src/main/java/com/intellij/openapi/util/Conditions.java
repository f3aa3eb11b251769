package com.intellij.openapi.util;

public class Conditions {
  public static <T> Condition<T> alwaysTrue() {
    return t -> true;
  }

  public static <T> Condition<T> alwaysFalse() {
    return t -> false;
  }
}
