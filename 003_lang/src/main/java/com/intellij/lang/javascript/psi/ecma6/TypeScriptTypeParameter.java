/*
 * A type parameter: its name and an optional constraint, which is null when none is written.
 */
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TypeScriptTypeParameter extends PsiElement {
  @NotNull
  String getName();

  @Nullable
  JSTypeDeclaration getConstraint();
}
