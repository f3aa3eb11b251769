/*
 * A conditional expression node. It relies entirely on the base expression and adds no lookups.
 */
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSConditionalExpression;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public class JSConditionalExpressionImpl extends JSExpressionImpl implements JSConditionalExpression {
  public JSConditionalExpressionImpl(@NotNull IElementType type) {
    super(type);
  }
}
