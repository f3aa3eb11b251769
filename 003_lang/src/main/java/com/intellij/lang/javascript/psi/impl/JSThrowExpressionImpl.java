/*
 * Implements the PSI node for a JavaScript throw expression as a prefix expression, whose accept
 * routes visitors to the dedicated throw callback or to the generic element callback.
 */
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.lang.javascript.psi.JSThrowExpression;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class JSThrowExpressionImpl extends JSPrefixExpressionImpl
    implements JSThrowExpression {

  public JSThrowExpressionImpl(final IElementType tokenType) {
    super(tokenType);
  }

  @Override
  public void accept(@NotNull final PsiElementVisitor visitor) {
    // Only JSElementVisitor has visitJSThrowExpression; any other visitor gets the plain
    // visitElement call.
    if (visitor instanceof JSElementVisitor) {
      ((JSElementVisitor)visitor).visitJSThrowExpression(this);
    }
    else {
      visitor.visitElement(this);
    }
  }
}
