package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public class JSLiteralExpressionImpl extends JSExpressionImpl implements JSLiteralExpression {
  public JSLiteralExpressionImpl(@NotNull IElementType type) {
    super(type);
  }
}
