/*
 * Import declaration element; everything, including finding its from clause among direct children,
 * is inherited from the import and export base class.
 */
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public class ES6ImportDeclarationImpl extends ES6ImportExportDeclarationImpl implements ES6ImportDeclaration {
  public ES6ImportDeclarationImpl(@NotNull IElementType type) {
    super(type);
  }
}
