/*
 * Wraps a type together with a substitutor of bindings from an enclosing generic scope. Text,
 * context, declaration, locality and qualified name all come from the wrapped type, and only
 * substitute applies the bindings. When the wrapped type is not a JSNamespace, those queries fall
 * back to UNKNOWN, false or null. The wrapper's source may differ from the wrapped type's.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSNamespace;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A type declared inside a generic scope, with the bindings of that scope's parameters it is seen through.
public class JSTypeWithOuterGenerics extends JSTypeBaseImpl implements JSNamespace, JSWrapperType {
  @NotNull
  private final JSType myType;
  @NotNull
  private final JSTypeSubstitutor myOuterArguments;

  public JSTypeWithOuterGenerics(@NotNull JSType type, @NotNull JSTypeSubstitutor outerArguments) {
    // The source defaults to the wrapped type's own.
    this(type, outerArguments, type.getSource());
  }

  public JSTypeWithOuterGenerics(@NotNull JSType type, @NotNull JSTypeSubstitutor outerArguments, @NotNull JSTypeSource source) {
    super(source);
    myType = type;
    myOuterArguments = outerArguments;
  }

  @NotNull
  public JSType getType() {
    return myType;
  }

  @NotNull
  public JSType getOriginalType() {
    // Returns the same wrapped type that getType returns.
    return myType;
  }

  @NotNull
  public JSTypeSubstitutor getOuterArguments() {
    return myOuterArguments;
  }

  @Override
  @NotNull
  public JSType substitute() {
    // Bindings are applied only here, on each call; the stored type stays as it was given.
    return JSTypeUtils.applyGenericArguments(myType, myOuterArguments);
  }

  @Override
  @NotNull
  public String getTypeText(TypeTextFormat format) {
    // The text ignores the bindings and shows the wrapped type as it was written.
    return myType.getTypeText(format);
  }

  @Override
  @NotNull
  public JSContext getJSContext() {
    return myType instanceof JSNamespace ? ((JSNamespace)myType).getJSContext() : JSContext.UNKNOWN;
  }

  @Override
  public boolean isDeclaration() {
    return myType instanceof JSNamespace && ((JSNamespace)myType).isDeclaration();
  }

  @Override
  public boolean isLocal() {
    return myType instanceof JSNamespace && ((JSNamespace)myType).isLocal();
  }

  @Override
  @Nullable
  public JSQualifiedName getQualifiedName() {
    return myType instanceof JSNamespace ? ((JSNamespace)myType).getQualifiedName() : null;
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource newSource) {
    // The copy keeps both the wrapped type and its bindings.
    return new JSTypeWithOuterGenerics(myType, myOuterArguments, newSource);
  }
}
