/*
 * Names language features a dialect may support; its one constant is CLASSES.
 */
package com.intellij.lang.javascript.dialects;

public enum JSLanguageFeature {
  CLASSES
}
