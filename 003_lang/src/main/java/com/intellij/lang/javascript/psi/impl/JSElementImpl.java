/*
 * Base for the JavaScript tree nodes. It supplies child lookups by class and token scans, which
 * the subclasses build their getters on. Only immediate children are examined, never deeper
 * descendants.
 */
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class JSElementImpl extends CompositePsiElement implements JSElement {
  public JSElementImpl(@NotNull IElementType type) {
    super(type);
  }

  @Nullable
  protected <T> T findChildByClass(@NotNull Class<T> aClass) {
    // Walks siblings from the first child, so the earliest matching child in source order is
    // returned.
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) return aClass.cast(child);
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  @NotNull
  protected <T> T[] findChildrenByClass(@NotNull Class<T> aClass) {
    List<T> result = new ArrayList<>();
    for (PsiElement child : getChildren()) {
      if (aClass.isInstance(child)) result.add(aClass.cast(child));
    }
    // The array is created with the runtime class, so the cast to T[] holds at runtime. A search
    // with no matches gives a zero-length array.
    return result.toArray((T[])Array.newInstance(aClass, result.size()));
  }

  /** The first identifier among the element's own tokens, which names a declaration. */
  @Nullable
  public String getName() {
    // Only leaf tokens of identifier type count, so an identifier inside a child node is not seen.
    // For class A extends B, where B sits in a child node, the result is A.
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof LeafPsiElement && ((LeafPsiElement)child).getElementType() == JSTokenTypes.IDENTIFIER) return child.getText();
    }
    return null;
  }

  /** Whether one of the element's own tokens has the text, e.g. a keyword. */
  protected boolean hasToken(@NotNull String text) {
    // Matches exact text rather than token type, so any leaf with that text counts, including
    // punctuation such as = or ... .
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof LeafPsiElement && text.equals(child.getText())) return true;
    }
    return false;
  }
}
