/*
 * A while statement node. It adds nothing beyond the base statement and only binds its type.
 */
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSWhileStatement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public class JSWhileStatementImpl extends JSStatementImpl implements JSWhileStatement {
  public JSWhileStatementImpl(@NotNull IElementType type) {
    super(type);
  }
}
