/*
 * Represents TypeScript's never type. It prints as never and overrides only printing and copying,
 * so every other behaviour, including assignability, comes from the base class.
 */
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSTypeBaseImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import org.jetbrains.annotations.NotNull;

// TypeScript's never: no value has it, and it is assignable to every type.
public final class TypeScriptNeverJSTypeImpl extends JSTypeBaseImpl {
  public TypeScriptNeverJSTypeImpl(@NotNull JSTypeSource source) {
    super(source);
  }

  @Override
  @NotNull
  public String getTypeText(TypeTextFormat format) {
    return "never";
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource newSource) {
    // Only the source changes; there is no other state to copy.
    return new TypeScriptNeverJSTypeImpl(newSource);
  }
}
