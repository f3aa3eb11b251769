/*
 * PSI view of a call: a callee, which may be absent, and the argument expressions.
 */
package com.intellij.lang.javascript.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JSCallExpression extends JSExpression {
  @Nullable
  JSExpression getMethodExpression();

  @NotNull
  JSExpression[] getArguments();
}
