/*
 * An immutable value holding an optional element, a language and two flags. getScope derives the
 * containing file from the element, and the language queries compare the stored enum value.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Where a type comes from: the element it was built for, the language it is written in, and whether it was declared strictly.
public final class JSTypeSource {
  public enum SourceLanguage {JS, TS, ECMA4}

  /**
   * Neither shared constant has an element or is explicitly declared. Only the TypeScript one is
   * strict.
   */
  public static final JSTypeSource EMPTY = new JSTypeSource(null, SourceLanguage.JS, false, false);
  public static final JSTypeSource EMPTY_TS = new JSTypeSource(null, SourceLanguage.TS, true, false);

  private final PsiElement mySourceElement;
  private final SourceLanguage myLanguage;
  private final boolean myStrict;
  private final boolean myExplicitlyDeclared;

  public JSTypeSource(@Nullable PsiElement sourceElement, @NotNull SourceLanguage language, boolean strict, boolean explicitlyDeclared) {
    mySourceElement = sourceElement;
    myLanguage = language;
    myStrict = strict;
    myExplicitlyDeclared = explicitlyDeclared;
  }

  @Nullable
  public PsiElement getSourceElement() {
    return mySourceElement;
  }

  @Nullable
  public PsiFile getScope() {
    // Null when the source has no element.
    return mySourceElement == null ? null : mySourceElement.getContainingFile();
  }

  @NotNull
  public SourceLanguage getLanguage() {
    return myLanguage;
  }

  public boolean isStrict() {
    return myStrict;
  }

  public boolean isExplicitlyDeclared() {
    return myExplicitlyDeclared;
  }

  /**
   * The three language tests compare against distinct constants, so at most one of them holds for
   * a given source.
   */
  public boolean isTypeScript() {
    return myLanguage == SourceLanguage.TS;
  }

  public boolean isJavaScript() {
    return myLanguage == SourceLanguage.JS;
  }

  public boolean isEcma() {
    return myLanguage == SourceLanguage.ECMA4;
  }
}
