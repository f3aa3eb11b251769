/*
 * Any declaration of a value that may have a declared type.
 */
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

public interface JSFieldVariable extends PsiElement {
  @Nullable
  JSType getType();
}
