/*
 * A new expression. It reuses the call node's callee and argument lookups unchanged.
 */
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSNewExpression;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public class JSNewExpressionImpl extends JSCallExpressionImpl implements JSNewExpression {
  public JSNewExpressionImpl(@NotNull IElementType type) {
    super(type);
  }
}
