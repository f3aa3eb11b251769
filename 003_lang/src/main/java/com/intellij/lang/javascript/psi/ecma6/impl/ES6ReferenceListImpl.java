/*
 * Recognizes the constructor type that mixins extend: a construct signature with a single rest
 * parameter typed any.
 */
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.JSFunctionType;
import com.intellij.lang.javascript.psi.JSParameterTypeDecorator;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSFunctionTypeImpl;

public final class ES6ReferenceListImpl {
  private ES6ReferenceListImpl() {
  }

  // A mixin's base: new (...args: any[]) => T.
  public static boolean isMixinConstructor(JSFunctionType type) {
    // Plain call types, and function types of other implementations, are rejected here.
    if (!(type instanceof JSFunctionTypeImpl) || ((JSFunctionTypeImpl)type).getNewType() == null) return false;
    var parameters = ((JSFunctionTypeImpl)type).getParameters();
    // Example: new (...args) => T passes this check, while new (x) => T fails it because x is not
    // a rest parameter.
    if (parameters.size() != 1 || !parameters.get(0).isRest()) return false;
    JSParameterTypeDecorator parameter = parameters.get(0);
    return parameter.getType() instanceof JSAnyType;
  }
}
