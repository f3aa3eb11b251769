/*
 * A catch block node. It adds no behaviour of its own beyond the base element and its child
 * lookups.
 */
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSCatchBlock;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public class JSCatchBlockImpl extends JSElementImpl implements JSCatchBlock {
  public JSCatchBlockImpl(@NotNull IElementType type) {
    super(type);
  }
}
