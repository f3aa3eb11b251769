/*
 * An expression statement node. It inherits everything from the base statement and declares no
 * members.
 */
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public class JSExpressionStatementImpl extends JSStatementImpl implements JSExpressionStatement {
  public JSExpressionStatementImpl(@NotNull IElementType type) {
    super(type);
  }
}
