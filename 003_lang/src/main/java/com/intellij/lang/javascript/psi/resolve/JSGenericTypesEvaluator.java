/*
 * Holds a callback that reports generic-type errors by message key.
 */
package com.intellij.lang.javascript.psi.resolve;

import org.jetbrains.annotations.NotNull;

public interface JSGenericTypesEvaluator {
  interface GenericErrorReporter {
    void error(@NotNull String messageKey);
  }
}
