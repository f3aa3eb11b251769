/*
 * Represents the undefined type as a named type in the given context. Its default text is the word
 * undefined, and copies keep the context while replacing the source.
 */
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.lang.javascript.psi.types.JSNamedType;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import org.jetbrains.annotations.NotNull;

public class JSUndefinedType extends JSNamedType {
  public JSUndefinedType(@NotNull JSTypeSource source, @NotNull JSContext context) {
    super("undefined", source, context);
  }

  @Override
  @NotNull
  public String getDefaultValue() {
    // Text identical to the type's own name.
    return "undefined";
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource newSource) {
    return new JSUndefinedType(newSource, myContext);
  }
}
