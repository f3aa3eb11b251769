package com.intellij.openapi;

/** Something that frees what it holds when disposed (through {@link com.intellij.openapi.util.Disposer}). */
public interface Disposable {
  void dispose();
}
