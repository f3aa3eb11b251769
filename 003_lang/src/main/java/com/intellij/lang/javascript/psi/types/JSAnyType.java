/*
 * Models the top type, which accepts every type in assignability checks. Each factory builds a
 * fresh instance around a type source taken from a PSI context, a ready source, or a language
 * alone. Copies with a new source keep the class. The text is "*" when isEcma() holds and "any"
 * otherwise.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSAnyType extends JSTypeBaseImpl {
  protected JSAnyType(@NotNull JSTypeSource source) {
    super(source);
  }

  @NotNull
  public static JSAnyType get(@Nullable PsiElement context, boolean strict) {
    return new JSAnyType(JSTypeSourceFactory.createTypeSource(context, strict));
  }

  @NotNull
  public static JSAnyType getByTypeSource(@NotNull JSTypeSource source) {
    return new JSAnyType(source);
  }

  @NotNull
  public static JSAnyType getWithLanguage(@NotNull JSTypeSource.SourceLanguage language, boolean strict) {
    // The element passed to the source is null, so this type carries no PSI context; the fourth
    // flag is passed as false.
    return new JSAnyType(new JSTypeSource(null, language, strict, false));
  }

  @Override
  @NotNull
  public String getTypeText(TypeTextFormat format) {
    return isEcma() ? "*" : "any";
  }

  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType elementType, @Nullable ProcessingContext processingContext) {
    return true;
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource newSource) {
    return new JSAnyType(newSource);
  }
}
