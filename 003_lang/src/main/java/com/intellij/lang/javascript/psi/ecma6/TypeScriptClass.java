/*
 * TypeScript class: a JSClass with type parameters and a list of its constructor functions.
 */
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import org.jetbrains.annotations.NotNull;

public interface TypeScriptClass extends JSClass, TypeScriptTypeParameterListOwner {
  @NotNull
  TypeScriptFunction[] getConstructors();
}
