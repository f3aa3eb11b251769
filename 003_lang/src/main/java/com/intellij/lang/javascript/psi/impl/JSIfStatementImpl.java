/*
 * An if statement node. It carries no behaviour beyond the base statement and only binds its type.
 */
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSIfStatement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public class JSIfStatementImpl extends JSStatementImpl implements JSIfStatement {
  public JSIfStatementImpl(@NotNull IElementType type) {
    super(type);
  }
}
