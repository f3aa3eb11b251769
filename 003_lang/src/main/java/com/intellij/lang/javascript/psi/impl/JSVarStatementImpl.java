/*
 * A var statement node. It adds nothing beyond the base statement and only binds its type.
 */
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public class JSVarStatementImpl extends JSStatementImpl implements JSVarStatement {
  public JSVarStatementImpl(@NotNull IElementType type) {
    super(type);
  }
}
