/*
 * A test on int ids, usable as a lambda.
 */
package com.intellij.lang.typescript.tsconfig;

@FunctionalInterface
public interface IntPredicate {
  boolean contains(int id);
}
