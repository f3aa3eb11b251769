/*
 * Export specifier element that the parser creates for each comma-separated entry in an export's
 * braces; it adds no behavior of its own.
 */
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier;
import com.intellij.lang.javascript.psi.impl.JSElementImpl;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public class ES6ExportSpecifierImpl extends JSElementImpl implements ES6ExportSpecifier {
  public ES6ExportSpecifierImpl(@NotNull IElementType type) {
    super(type);
  }
}
