/*
 * Marker PSI type for return statements; it adds no members.
 */
package com.intellij.lang.javascript.psi;

public interface JSReturnStatement extends JSStatement {
}
