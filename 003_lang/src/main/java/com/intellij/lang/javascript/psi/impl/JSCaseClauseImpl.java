/*
 * A case clause of a switch. It adds no behaviour beyond the base element and only binds the node
 * type.
 */
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSCaseClause;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public class JSCaseClauseImpl extends JSElementImpl implements JSCaseClause {
  public JSCaseClauseImpl(@NotNull IElementType type) {
    super(type);
  }
}
