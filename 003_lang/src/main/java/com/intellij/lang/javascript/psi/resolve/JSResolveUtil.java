/*
 * Offers a class's declarations to a collecting processor during name resolution.
 */
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSResolveUtil {
  private JSResolveUtil() {
  }

  // A class declares its functions.
  public static boolean processDeclarationsInScope(@NotNull JSClass scope,
                                                   @NotNull SinkResolveProcessor processor,
                                                   @NotNull ResolveState state,
                                                   @Nullable PsiElement lastParent,
                                                   @NotNull PsiElement place) {
    // Every function of the class is offered, and the processor filters by name. The state,
    // lastParent and place arguments are unused, and true is returned in every case.
    for (JSFunction function : scope.getFunctions()) processor.execute(function);
    return true;
  }
}
