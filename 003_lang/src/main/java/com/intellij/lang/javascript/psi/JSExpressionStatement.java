/*
 * Marker PSI type for a statement that is a single expression.
 */
package com.intellij.lang.javascript.psi;

public interface JSExpressionStatement extends JSStatement {
}
