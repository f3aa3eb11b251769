/*
 * A for statement node. It adds nothing beyond the base statement class and only binds the type.
 */
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSForStatement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public class JSForStatementImpl extends JSStatementImpl implements JSForStatement {
  public JSForStatementImpl(@NotNull IElementType type) {
    super(type);
  }
}
