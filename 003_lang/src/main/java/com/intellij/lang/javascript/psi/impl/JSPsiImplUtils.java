/*
 * Static helpers over PSI elements. One tests for a modifier through an owner's attribute list.
 * The other climbs the context chain to the enclosing function or file.
 */
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSPsiImplUtils {
  private JSPsiImplUtils() {
  }

  public static boolean hasModifier(@NotNull JSAttributeListOwner owner, @NotNull JSAttributeList.ModifierType modifier) {
    JSAttributeList list = owner.getAttributeList();
    // An owner without an attribute list has no modifiers, so the result is false rather than an
    // error.
    return list != null && list.hasModifier(modifier);
  }

  // The function or file whose run the element belongs to; strictly, the element itself does not count.
  @Nullable
  public static PsiElement getExecutionScope(@NotNull PsiElement element, boolean strict) {
    // Climbs getContext rather than getParent. In non-strict mode a function or file passed in
    // returns itself. The result is null when the chain ends before reaching a function or file.
    for (PsiElement e = strict ? element.getContext() : element; e != null; e = e.getContext()) {
      if (e instanceof JSFunction || e instanceof PsiFile) return e;
    }
    return null;
  }
}
