package com.intellij.lang.javascript.psi.types;

// Whether a name stands for an instance of a class or for the class itself.
public enum JSContext {
  STATIC, INSTANCE, UNKNOWN
}
