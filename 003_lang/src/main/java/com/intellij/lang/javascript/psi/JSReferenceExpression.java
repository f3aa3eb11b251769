package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

public interface JSReferenceExpression extends JSExpression {
  /** The declaration the name refers to, or null. */
  @Nullable
  PsiElement resolve();
}
