/*
 * Walks a type's children through acceptChildren. When built with expansion, a typeof type is
 * first evaluated, and the evaluated type is visited in place of its children.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import org.jetbrains.annotations.NotNull;

public class JSRecursiveTypeVisitor {
  private final boolean myExpandTypeofs;

  public JSRecursiveTypeVisitor(boolean expandTypeofs) {
    myExpandTypeofs = expandTypeofs;
  }

  public void visitJSType(@NotNull JSType type) {
    if (myExpandTypeofs && type instanceof JSTypeofTypeImpl) {
      ((JSTypeofTypeImpl)type).evaluateType().accept(this);
    }
    else {
      type.acceptChildren(this);
    }
  }
}
