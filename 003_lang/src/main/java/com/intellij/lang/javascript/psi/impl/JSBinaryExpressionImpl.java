/*
 * Finds the operator of a binary expression by scanning its direct children from left to right.
 */
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSBinaryExpression;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Two operands with an operator between them; assignments too. */
public class JSBinaryExpressionImpl extends JSElementImpl implements JSBinaryExpression {
  public JSBinaryExpressionImpl(@NotNull IElementType type) {
    super(type);
  }

  @Override
  public @Nullable IElementType getOperationSign() {
    // Leaves seen before the first composite child, the left operand, are ignored.
    boolean afterOperand = false;
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      // The first non-blank leaf after an operand is the operator. Whitespace is itself a leaf,
      // hence the blank test, and a closing parenthesis is skipped. For a = b this returns the
      // type of the = token. Null comes back when no such leaf follows an operand.
      if (!(child instanceof LeafPsiElement)) afterOperand = true;
      else if (afterOperand && !child.getText().isBlank() && !child.getText().equals(")")) return ((LeafPsiElement)child).getElementType();
    }
    return null;
  }
}
