package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSTryStatement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public class JSTryStatementImpl extends JSStatementImpl implements JSTryStatement {
  public JSTryStatementImpl(@NotNull IElementType type) {
    super(type);
  }
}
