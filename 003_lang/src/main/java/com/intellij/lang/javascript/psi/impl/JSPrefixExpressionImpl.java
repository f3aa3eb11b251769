package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// An operator before its operand, e.g. throw x or !x; the element type names the operator.
public class JSPrefixExpressionImpl extends PsiElementBase implements JSExpression {
  @NotNull
  private final IElementType myElementType;

  public JSPrefixExpressionImpl(@NotNull IElementType elementType) {
    myElementType = elementType;
  }

  // Not placed in a file's tree.
  @Override
  @Nullable
  public PsiElement getParent() {
    return null;
  }

  @Override
  public String toString() {
    return "JSPrefixExpression(" + myElementType + ")";
  }
}
