/*
 * TypeScript interface: a JSClass that can have type parameters.
 */
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.ecmal4.JSClass;

public interface TypeScriptInterface extends JSClass, TypeScriptTypeParameterListOwner {
}
