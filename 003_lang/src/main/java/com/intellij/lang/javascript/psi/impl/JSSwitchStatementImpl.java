/*
 * A switch statement node. It adds no members of its own beyond the base statement class.
 */
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSSwitchStatement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public class JSSwitchStatementImpl extends JSStatementImpl implements JSSwitchStatement {
  public JSSwitchStatementImpl(@NotNull IElementType type) {
    super(type);
  }
}
