/*
 * TypeScript class node built on the generic class implementation. Constructors are found by
 * filtering its functions, and type parameters are never reported.
 */
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptClass;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterList;
import com.intellij.lang.javascript.psi.impl.JSClassImpl;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;

public class TypeScriptClassImpl extends JSClassImpl implements TypeScriptClass {
  public TypeScriptClassImpl(@NotNull IElementType type) {
    super(type);
  }

  @Override
  public @NotNull TypeScriptFunction[] getConstructors() {
    // Keeps the order given by getFunctions and returns an empty array when there is no
    // constructor. Each constructor must be a TypeScriptFunction, or storing it in the array
    // fails.
    return Arrays.stream(getFunctions()).filter(JSFunction::isConstructor).toArray(TypeScriptFunction[]::new);
  }

  /** Type parameters are TypeScript syntax, which the parser stand-in does not read. */
  @Override
  public @Nullable TypeScriptTypeParameterList getTypeParameterList() {
    return null;
  }
}
