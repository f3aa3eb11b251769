/*
 * Marker interface for array types; adds no members beyond JSType.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public interface JSArrayType extends JSType {
}
