/*
 * Marker PSI type for if statements; it adds no members.
 */
package com.intellij.lang.javascript.psi;

public interface JSIfStatement extends JSStatement {
}
