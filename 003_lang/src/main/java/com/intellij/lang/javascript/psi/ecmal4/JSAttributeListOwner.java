/*
 * Any declaration that may carry an attribute list, which is null when there is none.
 */
package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

public interface JSAttributeListOwner extends PsiElement {
  @Nullable
  JSAttributeList getAttributeList();
}
