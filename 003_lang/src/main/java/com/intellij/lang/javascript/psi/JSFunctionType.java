/*
 * Type of a function; copyWithReturnType gives the same function type with another return type.
 */
package com.intellij.lang.javascript.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JSFunctionType extends JSType {
  @Nullable
  JSType getReturnType();

  @NotNull
  JSFunctionType copyWithReturnType(@Nullable JSType returnType);
}
