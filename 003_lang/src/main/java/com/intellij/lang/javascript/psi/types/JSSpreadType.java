package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import org.jetbrains.annotations.NotNull;

public interface JSSpreadType extends JSType {
  // The spread collection, e.g. T[] in ...T[].
  @NotNull
  JSType getInnerType();

  // What one element of it is, e.g. T in ...T[].
  @NotNull
  JSType getComponentType();
}
