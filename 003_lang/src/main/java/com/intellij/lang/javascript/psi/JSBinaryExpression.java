package com.intellij.lang.javascript.psi;

import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.Nullable;

public interface JSBinaryExpression extends JSExpression {
  /** The operator's token type, e.g. {@code JSTokenTypes.ANDAND}. */
  @Nullable
  IElementType getOperationSign();
}
