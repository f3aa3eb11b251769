/*
 * Models the polymorphic this type. It prints as this and gives a string generic id, so a
 * substitutor can bind it the way it binds a named type parameter. Copies change only the source.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import org.jetbrains.annotations.NotNull;

// TypeScript's polymorphic this, bound like a type parameter named this.
public class TypeScriptGenericThisTypeImpl extends JSTypeBaseImpl {
  public TypeScriptGenericThisTypeImpl(@NotNull JSTypeSource source) {
    super(source);
  }

  @NotNull
  public JSTypeSubstitutor.StringGenericId getGenericId() {
    // A new id is built on each call from the fixed name this.
    return new JSTypeSubstitutor.StringGenericId("this");
  }

  @Override
  @NotNull
  public String getTypeText(TypeTextFormat format) {
    return "this";
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource newSource) {
    return new TypeScriptGenericThisTypeImpl(newSource);
  }
}
