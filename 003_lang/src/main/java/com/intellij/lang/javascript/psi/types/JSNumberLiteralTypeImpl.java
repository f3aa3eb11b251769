/*
 * Models a number literal type such as 42. It is a number type in the instance context, and both
 * its text and its default value are the literal exactly as written.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.primitives.JSNumberType;
import org.jetbrains.annotations.NotNull;

public class JSNumberLiteralTypeImpl extends JSNumberType implements JSLiteralType {
  /**
   * Kept as written and never parsed, so "0x10" and "16" print differently.
   */
  private final String myLiteral;

  public JSNumberLiteralTypeImpl(String literal, @NotNull JSTypeSource source) {
    super(source, JSContext.INSTANCE);
    myLiteral = literal;
  }

  @Override
  @NotNull
  public String getTypeText(TypeTextFormat format) {
    return myLiteral;
  }

  @Override
  @NotNull
  public String getDefaultValue() {
    return getTypeText(TypeTextFormat.SIMPLE);
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource newSource) {
    // Copies keep the literal; only the source changes.
    return new JSNumberLiteralTypeImpl(myLiteral, newSource);
  }
}
