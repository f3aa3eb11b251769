package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSVariableImpl extends JSElementImpl implements JSVariable {
  public JSVariableImpl(@NotNull IElementType type) {
    super(type);
  }

  /** Types are TypeScript syntax, which the parser stand-in does not read. */
  @Override
  public @Nullable JSType getType() {
    return null;
  }
}
