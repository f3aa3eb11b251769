package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.stubs.impl.JSImplicitElementImpl;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A variable the language declares in a scope, such as arguments in a function.
public class ImplicitJSVariableImpl extends JSImplicitElementImpl {
  public ImplicitJSVariableImpl(@NotNull String name, @Nullable String typeString, @NotNull PsiElement scope) {
    super(new Builder(name, scope).setTypeString(typeString));
  }
}
