/*
 * Represents the number primitive as a named type in the given context. It supplies 0 as its
 * default text, and copies keep the context while replacing the source.
 */
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.lang.javascript.psi.types.JSNamedType;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import org.jetbrains.annotations.NotNull;

public class JSNumberType extends JSNamedType {
  public JSNumberType(@NotNull JSTypeSource source, @NotNull JSContext context) {
    super("number", source, context);
  }

  @Override
  @NotNull
  public String getDefaultValue() {
    // The same text as int and uint, though number also covers fractions.
    return "0";
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource newSource) {
    return new JSNumberType(newSource, myContext);
  }
}
