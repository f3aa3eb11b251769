/*
 * Reads a function's name, parameters and attributes from its direct children. Constructor and
 * getter status are derived from the name.
 */
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A function declaration or a method; its name is the last identifier before the parameter list. */
public class JSFunctionImpl extends JSElementImpl implements JSFunction {
  public JSFunctionImpl(@NotNull IElementType type) {
    super(type);
  }

  @Override
  public @Nullable String getName() {
    String name = null;
    // Keeps the last identifier before the parameter list, so in get size() the leading get is
    // overwritten by size. A function with no identifier there yields null.
    for (PsiElement child = getFirstChild(); child != null && !(child instanceof JSParameterListImpl); child = child.getNextSibling()) {
      if (child instanceof LeafPsiElement && ((LeafPsiElement)child).getElementType() == JSTokenTypes.IDENTIFIER) name = child.getText();
    }
    return name;
  }

  @Override
  public boolean isConstructor() {
    // The parent node must be a class and the name must be constructor. A function named
    // constructor nested inside a method does not count.
    return getParent() instanceof JSClass && "constructor".equals(getName());
  }

  @Override
  public boolean isGetProperty() {
    // The base getName gives the first identifier anywhere among the tokens. For get size() that
    // is get while this class's name is size, so the result is true. For a method named get() both
    // are get, so it is false.
    return "get".equals(super.getName()) && !"get".equals(getName());
  }

  @Override
  public @NotNull JSParameter[] getParameters() {
    JSParameterListImpl list = findChildByClass(JSParameterListImpl.class);
    // A function without a parameter-list child gives an empty array, never null.
    return list == null ? new JSParameter[0] : list.getParameters();
  }

  /** Return types are TypeScript syntax, which the parser stand-in does not read. */
  @Override
  public @Nullable JSType getReturnType() {
    return null;
  }

  @Override
  public @Nullable JSAttributeList getAttributeList() {
    return findChildByClass(JSAttributeList.class);
  }
}
