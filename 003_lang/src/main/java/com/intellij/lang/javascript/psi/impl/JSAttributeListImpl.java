/*
 * Answers modifier queries by looking for the modifier's keyword among the list's own tokens.
 */
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

/** The modifiers before a declaration: static, export, default. */
public class JSAttributeListImpl extends JSElementImpl implements JSAttributeList {
  public JSAttributeListImpl(@NotNull IElementType type) {
    super(type);
  }

  @Override
  public boolean hasModifier(@NotNull ModifierType modifier) {
    // The enum constant's name is lowercased and compared with direct leaf texts, so a constant
    // STATIC would match the token static.
    return hasToken(modifier.name().toLowerCase());
  }
}
