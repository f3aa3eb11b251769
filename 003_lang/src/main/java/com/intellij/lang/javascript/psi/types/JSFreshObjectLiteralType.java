/*
 * Marker interface with no members beyond those of JSType.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public interface JSFreshObjectLiteralType extends JSType {
}
