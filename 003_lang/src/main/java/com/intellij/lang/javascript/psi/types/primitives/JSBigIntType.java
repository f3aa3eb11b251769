/*
 * Represents the bigint primitive as a named type in the given context. It supplies a literal
 * default value, and copies keep the context while replacing the source.
 */
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.lang.javascript.psi.types.JSNamedType;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import org.jetbrains.annotations.NotNull;

public class JSBigIntType extends JSNamedType {
  public JSBigIntType(@NotNull JSTypeSource source, @NotNull JSContext context) {
    super("bigint", source, context);
  }

  @Override
  @NotNull
  public String getDefaultValue() {
    // A zero bigint literal; the n suffix makes it bigint rather than number.
    return "0n";
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource newSource) {
    return new JSBigIntType(newSource, myContext);
  }
}
