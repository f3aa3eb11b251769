package com.intellij.psi.tree;

import org.jetbrains.annotations.NotNull;

public class IElementType {
  private final String myDebugName;

  /**
   * Takes no language and registers no type, unlike the platform's constructor.
   */
  public IElementType(@NotNull String debugName) {
    myDebugName = debugName;
  }

  @Override
  public String toString() {
    return myDebugName;
  }
}
