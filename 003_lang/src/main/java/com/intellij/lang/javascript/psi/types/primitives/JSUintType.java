/*
 * Represents the uint type as a named type in the given context. It supplies 0 as its default
 * text, and copies keep the context while replacing the source.
 */
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.lang.javascript.psi.types.JSNamedType;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import org.jetbrains.annotations.NotNull;

public class JSUintType extends JSNamedType {
  public JSUintType(@NotNull JSTypeSource source, @NotNull JSContext context) {
    super("uint", source, context);
  }

  @Override
  @NotNull
  public String getDefaultValue() {
    // Plain 0, the same default text as int.
    return "0";
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource newSource) {
    return new JSUintType(newSource, myContext);
  }
}
