package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Stand-in: what a named type resolves to. Only the declaration found in the type's own file is known; enums, enum members
// and type aliases are TypeScript-only declarations the stand-in PSI does not produce, so none of them is ever reported.
public final class JSResolvedTypeInfo {
  @Nullable
  private final PsiElement myDeclaration;

  public JSResolvedTypeInfo(@Nullable PsiElement declaration) {
    myDeclaration = declaration;
  }

  @Nullable
  public <T> T getDeclarationOfType(@NotNull Class<T> aClass) {
    return aClass.isInstance(myDeclaration) ? aClass.cast(myDeclaration) : null;
  }

  // Declared inside a function or block rather than at the top of a file.
  public boolean isLocal() {
    return myDeclaration != null && !(myDeclaration.getContext() instanceof PsiFile);
  }

  public boolean isEnum() {
    return false;
  }

  public boolean isEnumLiteral() {
    return false;
  }

  @Nullable
  public JSType getAliasedType() {
    return null;
  }
}
