/*
 * Any element that can declare type parameters; null means it declares none.
 */
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

public interface TypeScriptTypeParameterListOwner extends PsiElement {
  @Nullable
  TypeScriptTypeParameterList getTypeParameterList();
}
