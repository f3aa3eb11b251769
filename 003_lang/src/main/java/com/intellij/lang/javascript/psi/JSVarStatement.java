/*
 * Marker PSI type for variable declaration statements; it adds no members.
 */
package com.intellij.lang.javascript.psi;

public interface JSVarStatement extends JSStatement {
}
