package com.intellij.lang.javascript.psi.impl;

import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

// An operator before its operand, e.g. throw x or !x; the element type names the operator.
public class JSPrefixExpressionImpl extends JSExpressionImpl {
  public JSPrefixExpressionImpl(@NotNull IElementType elementType) {
    super(elementType);
  }

  @Override
  public String toString() {
    return "JSPrefixExpression(" + getElementType() + ")";
  }
}
