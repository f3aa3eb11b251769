/*
 * Represents the Object type as a named type. Its assignability rule accepts almost every type,
 * and copies keep the context while replacing the source.
 */
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.lang.javascript.psi.types.JSNamedType;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Object: every value but null and undefined is one.
public class JSObjectType extends JSNamedType {
  public JSObjectType(@NotNull JSTypeSource source, @NotNull JSContext context) {
    super("Object", source, context);
  }

  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType type, @Nullable ProcessingContext context) {
    // Rejects only null, undefined and void, matched by class; a JSStringType or a record type is
    // therefore accepted. Because the check uses instanceof, subclasses of those three are
    // rejected too.
    return !(type instanceof JSNullType || type instanceof JSUndefinedType || type instanceof JSVoidType);
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource newSource) {
    return new JSObjectType(newSource, myContext);
  }
}
