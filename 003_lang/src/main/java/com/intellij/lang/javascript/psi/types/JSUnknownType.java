package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import org.jetbrains.annotations.NotNull;

// TypeScript's unknown: accepts every value like any, but is assignable only to any and unknown.
public final class JSUnknownType extends JSAnyType {
  public static final JSUnknownType TS_INSTANCE = new JSUnknownType(JSTypeSource.EMPTY_TS);

  private JSUnknownType(@NotNull JSTypeSource source) {
    super(source);
  }

  @Override
  @NotNull
  public String getTypeText(TypeTextFormat format) {
    return "unknown";
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource newSource) {
    return newSource.isTypeScript() ? TS_INSTANCE : new JSUnknownType(newSource);
  }
}
