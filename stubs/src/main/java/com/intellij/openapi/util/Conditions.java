package com.intellij.openapi.util;

public class Conditions {
  public static <T> Condition<T> alwaysTrue() {
    return t -> true;
  }
}
