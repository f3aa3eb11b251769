package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

/** A function expression, an arrow function or an object literal's method. */
public class JSFunctionExpressionImpl extends JSFunctionImpl implements JSFunctionExpression {
  public JSFunctionExpressionImpl(@NotNull IElementType type) {
    super(type);
  }
}
