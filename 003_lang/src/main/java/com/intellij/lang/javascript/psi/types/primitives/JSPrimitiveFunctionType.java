/*
 * Represents the Function type as a named type in the given context. It overrides no default
 * value, so that comes from the base class. Copies keep the context while replacing the source.
 */
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.lang.javascript.psi.types.JSNamedType;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import org.jetbrains.annotations.NotNull;

public class JSPrimitiveFunctionType extends JSNamedType {
  public JSPrimitiveFunctionType(@NotNull JSTypeSource source, @NotNull JSContext context) {
    super("Function", source, context);
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource newSource) {
    return new JSPrimitiveFunctionType(newSource, myContext);
  }
}
