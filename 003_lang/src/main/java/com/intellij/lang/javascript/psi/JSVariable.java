/*
 * A variable declaration with a name, which may be null, and an optional type.
 */
package com.intellij.lang.javascript.psi;

import org.jetbrains.annotations.Nullable;

public interface JSVariable extends JSFieldVariable, JSElement {
  @Nullable
  String getName();
}
