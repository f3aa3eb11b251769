/*
 * Wraps a call expression whose result type is being evaluated; both accessors just forward to the
 * wrapped call, reading its callee expression and argument array with no caching of their own.
 */
package com.intellij.lang.javascript.psi.resolve.context;

import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A call whose result type is being evaluated.
public record JSApplyCallElement(@NotNull JSCallExpression getCallExpression) {
  @Nullable
  public JSExpression getMethodExpression() {
    return getCallExpression.getMethodExpression();
  }

  @NotNull
  public JSExpression[] getArguments() {
    return getCallExpression.getArguments();
  }
}
