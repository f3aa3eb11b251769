/*
 * A call node that finds its callee and its arguments among its direct children. The
 * new-expression subclass reuses both lookups.
 */
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSCallExpressionImpl extends JSElementImpl implements JSCallExpression {
  public JSCallExpressionImpl(@NotNull IElementType type) {
    super(type);
  }

  @Override
  public @Nullable JSExpression getMethodExpression() {
    // The callee is taken as the first direct child that is an expression, in source order.
    return findChildByClass(JSExpression.class);
  }

  @Override
  public @NotNull JSExpression[] getArguments() {
    JSArgumentList list = findChildByClass(JSArgumentList.class);
    // A call without an argument-list child gives an empty array, never null.
    return list == null ? new JSExpression[0] : list.getArguments();
  }
}
