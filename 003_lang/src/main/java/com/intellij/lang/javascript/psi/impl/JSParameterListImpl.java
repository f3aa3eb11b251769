/*
 * The parameter list of a function. It gathers its parameters from its direct children.
 */
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public class JSParameterListImpl extends JSElementImpl {
  public JSParameterListImpl(@NotNull IElementType type) {
    super(type);
  }

  @NotNull
  public JSParameter[] getParameters() {
    // Only direct children that are parameters are returned, in source order, so commas and
    // parentheses are excluded.
    return findChildrenByClass(JSParameter.class);
  }
}
