package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import org.jetbrains.annotations.NotNull;

public interface JSLiteralType extends JSType {
  // A literal inferred from a value widens to its primitive; a declared one stays.
  default boolean allowWidening() {
    return !getSource().isExplicitlyDeclared();
  }

  @NotNull
  JSType asPrimitiveType();
}
