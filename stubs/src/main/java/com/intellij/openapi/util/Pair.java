package com.intellij.openapi.util;

/**
 * Compared by identity in this stub, unlike IntelliJ's value-based Pair.
 */
public class Pair<A, B> {
  public final A first;
  public final B second;

  public Pair(A first, B second) {
    this.first = first;
    this.second = second;
  }

  public static <A, B> Pair<A, B> create(A first, B second) {
    return new Pair<>(first, second);
  }

  public final A getFirst() {
    return first;
  }

  public final B getSecond() {
    return second;
  }
}
