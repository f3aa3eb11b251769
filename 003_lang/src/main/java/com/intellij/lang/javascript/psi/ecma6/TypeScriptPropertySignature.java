/*
 * A property declared in a type, which may be marked optional.
 */
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.psi.PsiElement;

public interface TypeScriptPropertySignature extends PsiElement {
  boolean isOptional();
}
