/*
 * Export declaration element; all its behavior, including finding the from clause, is inherited
 * from the shared import and export base class.
 */
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.ecmascript6.psi.ES6ExportDeclaration;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public class ES6ExportDeclarationImpl extends ES6ImportExportDeclarationImpl implements ES6ExportDeclaration {
  public ES6ExportDeclarationImpl(@NotNull IElementType type) {
    super(type);
  }
}
