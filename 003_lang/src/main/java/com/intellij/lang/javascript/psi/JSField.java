/*
 * A class field: a typed variable that also carries attributes such as modifiers.
 */
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;

public interface JSField extends JSFieldVariable, JSAttributeListOwner {
}
