/*
 * The declared type parameters of a generic class, interface or function.
 */
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

public interface TypeScriptTypeParameterList extends PsiElement {
  @NotNull
  TypeScriptTypeParameter[] getTypeParameters();
}
