/*
 * Shared base for import and export declaration elements, giving both the same way to reach their
 * from clause.
 */
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.ecmascript6.psi.ES6FromClause;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration;
import com.intellij.lang.javascript.psi.impl.JSStatementImpl;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ES6ImportExportDeclarationImpl extends JSStatementImpl implements ES6ImportExportDeclaration {
  protected ES6ImportExportDeclarationImpl(@NotNull IElementType type) {
    super(type);
  }

  @Override
  public @Nullable ES6FromClause getFromClause() {
    // Only direct children are searched, so a from clause nested deeper is not found; null when
    // there is none.
    return findChildByClass(ES6FromClause.class);
  }
}
