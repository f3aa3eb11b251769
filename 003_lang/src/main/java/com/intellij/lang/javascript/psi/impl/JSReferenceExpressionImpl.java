/*
 * A reference that resolves only to classes, by passing its whole text to the class lookup.
 */
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.resolve.JSClassResolver;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A name, possibly qualified (a.b.c). */
public class JSReferenceExpressionImpl extends JSElementImpl implements JSReferenceExpression {
  public JSReferenceExpressionImpl(@NotNull IElementType type) {
    super(type);
  }

  @Override
  public @Nullable PsiElement resolve() {
    // The full text is used as the name, so a.b.c matches only a class whose simple name is
    // exactly a.b.c. References to variables or functions yield null.
    return JSClassResolver.findClassByName(getText(), this);
  }
}
