/*
 * The argument list of a call. Its arguments are the direct children that are expressions, in
 * source order, so commas and parentheses drop out.
 */
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public class JSArgumentListImpl extends JSElementImpl implements JSArgumentList {
  public JSArgumentListImpl(@NotNull IElementType type) {
    super(type);
  }

  @Override
  public @NotNull JSExpression[] getArguments() {
    return findChildrenByClass(JSExpression.class);
  }
}
