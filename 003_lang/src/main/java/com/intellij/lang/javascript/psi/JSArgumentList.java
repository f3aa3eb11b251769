/*
 * PSI node holding the argument expressions of a call.
 */
package com.intellij.lang.javascript.psi;

import org.jetbrains.annotations.NotNull;

public interface JSArgumentList extends JSElement {
  @NotNull
  JSExpression[] getArguments();
}
