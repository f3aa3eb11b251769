/*
 * Marker PSI type for while loops; it adds no members.
 */
package com.intellij.lang.javascript.psi;

public interface JSWhileStatement extends JSStatement {
}
