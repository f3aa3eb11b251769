/*
 * Marker PSI type for TypeScript object type literals; it adds no members.
 */
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.psi.PsiElement;

public interface TypeScriptObjectType extends PsiElement {
}
