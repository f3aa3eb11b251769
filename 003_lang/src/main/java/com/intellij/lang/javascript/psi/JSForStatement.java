/*
 * Marker PSI type for for loops; it adds no members.
 */
package com.intellij.lang.javascript.psi;

public interface JSForStatement extends JSStatement {
}
