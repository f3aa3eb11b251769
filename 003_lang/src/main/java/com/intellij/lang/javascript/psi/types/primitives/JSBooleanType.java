/*
 * Represents the boolean primitive as a named type in the given context. It supplies false as its
 * default text, and copies keep the context while replacing the source.
 */
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.lang.javascript.psi.types.JSNamedType;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import org.jetbrains.annotations.NotNull;

public class JSBooleanType extends JSNamedType {
  public JSBooleanType(@NotNull JSTypeSource source, @NotNull JSContext context) {
    super("boolean", source, context);
  }

  @Override
  @NotNull
  public String getDefaultValue() {
    // Returned as source text, not as a Java boolean.
    return "false";
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource newSource) {
    return new JSBooleanType(newSource, myContext);
  }
}
