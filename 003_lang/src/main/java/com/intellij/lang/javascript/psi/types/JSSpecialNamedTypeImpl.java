/*
 * Named type that the factory builds for symbol and object. Copies keep the name and the static or
 * instance context, changing only the source.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import org.jetbrains.annotations.NotNull;

// A name the language defines without a declaration: symbol, object.
public class JSSpecialNamedTypeImpl extends JSNamedType {
  public JSSpecialNamedTypeImpl(@NotNull String name, @NotNull JSTypeSource source, @NotNull JSContext context) {
    super(name, source, context);
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource newSource) {
    return new JSSpecialNamedTypeImpl(myName, newSource, myContext);
  }
}
