package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

/** A statement without members of its own: break, continue, throw, labels, for-in and others. */
public class JSStatementImpl extends JSElementImpl implements JSStatement {
  public JSStatementImpl(@NotNull IElementType type) {
    super(type);
  }
}
