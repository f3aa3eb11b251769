/*
 * A return statement node. It adds no members of its own beyond the base statement class.
 */
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSReturnStatement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public class JSReturnStatementImpl extends JSStatementImpl implements JSReturnStatement {
  public JSReturnStatementImpl(@NotNull IElementType type) {
    super(type);
  }
}
