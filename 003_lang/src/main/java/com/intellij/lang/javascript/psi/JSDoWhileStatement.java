/*
 * Marker PSI type for do-while loops; it adds no members.
 */
package com.intellij.lang.javascript.psi;

public interface JSDoWhileStatement extends JSStatement {
}
