package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

/** An expression without members of its own: literals of objects and arrays, unary and other operators. */
public class JSExpressionImpl extends JSElementImpl implements JSExpression {
  public JSExpressionImpl(@NotNull IElementType type) {
    super(type);
  }
}
