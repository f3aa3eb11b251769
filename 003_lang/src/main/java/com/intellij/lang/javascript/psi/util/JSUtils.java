/*
 * Finds the class that directly contains a member, or returns null when there is none or the
 * element is null.
 */
package com.intellij.lang.javascript.psi.util;

import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

public final class JSUtils {
  private JSUtils() {
  }

  @Nullable
  public static JSClass getMemberContainingClass(@Nullable PsiElement element) {
    PsiElement context = element == null ? null : element.getContext();
    // A field declared in a var statement has that statement as its context, so one more step up
    // reaches the class.
    if (context instanceof JSVarStatement) context = context.getContext();
    return context instanceof JSClass ? (JSClass)context : null;
  }
}
