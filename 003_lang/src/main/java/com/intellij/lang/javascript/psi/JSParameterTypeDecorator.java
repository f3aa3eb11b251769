package com.intellij.lang.javascript.psi;

import org.jetbrains.annotations.Nullable;

public interface JSParameterTypeDecorator {
  @Nullable
  JSType getType();

  // The type as a caller sees it: an optional one may also be undefined.
  @Nullable
  JSType getTypeWithOptional();

  boolean isOptional();

  boolean isRest();
}
