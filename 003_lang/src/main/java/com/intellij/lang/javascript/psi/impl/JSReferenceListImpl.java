/*
 * The extends clause of a class, which exposes the references it contains.
 */
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

/** A class's extends clause. */
public class JSReferenceListImpl extends JSElementImpl {
  public JSReferenceListImpl(@NotNull IElementType type) {
    super(type);
  }

  @NotNull
  public JSReferenceExpression[] getReferences() {
    // Only direct reference children are returned, in source order. An empty clause gives an empty
    // array.
    return findChildrenByClass(JSReferenceExpression.class);
  }
}
