/*
 * Marker PSI type for block statements; it adds no members.
 */
package com.intellij.lang.javascript.psi;

public interface JSBlockStatement extends JSStatement {
}
