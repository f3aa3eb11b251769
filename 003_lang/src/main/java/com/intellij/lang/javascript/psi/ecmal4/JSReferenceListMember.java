/*
 * A PSI element that reports its type arguments as an array of type declarations that is never
 * null.
 */
package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

public interface JSReferenceListMember extends PsiElement {
  @NotNull
  JSTypeDeclaration[] getTypeArguments();
}
