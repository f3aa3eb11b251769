/*
 * Element for an import's default name or its "* as name" binding; it adds no behavior beyond the
 * generic JavaScript element.
 */
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding;
import com.intellij.lang.javascript.psi.impl.JSElementImpl;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public class ES6ImportedBindingImpl extends JSElementImpl implements ES6ImportedBinding {
  public ES6ImportedBindingImpl(@NotNull IElementType type) {
    super(type);
  }
}
