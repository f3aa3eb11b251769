/*
 * A callback that receives a type, its evaluation context and the element the type came from,
 * which may be null.
 */
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JSTypeProcessor {
  void process(@NotNull JSType type, @NotNull JSEvaluateContext context, @Nullable PsiElement source);
}
