/*
 * Import specifier element that the parser creates for each comma-separated entry in an import's
 * braces; it adds no behavior of its own.
 */
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier;
import com.intellij.lang.javascript.psi.impl.JSElementImpl;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public class ES6ImportSpecifierImpl extends JSElementImpl implements ES6ImportSpecifier {
  public ES6ImportSpecifierImpl(@NotNull IElementType type) {
    super(type);
  }
}
