/*
 * TypeScript function node that reuses the generic function implementation and adds only the
 * type-parameter accessor. That accessor always returns null, so code that asks for generics finds
 * none.
 */
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterList;
import com.intellij.lang.javascript.psi.impl.JSFunctionImpl;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptFunctionImpl extends JSFunctionImpl implements TypeScriptFunction {
  public TypeScriptFunctionImpl(@NotNull IElementType type) {
    super(type);
  }

  /** Type parameters are TypeScript syntax, which the parser stand-in does not read. */
  @Override
  public @Nullable TypeScriptTypeParameterList getTypeParameterList() {
    return null;
  }
}
