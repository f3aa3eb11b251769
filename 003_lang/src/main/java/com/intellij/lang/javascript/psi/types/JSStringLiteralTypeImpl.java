/*
 * Models a string literal type such as "a". It is a string type in the instance context, printed
 * with double quotes, and its default value is that same quoted text.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import org.jetbrains.annotations.NotNull;

public class JSStringLiteralTypeImpl extends JSStringType implements JSLiteralType {
  @NotNull
  protected final String myLiteral;

  public JSStringLiteralTypeImpl(@NotNull String literal, @NotNull JSTypeSource source) {
    super(source, JSContext.INSTANCE);
    myLiteral = literal;
  }

  @Override
  @NotNull
  public String getTypeText(TypeTextFormat format) {
    // Backslashes are doubled before quotes are escaped, so the backslash added for a quote is not
    // doubled again: a"b prints as "a\"b".
    return "\"" + myLiteral.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
  }

  // A key of a keyof type is the same literal.
  @Override
  protected boolean isSameKind(@NotNull JSType type) {
    // Widens the exact-class test to any instance of this class or a subclass, so such types go on
    // to the text comparison.
    return type instanceof JSStringLiteralTypeImpl;
  }

  @Override
  @NotNull
  public String getDefaultValue() {
    return getTypeText(TypeTextFormat.SIMPLE);
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource newSource) {
    return new JSStringLiteralTypeImpl(myLiteral, newSource);
  }
}
