package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface JSTupleType extends JSType {
  @NotNull
  List<JSType> getTypes();

  boolean hasTypeByIndex(int index);

  JSType getTypeByIndex(int index);

  // Integer.MAX_VALUE when a spread element leaves the length open.
  int getMaxLength();

  int getOptionalStart();

  @NotNull
  JSType toArrayType(boolean optimize);
}
