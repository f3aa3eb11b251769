/*
 * Represents the Array type as a named type in the given context. It supplies an empty array
 * literal as its default text, and copies keep the context while replacing the source.
 */
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.lang.javascript.psi.types.JSNamedType;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import org.jetbrains.annotations.NotNull;

public class JSPrimitiveArrayType extends JSNamedType {
  public JSPrimitiveArrayType(@NotNull JSTypeSource source, @NotNull JSContext context) {
    super("Array", source, context);
  }

  @Override
  @NotNull
  public String getDefaultValue() {
    // An empty array literal.
    return "[]";
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource newSource) {
    return new JSPrimitiveArrayType(newSource, myContext);
  }
}
