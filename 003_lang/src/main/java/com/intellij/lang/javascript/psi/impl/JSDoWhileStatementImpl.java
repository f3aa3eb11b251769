/*
 * A do-while statement node. It adds nothing beyond the base statement and only binds its node
 * type.
 */
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSDoWhileStatement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public class JSDoWhileStatementImpl extends JSStatementImpl implements JSDoWhileStatement {
  public JSDoWhileStatementImpl(@NotNull IElementType type) {
    super(type);
  }
}
