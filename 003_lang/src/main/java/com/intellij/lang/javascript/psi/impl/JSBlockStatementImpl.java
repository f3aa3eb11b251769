/*
 * A block statement node. It adds nothing to the base statement and only ties the node type to the
 * block interface.
 */
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public class JSBlockStatementImpl extends JSStatementImpl implements JSBlockStatement {
  public JSBlockStatementImpl(@NotNull IElementType type) {
    super(type);
  }
}
