package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import org.jetbrains.annotations.NotNull;

public interface JSResolvableType extends JSType {
  @NotNull
  JSResolvedTypeInfo resolveType();

  // A type inferred from a value rather than declared, which may widen to its base type.
  default boolean isWidened() {
    return !getSource().isExplicitlyDeclared();
  }
}
