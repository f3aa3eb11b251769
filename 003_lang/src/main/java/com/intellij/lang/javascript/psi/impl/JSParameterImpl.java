package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A parameter: a name, or a destructuring pattern, with an optional default value. */
public class JSParameterImpl extends JSElementImpl implements JSParameter {
  public JSParameterImpl(@NotNull IElementType type) {
    super(type);
  }

  @Override
  public boolean isOptional() {
    return hasToken("=");
  }

  @Override
  public boolean isRest() {
    return hasToken("...");
  }

  /** Types are TypeScript syntax, which the parser stand-in does not read. */
  @Override
  public @Nullable JSType getType() {
    return null;
  }

  @Override
  public @Nullable JSAttributeList getAttributeList() {
    return null;
  }
}
