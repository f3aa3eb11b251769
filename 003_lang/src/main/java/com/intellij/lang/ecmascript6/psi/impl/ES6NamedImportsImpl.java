/*
 * Element spanning the braces of named imports, with one specifier element per entry nested
 * inside; it adds no behavior of its own.
 */
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.ecmascript6.psi.ES6NamedImports;
import com.intellij.lang.javascript.psi.impl.JSElementImpl;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public class ES6NamedImportsImpl extends JSElementImpl implements ES6NamedImports {
  public ES6NamedImportsImpl(@NotNull IElementType type) {
    super(type);
  }
}
