/*
 * Models the literal types true and false as the boolean primitive in instance context with a
 * fixed value. Text and default value both come from String.valueOf, giving "true" or "false".
 * Copies with a new source keep the value.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.primitives.JSBooleanType;
import org.jetbrains.annotations.NotNull;

public class JSBooleanLiteralTypeImpl extends JSBooleanType implements JSLiteralType {
  private final boolean myLiteral;

  public JSBooleanLiteralTypeImpl(boolean literal, @NotNull JSTypeSource source) {
    super(source, JSContext.INSTANCE);
    myLiteral = literal;
  }

  @Override
  @NotNull
  public String getTypeText(TypeTextFormat format) {
    return String.valueOf(myLiteral);
  }

  @Override
  @NotNull
  public String getDefaultValue() {
    return getTypeText(TypeTextFormat.SIMPLE);
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource newSource) {
    return new JSBooleanLiteralTypeImpl(myLiteral, newSource);
  }
}
