package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import org.jetbrains.annotations.NotNull;

// A property name of a type, as keyof yields it: the string literal of the name.
public final class JSTypeKeyTypeImpl extends JSStringLiteralTypeImpl {
  public JSTypeKeyTypeImpl(@NotNull String keyName, @NotNull JSType referencedType, @NotNull JSTypeSource source) {
    super(keyName, source);
  }
}
